/*
 * Identifies a member by a required id and name, with an optional role.
 */
package com.dorrenex.walkie.network

data class DraftMember(val id: Int, val name: String, val role: String? = null)
