/*
 * Describes one order, with guest, room, assignee and money fields as nullable strings or nested
 * objects; id and status are the only non-null fields without defaults.
 */
package com.dorrenex.walkie.network

data class OrderSummary(
    val id: Int,
    val number: Int? = null,
    val guest: OrderGuest?,
    val room: OrderRoom?,
    val status: String,
    val status_label: String?,
    val total: String?,
    val currency: String?,
    val items_count: Int = 0,
    val items_preview: String? = null,
    val assigned_to: AssignedUser?,
    val reservation_reference: String?,
    val notes: String?,
    val created_at: String?,
    val created_by: AssignedUser? = null
) {
    /**
     * Falls back to id when number is null; with number null and id 42 it gives 42.
     */
    val displayNumber: Int get() = number ?: id
}
