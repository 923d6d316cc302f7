/*
 * Pairs one QrCode with its recent scans, an empty list by default.
 */
package com.dorrenex.walkie.network

data class QrCodeDetailResponse(
    val qr_code: QrCode,
    val recent_scans: List<QrScan> = emptyList(),
)
