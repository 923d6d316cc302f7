/*
 * Moves a member between teams by sending each affected team's whole member list, built from the
 * activity's cached teams. Removal from the old team is sent before the add to the new one.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.TeamUpdateRequest

internal class MoveMemberCall(
    private val activity: UsersActivity,
    private val fromTeamId: Int?,
    private val toTeamId: Int?,
    private val memberId: Int,
) {
    suspend operator fun invoke() {
        val api = ApiClient.get(activity.session)
        // A null id skips that side, so a null source only adds and a null target only removes.
        if (fromTeamId != null) {
            // first throws NoSuchElementException if the id is not among the cached teams.
            val team = activity.teams.first { it.id == fromTeamId }
            api.updateTeamMembers(activity.hotelId, fromTeamId, TeamUpdateRequest(team.members.map { it.id }.filter { it != memberId }))
        }
        if (toTeamId != null) {
            val team = activity.teams.first { it.id == toTeamId }
            // distinct stops a duplicate entry, e.g. members 3 and 5 plus member 5 is still sent
            // as 3 and 5.
            api.updateTeamMembers(activity.hotelId, toTeamId, TeamUpdateRequest((team.members.map { it.id } + memberId).distinct()))
        }
    }
}
