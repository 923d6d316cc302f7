/*
 * Accepts a private call by id, posting an accept response through the session's API client and
 * returning the join response.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CallJoinResponse
import com.dorrenex.walkie.network.RespondCallRequest

internal suspend fun PrivateCallActivity.acceptResponse(id: String): CallJoinResponse = ApiClient.get(session).respondPrivateCall(
    hotelId,
    RespondCallRequest(id, "accept")
)
