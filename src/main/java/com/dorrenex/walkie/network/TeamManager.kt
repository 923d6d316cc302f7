/*
 * Holds a manager's integer id, with name and email left null when not supplied.
 */
package com.dorrenex.walkie.network

data class TeamManager(
    val id: Int,
    val name: String? = null,
    val email: String? = null
)
