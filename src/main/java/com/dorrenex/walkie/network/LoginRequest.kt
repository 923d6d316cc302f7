/*
 * Bundles email, password and device name as three required, non-null strings.
 */
package com.dorrenex.walkie.network

data class LoginRequest(
    val email: String,
    val password: String,
    val device_name: String
)
