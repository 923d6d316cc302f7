/*
 * Immutable room record; omitted optional fields default to null, one bed, active, and zero
 * counts.
 */
package com.dorrenex.walkie.network

data class Room(
    val id: Int,
    val number: String,
    val name: String? = null,
    val floor: String? = null,
    val type: String? = null,
    val bed_number: Int = 1,
    val status: String? = null,
    val is_active: Boolean = true,
    val qr_codes_count: Int = 0,
    val pending_orders_count: Int = 0
)
