/*
 * Asks the server which members are available for the given called value, returning just the
 * response's member list.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CallMember

internal suspend fun fetchAvailableMembers(activity: PrivateCallActivity, called: String): List<CallMember> =
    ApiClient.get(activity.session).callAvailableMembers(activity.hotelId, called).members
