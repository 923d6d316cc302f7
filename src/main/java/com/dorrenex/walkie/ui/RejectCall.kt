package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.RespondCallRequest

/**
 * Declines by sending the literal action "reject" for the given call id.
 */
internal suspend fun rejectCall(activity: PrivateCallActivity, callId: String) =
    ApiClient.get(activity.session).respondPrivateCall(activity.hotelId, RespondCallRequest(callId, "reject"))
