// Part of the replacement server standing in for the app's backend, which can't be had here: notifications and the watch service's poll (api.md §1.3).
package stubs.server

fun notificationRoutes(r: Router) {
    r.get("/api/notifications") { c ->
        val mine = notificationsOf(c)
        val unreadOnly = (c.queryInt("unread") ?: 0) > 0
        val limit = c.queryInt("limit")?.takeIf { it > 0 } ?: Int.MAX_VALUE
        obj(
            "notifications" to mine.filter { !unreadOnly || it.read_at == null }.take(limit).map(::notificationView),
            "unread_count" to mine.count { it.read_at == null },
        )
    }

    r.get("/api/notifications/unread-count") { c -> obj("unread_count" to notificationsOf(c).count { it.read_at == null }) }

    r.patch("/api/notifications/{id}/read") { c ->
        val n = notificationsOf(c).firstOrNull { it.id == c.pathInt("id") } ?: fail(404, "Notification not found.")
        if (n.read_at == null) n.read_at = Store.now()
        ok("Notification marked as read.")
    }

    r.post("/api/notifications/mark-all-read") { c ->
        val now = Store.now()
        notificationsOf(c).filter { it.read_at == null }.forEach { it.read_at = now }
        ok("All notifications marked as read.")
    }

    // What the watch service needs at once: ringing urgences, unread notifications, a ringing
    // call, and where to listen for wake-ups. Urgences and calls of all the caller's hotels ring.
    r.get("/api/hotels/{hotel}/poll") { c ->
        c.requireMember()
        val s = c.store
        val hotels = s.members.filter { it.user_id == c.user.id && it.is_active }.map { it.hotel_id }.toSet()
        val unread = notificationsOf(c).filter { it.read_at == null }
        obj(
            "urgences" to s.urgences.filter { it.hotel_id in hotels && s.isRinging(it, c.user.id) }
                .sortedByDescending { it.created_at }.map { s.urgenceView(it, c.user.id, c.locale) },
            "notifications" to unread.take(20).map(::notificationView),
            "unread_count" to unread.size,
            "call" to s.incomingCall(c.user.id),
            "poll_interval_s" to s.settings.poll_interval_s,
            "realtime" to obj(
                "key" to s.settings.realtime_key, "host" to s.settings.realtime_host, "port" to s.settings.realtime_port,
                "scheme" to "https", "channels" to s.realtimeChannels(c.user.id),
            ),
        )
    }
}

/** The caller's notifications, newest first. */
private fun notificationsOf(c: Call): List<NotificationRec> =
    c.store.notifications.filter { it.user_id == c.user.id }.sortedWith(compareByDescending<NotificationRec> { it.created_at.orEmpty() }.thenByDescending { it.id })
