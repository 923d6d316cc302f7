/*
 * Returns the API's available managers for this hotel, passing editingTeamId, which may be null.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.TeamManager

internal suspend fun UsersActivity.fetchAvailableManagers(editingTeamId: Int?): List<TeamManager> {
    return ApiClient.get(session).availableManagers(hotelId, editingTeamId).managers
}
