/*
 * Wraps a single non-null OrderDetail under the order property.
 */
package com.dorrenex.walkie.network

data class OrderDetailResponse(
    val order: OrderDetail
)
