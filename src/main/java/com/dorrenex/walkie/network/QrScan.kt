/*
 * Holds one scan record; only id is required, while the address, city, country and time fields
 * default to null.
 */
package com.dorrenex.walkie.network

data class QrScan(
    val id: Int,
    val ip_address: String? = null,
    val city: String? = null,
    val country: String? = null,
    val scanned_at: String? = null,
)
