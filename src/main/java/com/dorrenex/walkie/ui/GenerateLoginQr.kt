/*
 * Requests a QR login token for a user of this hotel through the session's API client.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.HotelUser
import com.dorrenex.walkie.network.QrLoginTokenResponse

internal suspend fun UsersActivity.generateLoginQr(user: HotelUser): QrLoginTokenResponse {
    return ApiClient.get(session).generateQrLoginToken(hotelId, user.id)
}
