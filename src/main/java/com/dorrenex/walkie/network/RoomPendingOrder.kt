/*
 * Summarises one pending room order; guest has no default, so it must be passed, though it may be
 * null.
 */
package com.dorrenex.walkie.network

data class RoomPendingOrder(
    val id: Int,
    val number: Int? = null,
    val guest: OrderGuest?,
    val status: String,
    val status_label: String? = null,
    val total: String? = null,
    val currency: String? = null,
    val items_count: Int = 0,
    val created_at: String? = null
) {
    /**
     * Shows id when number is null, e.g. id 42 gives 42.
     */
    val displayNumber: Int get() = number ?: id
}
