/*
 * Holds one channel's settings and access lists; only id lacks a default.
 */
package com.dorrenex.walkie.network

/**
 * Unlike the four access lists, teams defaults to null, so absent differs from empty.
 */
data class ManagedChannel(
    val id: Int,
    val name: String? = null,
    val description: String? = null,
    val color: String? = null,
    val icon: String? = null,
    val is_active: Boolean = true,
    val is_pinned: Boolean = false,
    val is_restricted: Boolean = false,
    val allowed_teams: List<ChannelAccessEntry> = emptyList(),
    val allowed_users: List<ChannelAccessEntry> = emptyList(),
    val excluded_teams: List<ChannelAccessEntry> = emptyList(),
    val excluded_users: List<ChannelAccessEntry> = emptyList(),
    val teams: List<ChannelAccessEntry>? = null,
)
