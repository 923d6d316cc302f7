/*
 * Editable room fields; unlike Room it omits id and the two count fields.
 */
package com.dorrenex.walkie.network

data class RoomUpdateRequest(
    val number: String,
    val name: String? = null,
    val floor: String? = null,
    val type: String? = null,
    val bed_number: Int = 1,
    val status: String? = null,
    val is_active: Boolean = true
)
