/*
 * Describes one call record in which only id is required: direction and result default to
 * "incoming" and "answered", counts default to zero and returned to false, while at, peer,
 * group_name and callback default to null.
 */
package com.dorrenex.walkie.network

data class CallLogEntry(
    val id: Int,
    val direction: String = "incoming",
    val result: String = "answered",
    val at: String? = null,
    val duration_seconds: Int = 0,
    val peer: CallPeer? = null,
    val group_name: String? = null,
    val participants: Int = 0,
    val returned: Boolean = false,
    val callback: CallBackTarget? = null,
)
