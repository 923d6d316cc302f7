/*
 * Input for creating a QR code, where only type must be given.
 */
package com.dorrenex.walkie.network

data class CreateQrRequest(
    val type:        String,
    val room_id:     Int? = null,
    val label:       String? = null,
    val description: String? = null,
)
