/*
 * Holds a user id, an optional name and four integer counts, with the id and counts defaulting to
 * zero.
 */
package com.dorrenex.walkie.network

data class BestMember(
    val user_id: Int = 0,
    val name: String? = null,
    val resolved: Int = 0,
    val orders: Int = 0,
    val reclamations: Int = 0,
    val urgences: Int = 0,
)
