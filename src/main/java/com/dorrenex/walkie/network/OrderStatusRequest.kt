/*
 * Wraps a single non-null status string in an object.
 */
package com.dorrenex.walkie.network

data class OrderStatusRequest(
    val status: String
)
