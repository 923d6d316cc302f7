/*
 * Bundles name, description, color, icon, two flags and four allowed/excluded team and user id
 * lists, all non-null with no defaults.
 */
package com.dorrenex.walkie.network

data class ChannelSaveRequest(
    val name: String,
    val description: String,
    val color: String,
    val icon: String,
    val is_active: Boolean,
    val is_pinned: Boolean,
    val allowed_team_ids: List<Int>,
    val allowed_user_ids: List<Int>,
    val excluded_team_ids: List<Int>,
    val excluded_user_ids: List<Int>
)
