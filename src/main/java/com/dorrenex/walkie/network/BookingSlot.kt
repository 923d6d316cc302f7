package com.dorrenex.walkie.network

data class BookingSlot(
    val id: Int?,
    val label: String?,
    val slot_time: String?,
    val type: String?,
    val event_date: String? = null
) {
    // Prefers the "HH:mm" part of slot_time, falling back to the label.
    val timeLabel: String? get() {
        // "10:30:00" gives "10:30"; null or under five characters returns label, possibly null.
        return slot_time?.takeIf { it.length >= 5 }?.substring(0, 5) ?: label
    }
}
