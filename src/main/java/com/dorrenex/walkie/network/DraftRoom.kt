/*
 * Describes a room by a required id and number string, with an optional name.
 */
package com.dorrenex.walkie.network

data class DraftRoom(val id: Int, val number: String, val name: String? = null)
