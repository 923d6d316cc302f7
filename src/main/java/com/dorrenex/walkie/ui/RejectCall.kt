package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.RespondCallRequest

/**
 * Declines by sending the literal action "reject" for the called party.
 */
internal suspend fun rejectCall(activity: PrivateCallActivity, called: String) =
    ApiClient.get(activity.session).respondPrivateCall(activity.hotelId, RespondCallRequest(called, "reject"))
