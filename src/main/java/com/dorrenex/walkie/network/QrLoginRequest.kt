/*
 * Carries a login token together with the name of the device.
 */
package com.dorrenex.walkie.network

data class QrLoginRequest(
    val token: String,
    val device_name: String,
)
