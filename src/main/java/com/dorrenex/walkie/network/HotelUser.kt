/*
 * Describes one hotel user with optional contacts, a receptionist tag and permission flags.
 */
package com.dorrenex.walkie.network

/**
 * Only id and name are required; is_active defaults to true and the other Boolean flags to false.
 */
data class HotelUser(
    val id: Int,
    val name: String,
    val role: String? = null,
    val is_active: Boolean = true,
    val email: String? = null,
    val contacts: List<UserContact>? = null,
    val can_manage_contacts: Boolean = false,
    val receptionist_tag: ReceptionistTag? = null,
    val is_receptionist: Boolean = false,
    val can_manage_receptionist_tag: Boolean = false,
)
