/*
 * Auto-connect settings, all defaulted so an empty config is disabled.
 */
package com.dorrenex.walkie.voice

data class AutoConnectConfig(
    val enabled: Boolean = false,
    val hotelId: Int = 0,
    val channelId: Int = 0,
    val channelName: String = "",
    val days: List<AutoConnectDay> = emptyList(),
    val timezone: String = "UTC"
)
