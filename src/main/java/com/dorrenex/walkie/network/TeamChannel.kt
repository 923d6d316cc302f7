/*
 * Describes a channel by a required id; name and color are optional, and active defaults to true.
 */
package com.dorrenex.walkie.network

data class TeamChannel(
    val id: Int,
    val name: String? = null,
    val color: String? = null,
    val is_active: Boolean = true,
)
