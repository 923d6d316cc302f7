/*
 * Pairs a required numeric id with an optional name that defaults to null.
 */
package com.dorrenex.walkie.network

data class ChannelAccessEntry(
    val id: Int,
    val name: String? = null
)
