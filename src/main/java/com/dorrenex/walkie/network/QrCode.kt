/*
 * Describes one QR code; only id and code are required, scan_count defaults to zero and is_active
 * to true.
 */
package com.dorrenex.walkie.network

data class QrCode(
    val id: Int,
    val code: String,
    val type: String? = null,
    val label: String? = null,
    val description: String? = null,
    val room: OrderRoom? = null,
    val scan_count: Int = 0,
    val scan_url: String? = null,
    val is_active: Boolean = true,
    val last_scanned_at: String? = null,
    val created_at: String? = null,
)
