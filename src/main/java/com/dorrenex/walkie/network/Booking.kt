/*
 * Only id and status are non-null; the other four fields accept null but have no defaults.
 */
package com.dorrenex.walkie.network

data class Booking(
    val id: Int,
    val guest_name: String?,
    val party_size: Int?,
    val booking_date: String?,
    val status: String,
    val slot: BookingSlot?,
)
