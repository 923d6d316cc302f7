/*
 * Wraps a list of order summaries, defaulting to an empty list.
 */
package com.dorrenex.walkie.network

data class OrdersPage(
    val data: List<OrderSummary> = emptyList()
)
