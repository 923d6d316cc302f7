package com.dorrenex.walkie.network

// ─────────────────────────────────────────────────────────────────────────────
//  Slot Bookings
// ─────────────────────────────────────────────────────────────────────────────

data class SlotBookingsResponse(
    val bookings_by_service: List<BookingGroup> = emptyList(),
    val counts: BookingCounts = BookingCounts(),
)
