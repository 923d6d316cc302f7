/*
 * Wraps a single non-null token string in the property fcm_token.
 */
package com.dorrenex.walkie.network

data class PushTokenRequest(
    val fcm_token: String,
)
