/*
 * One order line naming a service or product, with money values as strings.
 */
package com.dorrenex.walkie.network

/**
 * quantity defaults to 1 and is_complimentary to false when not passed.
 */
data class OrderItem(
    val id: Int,
    val service_name: String?,
    val product_name: String?,
    val quantity: Int = 1,
    val unit_price: String?,
    val currency: String?,
    val subtotal: String?,
    val status: String?,
    val is_complimentary: Boolean = false
)
