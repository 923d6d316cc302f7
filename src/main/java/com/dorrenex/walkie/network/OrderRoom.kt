/*
 * Holds a room's id, number and name, any of which may be null.
 */
package com.dorrenex.walkie.network

data class OrderRoom(
    val id: Int?,
    val number: String?,
    val name: String?
)
