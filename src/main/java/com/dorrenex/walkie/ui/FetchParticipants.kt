/*
 * Requests the call participants for the given called value in the activity's hotel.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient

internal suspend fun fetchParticipants(activity: PrivateCallActivity, called: String) =
    ApiClient.get(activity.session).callParticipants(activity.hotelId, called)
