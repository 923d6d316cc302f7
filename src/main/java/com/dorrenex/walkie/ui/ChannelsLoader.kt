/*
 * Fetches the managed channels for the activity's hotel through its session's API client and
 * returns just the channel list.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ManagedChannel

internal class ChannelsLoader(private val activity: UsersActivity) {
    suspend fun load(): List<ManagedChannel> =
        ApiClient.get(activity.session).managedChannels(activity.hotelId).channels
}
