/*
 * Wraps an optional auth string that stays null when not supplied.
 */
package com.dorrenex.walkie.network

data class BroadcastAuthResponse(
    val auth: String? = null
)
