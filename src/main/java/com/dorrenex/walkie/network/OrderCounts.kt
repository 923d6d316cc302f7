/*
 * Order counts by status, both zero by default.
 */
package com.dorrenex.walkie.network

data class OrderCounts(
    val pending: Int = 0,
    val in_progress: Int = 0,
) {
    /**
     * Sums both statuses: 3 pending and 2 in progress give 5.
     */
    val open: Int get() = pending + in_progress
}
