/*
 * Holds a user's integer id and name; email defaults to null when absent.
 */
package com.dorrenex.walkie.network

data class AssignedUser(
    val id: Int,
    val name: String,
    val email: String? = null,
)
