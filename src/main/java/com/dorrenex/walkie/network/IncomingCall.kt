/*
 * Describes one call by its string id; hotel and caller ids default to 0 and the caller name to
 * null.
 */
package com.dorrenex.walkie.network

data class IncomingCall(
    val call_id: String,
    val hotel_id: Int = 0,
    val caller_id: Int = 0,
    val caller_name: String? = null
)
