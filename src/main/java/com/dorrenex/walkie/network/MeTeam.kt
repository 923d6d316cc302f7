/*
 * One team of the user; id, name and hotel_id are all required.
 */
package com.dorrenex.walkie.network

data class MeTeam(val id: Int, val name: String, val hotel_id: Int)
