package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.Booking

/** A row in the bookings list: a service heading or one booking. */
sealed class BookingListItem {
    data class Header(val serviceName: String) : BookingListItem()

    data class Row(val booking: Booking) : BookingListItem()
}
