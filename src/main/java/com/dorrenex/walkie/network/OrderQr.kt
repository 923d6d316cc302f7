/*
 * QR code attached to an order, with all three fields nullable and defaulting to null.
 */
package com.dorrenex.walkie.network

data class OrderQr(
    val id: Int? = null,
    val code: String? = null,
    val label: String? = null,
)
