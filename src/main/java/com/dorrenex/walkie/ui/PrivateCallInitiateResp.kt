/*
 * Starts a private call to the activity's peerId under hotelId and returns the server's initiate
 * response.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.InitiateCallRequest
import com.dorrenex.walkie.network.InitiateCallResponse

internal suspend fun PrivateCallActivity.initiateResponse(): InitiateCallResponse = ApiClient.get(session).initiatePrivateCall(
    hotelId,
    InitiateCallRequest(peerId)
)
