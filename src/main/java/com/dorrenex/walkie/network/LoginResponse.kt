/*
 * Pairs a User with a token string, and neither field has a default.
 */
package com.dorrenex.walkie.network

data class LoginResponse(
    val user: User,
    val token: String
)
