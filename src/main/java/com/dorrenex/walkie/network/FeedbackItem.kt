/*
 * Holds one feedback entry; only id is required, every other field defaults to null.
 */
package com.dorrenex.walkie.network

data class FeedbackItem(
    val id: Int,
    val order_id: Int? = null,
    val order_number: Int? = null,
    val rating: Int? = null,
    val comment: String? = null,
    val guest_name: String? = null,
    val created_at: String? = null
)
