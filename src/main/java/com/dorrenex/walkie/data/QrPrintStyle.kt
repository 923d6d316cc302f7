package com.dorrenex.walkie.data

/** QR-print style for a hotel, stored client-side in SharedPreferences. */
data class QrPrintStyle(
    val topText: String,
    val topColor: String?,
    val bottomColor: String?,
)
