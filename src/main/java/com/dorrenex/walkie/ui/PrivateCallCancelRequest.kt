/*
 * Asks the server to cancel the private call with the given id under hotelId, returning its
 * message response.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CallActionRequest
import com.dorrenex.walkie.network.MessageResponse

internal suspend fun PrivateCallActivity.cancelRequest(id: String): MessageResponse = ApiClient.get(session).cancelPrivateCall(
    hotelId,
    CallActionRequest(id)
)
