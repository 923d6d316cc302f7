package com.dorrenex.walkie.ui

import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient

// Counts behind the bottom-bar badges (BaseActivity.refreshBottomBarBadges). Each call may
// throw; the caller shows a failure as 0.

/** Unread notifications of the signed-in user. */
suspend fun notificationCount(s: SessionStore): Int =
    ApiClient.get(s).notificationsUnread().unread_count

/** Unread voice messages over every conversation at this hotel. */
suspend fun messageCount(s: SessionStore, hotelId: Int): Int =
    ApiClient.get(s).voiceConversations(hotelId).conversations.sumOf { it.unread_count }

/** Missed calls not yet seen in the call history. */
suspend fun missedCallCount(s: SessionStore, hotelId: Int): Int =
    ApiClient.get(s).missedCalls(hotelId).missed_unseen
