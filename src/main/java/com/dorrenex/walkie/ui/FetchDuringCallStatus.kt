/*
 * Asks the server for a private call's status by call id, scoped to the activity's hotel.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient

internal suspend fun fetchDuringCallStatus(activity: PrivateCallActivity, callId: String) =
    ApiClient.get(activity.session).privateCallStatus(activity.hotelId, callId)
