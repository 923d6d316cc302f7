/*
 * Carries optional name, email and role values, each of which stays null unless set.
 */
package com.dorrenex.walkie.network

data class UpdateUserRequest(
    val name: String? = null,
    val email: String? = null,
    val role: String? = null
)
