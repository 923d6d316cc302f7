/*
 * Holds one order's full details: guest, room, status, money amounts as strings with a currency,
 * assigned and creating users, line items and an optional QR code.
 */
package com.dorrenex.walkie.network

/**
 * Several fields default when not passed: number, check_in, check_out, qr_code and created_by to
 * null, items to an empty list. Example: if number is null and id is 7, displayNumber gives 7.
 */
data class OrderDetail(
    val id: Int,
    val number: Int? = null,
    val guest: OrderGuest?,
    val room: OrderRoom?,
    val status: String,
    val status_label: String?,
    val notes: String?,
    val total: String?,
    val currency: String?,
    val assigned_to: AssignedUser?,
    val reservation_reference: String?,
    val check_in: String? = null,
    val check_out: String? = null,
    val items: List<OrderItem> = emptyList(),
    val created_at: String?,
    val qr_code: OrderQr? = null,
    val created_by: AssignedUser? = null,
) {
    /** The order number when present, otherwise the id. */
    val displayNumber: Int get() = number ?: id
}
