/*
 * Sends the end action for the given call id under hotelId and returns the server's message
 * response.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CallActionRequest
import com.dorrenex.walkie.network.MessageResponse

internal suspend fun PrivateCallActivity.endRequest(id: String): MessageResponse = ApiClient.get(session).endPrivateCall(
    hotelId,
    CallActionRequest(id)
)
