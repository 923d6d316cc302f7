/*
 * Sends the active flag for one hotel user to the API and returns its message response.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.HotelUser
import com.dorrenex.walkie.network.MessageResponse
import com.dorrenex.walkie.network.UserStatusRequest

internal suspend fun UsersActivity.setUserStatus(user: HotelUser, active: Boolean): MessageResponse {
    return ApiClient.get(session).setUserStatus(hotelId, user.id, UserStatusRequest(active))
}
