/*
 * Loads the hotel's users and teams at the same time on the IO dispatcher, in the caller's scope,
 * and returns them as a pair. A teams failure gives an empty team list, while a users failure
 * fails the whole load.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.HotelUser
import com.dorrenex.walkie.network.TeamGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class UsersLoader(private val activity: UsersActivity) {
    suspend fun load(scope: CoroutineScope): Pair<List<HotelUser>, List<TeamGroup>> {
        // Errors here are not caught, so await rethrows them, and under an ordinary Job the failed
        // child also cancels the caller's scope.
        val usersD = scope.async(Dispatchers.IO) {
            ApiClient.get(activity.session).hotelUsers(activity.hotelId).users
        }
        // A failed teams request falls back to no teams.
        val teamsD = scope.async(Dispatchers.IO) {
            try { ApiClient.get(activity.session).teams(activity.hotelId).teams } catch (e: Exception) { emptyList() }
        }
        // Both requests start before either await, so they run in parallel and the total wait is
        // about the slower one.
        val users = usersD.await()
        val teams = teamsD.await()
        return users to teams
    }
}
