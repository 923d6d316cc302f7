/*
 * Holds one reservation; party_size is nullable, unlike id, so a missing size stays distinct from
 * zero.
 */
package com.dorrenex.walkie.network

data class UrgenceReservation(
    val id: Int = 0,
    val service_name: String? = null,
    val slot_label: String? = null,
    val slot_time: String? = null,
    val date: String? = null,
    val party_size: Int? = null,
    val guest_name: String? = null
)
