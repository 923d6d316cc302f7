/*
 * Carries name, email, password and role for a new user; none may be null.
 */
package com.dorrenex.walkie.network

data class CreateUserRequest(
    val name: String,
    val email: String,
    val password: String,
    val role: String,
)
