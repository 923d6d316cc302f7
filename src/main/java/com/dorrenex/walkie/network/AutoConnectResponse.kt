/*
 * Every field has a default, so building it without arguments gives disabled auto-connect, null
 * channels and both flags false.
 */
package com.dorrenex.walkie.network

data class AutoConnectResponse(
    val auto_connect: AutoConnect = AutoConnect(),
    val channels: List<Channel>? = null,
    val team_channel_only: Boolean = false,
    val channel_switching: Boolean = false,
)
