/*
 * Describes one tag for a user; every field has a default: zero for the numbers, null for the
 * text, true for is_open_ended and false for is_active.
 */
package com.dorrenex.walkie.network

data class ReceptionistTag(
    val id: Int = 0,
    val user_id: Int = 0,
    val starts_at: String? = null,
    val ends_at: String? = null,
    val is_open_ended: Boolean = true,
    val is_active: Boolean = false,
    val note: String? = null,
    val user_name: String? = null,
)
