/*
 * Holds the order tied to an emergency call; absent fields fall back to zero, null or empty lists.
 */
package com.dorrenex.walkie.network

data class UrgenceOrder(
    val id: Int = 0,
    val number: Int? = null,
    val room_number: String? = null,
    val guest_name: String? = null,
    val total: String? = null,
    val currency: String? = null,
    val status: String? = null,
    val items_summary: List<String> = emptyList(),
    val items: List<UrgenceOrderItem> = emptyList()
)
