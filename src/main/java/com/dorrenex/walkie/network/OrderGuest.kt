/*
 * Guest contact details for an order, where every field may be null.
 */
package com.dorrenex.walkie.network

data class OrderGuest(
    val id: Int?,
    val name: String?,
    val email: String?,
    val phone: String? = null
)
