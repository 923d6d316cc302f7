/*
 * Holds the required qr_data; token and expires_at stay null unless supplied.
 */
package com.dorrenex.walkie.network

data class QrLoginTokenResponse(
    val qr_data: String,
    val token: String? = null,
    val expires_at: String? = null,
)
