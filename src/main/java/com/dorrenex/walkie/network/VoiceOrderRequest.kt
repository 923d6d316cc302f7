/*
 * Only items is non-null; room_id, notes and assigned_to accept null.
 */
package com.dorrenex.walkie.network

data class VoiceOrderRequest(
    val room_id: Int?,
    val items: List<VoiceOrderLine>,
    val notes: String?,
    val assigned_to: Int?,
)
