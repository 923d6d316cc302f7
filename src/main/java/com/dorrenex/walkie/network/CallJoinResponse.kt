/*
 * Holds six nullable strings, all null by default, so callers must check each one before using it.
 */
package com.dorrenex.walkie.network

data class CallJoinResponse(
    val status: String? = null,
    val call_id: String? = null,
    val provider: String? = null,
    val url: String? = null,
    val room: String? = null,
    val token: String? = null,
)
