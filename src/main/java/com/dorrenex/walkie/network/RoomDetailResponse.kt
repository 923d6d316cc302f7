/*
 * Groups a room with its QR codes, pending orders and max_beds.
 */
package com.dorrenex.walkie.network

data class RoomDetailResponse(
    val room: Room,
    val qr_codes: List<RoomQrCode> = emptyList(),
    val pending_orders: List<RoomPendingOrder> = emptyList(),
    val max_beds: Int = 0
)
