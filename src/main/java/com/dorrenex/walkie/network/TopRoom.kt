/*
 * Pairs an optional room name with a count that defaults to zero.
 */
package com.dorrenex.walkie.network

data class TopRoom(
    val room: String? = null,
    val count: Int = 0
)
