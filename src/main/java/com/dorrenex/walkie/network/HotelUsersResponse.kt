/*
 * Wraps the hotel user list, which is empty when none is passed.
 */
package com.dorrenex.walkie.network

data class HotelUsersResponse(val users: List<HotelUser> = emptyList())
