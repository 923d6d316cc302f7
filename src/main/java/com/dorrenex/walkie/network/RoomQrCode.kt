/*
 * One QR code of a room; defaults mark it active with zero scans.
 */
package com.dorrenex.walkie.network

data class RoomQrCode(
    val id: Int,
    val code: String,
    val type: String? = null,
    val label: String? = null,
    val scan_count: Int = 0,
    val is_active: Boolean = true,
    val last_scanned_at: String? = null
)
