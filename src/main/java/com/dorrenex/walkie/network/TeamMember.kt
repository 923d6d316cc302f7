/*
 * Describes a team member by id, with optional name, email and contacts, plus a contact-management
 * flag that defaults to false.
 */
package com.dorrenex.walkie.network

data class TeamMember(
    val id: Int,
    val name: String? = null,
    val email: String? = null,
    val contacts: List<UserContact>? = null,
    val can_manage_contacts: Boolean = false
)
