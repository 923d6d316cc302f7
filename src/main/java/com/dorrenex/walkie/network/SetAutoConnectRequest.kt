/*
 * enabled and channel_id must be given; channel_switching defaults to null.
 */
package com.dorrenex.walkie.network

data class SetAutoConnectRequest(
    val enabled: Boolean,
    val channel_id: Int?,
    val channel_switching: Boolean? = null
)
