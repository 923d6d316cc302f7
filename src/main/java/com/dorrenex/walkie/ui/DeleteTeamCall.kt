/*
 * Invoking it deletes the given team from the activity's hotel through the session's API client.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient

internal class DeleteTeamCall(
    private val activity: UsersActivity,
    private val teamId: Int,
) {
    suspend operator fun invoke() =
        ApiClient.get(activity.session).deleteTeam(activity.hotelId, teamId)
}
