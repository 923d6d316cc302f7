/*
 * Pairs a room list with max_beds; missing fields default to empty and zero.
 */
package com.dorrenex.walkie.network

data class RoomsResponse(
    val rooms: List<Room> = emptyList(),
    val max_beds: Int = 0
)
