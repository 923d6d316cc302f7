/*
 * Describes the current user; id and name are required, teams defaults empty.
 */
package com.dorrenex.walkie.network

data class MeResponse(
    val id: Int,
    val name: String,
    val email: String? = null,
    val default_lang: String? = null,
    val teams: List<MeTeam> = emptyList(),
)
