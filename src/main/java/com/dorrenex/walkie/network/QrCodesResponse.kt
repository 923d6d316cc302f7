/*
 * Holds a list of QR codes, empty when none is given.
 */
package com.dorrenex.walkie.network

data class QrCodesResponse(
    val qr_codes: List<QrCode> = emptyList(),
)
