package com.dorrenex.walkie.ui

import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CallActionRequest

// Ends the call if it was joined, otherwise cancels the pending call.
internal suspend fun endCallOnDestroy(wasInCall: Boolean, session: SessionStore, hotelId: Int, called: String) =
    if (wasInCall) ApiClient.get(session).endPrivateCall(hotelId, CallActionRequest(called)) else ApiClient.get(session).cancelPrivateCall(hotelId, CallActionRequest(called))
