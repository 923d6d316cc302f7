/*
 * Holds confirmed and cancelled booking tallies, each defaulting to zero when omitted.
 */
package com.dorrenex.walkie.network

data class BookingCounts(
    val confirmed: Int = 0,
    val cancelled: Int = 0
)
