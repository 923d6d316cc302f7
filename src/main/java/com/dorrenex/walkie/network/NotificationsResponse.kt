/*
 * Notification list plus unread total, defaulting to empty and zero.
 */
package com.dorrenex.walkie.network

data class NotificationsResponse(
    val notifications: List<NotificationItem> = emptyList(),
    val unread_count: Int = 0,
)
