/*
 * Holds one order line; quantity defaults to 1 and both names default to null.
 */
package com.dorrenex.walkie.network

data class UrgenceOrderItem(
    val service_name: String? = null,
    val product_name: String? = null,
    val quantity: Int = 1
)
