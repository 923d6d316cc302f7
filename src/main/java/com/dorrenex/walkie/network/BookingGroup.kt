/*
 * Groups a list of Booking entries under one service id and name.
 */
package com.dorrenex.walkie.network

data class BookingGroup(
    val service_id: Int = 0,
    val service_name: String?,
    val bookings: List<Booking> = emptyList()
)
