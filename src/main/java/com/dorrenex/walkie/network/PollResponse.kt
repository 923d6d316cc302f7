/*
 * Groups urgences, notifications, an unread count, an optional call, and interval and realtime
 * settings; every field has a default value.
 */
package com.dorrenex.walkie.network

data class PollResponse(
    val urgences: List<UrgenceItem> = emptyList(),
    val notifications: List<NotificationItem> = emptyList(),
    val unread_count: Int = 0,
    val call: IncomingCall? = null,
    val poll_interval_s: Int? = null,
    val realtime: RealtimeConfig? = null
)
