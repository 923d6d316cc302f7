// Part of the replacement server standing in for the app's backend, which can't be had here: call groups, private and group calls, and each user's call log (api.md §1.13).
package stubs.server

import java.time.Duration
import java.time.Instant

/*
 * A call rings each callee (participant "ringing") until they accept ("accepted": in the room),
 * reject ("rejected") or let it ring for settings.call_ring_seconds ("missed"); whoever hangs up
 * has "left". The initiator is in the room from the start. The call itself is "ringing" until a
 * callee accepts, then "accepted"; over, it is "rejected" or "missed" (nobody answered),
 * "cancelled" (the initiator left first) or "ended". Each participant gets a call-log row when
 * they join the call ("ongoing"), settled when their part ends.
 */

/** The LiveKit stand-in: the call screen joins any wss URL with any token. */
private const val LIVEKIT_URL = "wss://hotel-app.example/livekit"
private const val LOG_PAGE = 20

fun callRoutes(r: Router) {
    // ---- call groups ----
    r.get("/api/hotels/{hotel}/call-groups") { c ->
        c.requireMember()
        obj("groups" to c.store.call_groups.filter { it.hotel_id == c.hotel.id && visible(c, it) }
            .sortedBy { it.name.lowercase() }.map { groupView(c, it) })
    }

    r.post("/api/hotels/{hotel}/call-groups") { c ->
        c.requireMember()
        val s = c.store
        val group = CallGroupRec(id = s.nextId(s.call_groups) { it.id }, hotel_id = c.hotel.id, created_by = c.user.id)
        applyGroup(c, group)
        s.call_groups += group
        obj("group" to groupView(c, group))
    }

    r.put("/api/hotels/{hotel}/call-groups/{group}") { c ->
        val group = managedGroup(c)
        applyGroup(c, group)
        obj("group" to groupView(c, group))
    }

    r.delete("/api/hotels/{hotel}/call-groups/{group}") { c ->
        c.store.call_groups.remove(managedGroup(c))
        ok("Group deleted.")
    }

    // ---- call log ----
    r.get("/api/hotels/{hotel}/calls") { c ->
        c.requireMember()
        val s = c.store
        s.settleCalls()
        val missedOnly = c.query("filter") == "missed"
        val rows = logOf(c).filter { !missedOnly || it.isMissed() }
            .sortedWith(compareByDescending<CallLogRec> { it.at.orEmpty() }.thenByDescending { it.id })
        // The cursor is the id of the last row of the previous page.
        val from = c.queryInt("before")?.let { before -> rows.indexOfFirst { it.id == before }.let { if (it < 0) rows.size else it + 1 } } ?: 0
        val page = rows.drop(from).take(LOG_PAGE)
        obj(
            "calls" to page.map { logView(s, it) },
            "next_before" to (if (from + LOG_PAGE < rows.size) page.last().id else null),
            "missed_unseen" to logOf(c).count { it.isMissed() && !it.seen },
        )
    }

    r.get("/api/hotels/{hotel}/calls/missed-count") { c ->
        c.requireMember()
        c.store.settleCalls()
        obj("missed_unseen" to logOf(c).count { it.isMissed() && !it.seen })
    }

    r.post("/api/hotels/{hotel}/calls/seen") { c ->
        c.requireMember()
        c.store.settleCalls()
        logOf(c).forEach { it.seen = true }
        obj("missed_unseen" to 0)
    }

    // ---- calls ----
    r.post("/api/hotels/{hotel}/private-call/initiate") { c ->
        c.requireMember()
        val s = c.store
        val target = c.json().int("target_user_id")
        if (target == null || target == c.user.id || s.activeMember(target, c.hotel.id) == null) fail(422, "The selected user is invalid.")
        val call = startCall(c, listOf(target), null)
        obj("call_id" to call.id, "status" to call.status)
    }

    r.post("/api/hotels/{hotel}/private-call/initiate-group") { c ->
        c.requireMember()
        val s = c.store
        val group = s.callGroup(c.json().int("group_id"))?.takeIf { it.hotel_id == c.hotel.id && visible(c, it) } ?: fail(404, "Group not found.")
        val targets = group.member_ids.distinct().filter { it != c.user.id && s.activeMember(it, c.hotel.id) != null }
        if (targets.isEmpty()) fail(422, "Nobody in this group can be called.")
        s.joinView(startCall(c, targets, group), c.user.id)
    }

    r.get("/api/hotels/{hotel}/private-call/status") { c ->
        c.store.joinView(myCall(c, c.query("call_id")), c.user.id)
    }

    r.post("/api/hotels/{hotel}/private-call/respond") { c ->
        val s = c.store
        val body = c.json()
        val call = myCall(c, body.text("call_id"))
        val part = call.part(c.user.id)!!
        val action = body.text("action")
        if (action != "accept" && action != "reject") fail(422, "The selected action is invalid.")
        if (call.isLive() && part.status == "ringing") {
            if (action == "accept") {
                val now = Store.now()
                part.status = "accepted"
                part.joined_at = now
                if (call.answered_at == null) {
                    call.answered_at = now
                    call.status = "accepted"
                }
            } else {
                s.finishPart(call, part, "rejected")
                s.checkOver(call)
            }
            s.wakeCall(call)
        }
        s.joinView(call, c.user.id)
    }

    // End and cancel both take the caller out of the call: a ringing callee declines, the
    // initiator of a call nobody has answered yet cancels it, anyone else hangs up.
    r.post("/api/hotels/{hotel}/private-call/end") { c ->
        leave(c)
        ok("Call ended.")
    }

    r.post("/api/hotels/{hotel}/private-call/cancel") { c ->
        leave(c)
        ok("Call cancelled.")
    }

    r.get("/api/hotels/{hotel}/private-call/participants") { c ->
        val s = c.store
        val call = myCall(c, c.query("call_id"))
        obj(
            "participants" to call.participants.filter { it.status == "ringing" || it.status == "accepted" }.map {
                obj("id" to it.user_id, "name" to s.user(it.user_id)?.name, "status" to it.status, "initiator" to it.initiator)
            },
            "status" to call.status, "is_group" to (call.group_id != null), "group_name" to s.callGroup(call.group_id)?.name,
        )
    }

    r.get("/api/hotels/{hotel}/private-call/members") { c ->
        val s = c.store
        val call = myCall(c, c.query("call_id"))
        val inCall = call.participants.filter { it.status == "ringing" || it.status == "accepted" }.map { it.user_id }.toSet()
        obj("members" to s.activeMembers(c.hotel.id).filter { it.user_id != c.user.id && it.user_id !in inCall }
            .mapNotNull { s.user(it.user_id) }.sortedBy { it.name }.map { obj("id" to it.id, "name" to it.name) })
    }

    r.post("/api/hotels/{hotel}/private-call/invite") { c ->
        val s = c.store
        val body = c.json()
        val call = myCall(c, body.text("call_id"))
        if (!call.isLive() || call.part(c.user.id)?.status != "accepted") fail(422, "You are not in this call.")
        val target = body.int("target_user_id")
        if (target == null || s.activeMember(target, c.hotel.id) == null) fail(422, "The selected user is invalid.")
        val existing = call.part(target)
        if (existing?.status == "ringing" || existing?.status == "accepted") fail(422, "This user is already in the call.")
        val part = existing ?: CallPartRec(target).also { call.participants += it }
        part.status = "ringing"
        part.invited_at = Store.now()
        part.joined_at = null
        part.left_at = null
        s.openRow(call, part, c.user.id)
        ReplacementServer.wake(target)
        ok("Invitation sent.")
    }

    r.get("/api/hotels/{hotel}/private-call/incoming") { c ->
        c.requireMember()
        obj("call" to c.store.incomingCall(c.user.id))
    }
}

// ---- call groups ----

private fun visible(c: Call, g: CallGroupRec): Boolean =
    g.visibility == "public" || g.created_by == c.user.id || c.user.id in g.member_ids

/** The creator and the hotel's managers may edit or delete a group. */
private fun canManage(c: Call, g: CallGroupRec): Boolean = g.created_by == c.user.id || Roles.participants(c.member.role)

private fun managedGroup(c: Call): CallGroupRec {
    val group = c.store.callGroup(c.pathInt("group"))?.takeIf { it.hotel_id == c.hotel.id && visible(c, it) } ?: fail(404, "Group not found.")
    if (!canManage(c, group)) fail(403, "This action is unauthorized.")
    return group
}

private fun applyGroup(c: Call, g: CallGroupRec) {
    val body = c.json()
    val name = body.text("name") ?: fail(422, "The name field is required.")
    val visibility = body.text("visibility")
    if (visibility != "public" && visibility != "private") fail(422, "The selected visibility is invalid.")
    val members = body.ints("member_ids").orEmpty().distinct()
    if (members.any { c.store.activeMember(it, c.hotel.id) == null }) fail(422, "The selected members are invalid.")
    g.name = name
    g.visibility = visibility
    g.member_ids = members.toMutableList()
}

private fun groupView(c: Call, g: CallGroupRec): Map<String, Any?> {
    val members = g.member_ids.mapNotNull { c.store.user(it) }.map { obj("id" to it.id, "name" to it.name) }
    return obj(
        "id" to g.id, "name" to g.name, "visibility" to g.visibility, "is_public" to (g.visibility == "public"),
        "created_by" to g.created_by, "is_mine" to (g.created_by == c.user.id), "can_manage" to canManage(c, g),
        "members" to members, "member_count" to members.size,
    )
}

// ---- call log ----

private fun CallLogRec.isMissed() = direction == "incoming" && result == "missed"

/** The caller's rows in this hotel. */
private fun logOf(c: Call): List<CallLogRec> = c.store.call_log.filter { it.user_id == c.user.id && it.hotel_id == c.hotel.id }

private fun logView(s: Store, e: CallLogRec): Map<String, Any?> {
    val peer = s.user(e.peer_id)
    val group = s.callGroup(e.group_id)
    return obj(
        "id" to e.id, "direction" to e.direction, "result" to e.result, "at" to e.at, "duration_seconds" to e.duration_seconds,
        "peer" to peer?.let { obj("id" to it.id, "name" to it.name) }, "group_name" to e.group_name,
        "participants" to e.participants, "returned" to e.returned,
        "callback" to (group?.let { obj("type" to "group", "id" to it.id, "name" to it.name) }
            ?: peer?.let { obj("type" to "user", "id" to it.id, "name" to it.name) }),
    )
}

/** A row for [part] joining [call] ([peerId]: who rings them, or whom the initiator calls). */
private fun Store.openRow(call: CallRec, part: CallPartRec, peerId: Int?) {
    call_log += CallLogRec(
        id = nextId(call_log) { it.id }, hotel_id = call.hotel_id, user_id = part.user_id, call_id = call.id,
        direction = if (part.initiator) "outgoing" else "incoming", result = "ongoing",
        at = part.invited_at ?: call.created_at, peer_id = peerId, group_id = call.group_id,
        group_name = callGroup(call.group_id)?.name, participants = call.participants.size,
    )
}

// ---- calls ----

fun CallRec.isLive() = status == "ringing" || status == "accepted"
private fun CallRec.part(userId: Int?) = participants.firstOrNull { it.user_id == userId }

private fun startCall(c: Call, targets: List<Int>, group: CallGroupRec?): CallRec {
    val s = c.store
    s.settleCalls()
    val now = Store.now()
    val id = "c" + ((s.calls.mapNotNull { it.id.removePrefix("c").toIntOrNull() }.maxOrNull() ?: 1000) + 1)
    val call = CallRec(id = id, hotel_id = c.hotel.id, group_id = group?.id, caller_id = c.user.id, room = "call-$id", created_at = now)
    call.participants += CallPartRec(c.user.id, "accepted", initiator = true, joined_at = now, invited_at = now)
    targets.forEach { call.participants += CallPartRec(it, "ringing", invited_at = now) }
    s.calls += call
    s.openRow(call, call.participants.first(), if (group == null) targets.first() else null)
    call.participants.drop(1).forEach { s.openRow(call, it, c.user.id) }
    // Calling someone back answers the missed calls from them (or from this group).
    s.call_log.filter {
        it.user_id == c.user.id && it.hotel_id == c.hotel.id && it.isMissed() &&
            (if (group != null) it.group_id == group.id else it.group_id == null && it.peer_id == targets.first())
    }.forEach { it.returned = true }
    targets.forEach { ReplacementServer.wake(it) }
    return call
}

/** The call named [callId] in this hotel, with the caller among its participants; 404 otherwise. */
private fun myCall(c: Call, callId: String?): CallRec {
    c.requireMember()
    c.store.settleCalls()
    return c.store.call(callId)?.takeIf { it.hotel_id == c.hotel.id && it.part(c.user.id) != null } ?: fail(404, "Call not found.")
}

/** The answer to status, accept and group start: the call as [userId] sees it, with the room's URL and token once they are in a live conversation. */
private fun Store.joinView(call: CallRec, userId: Int): Map<String, Any?> {
    val part = call.part(userId)
    val status = when (part?.status) {
        "missed", "rejected" -> part.status
        "left" -> if (call.isLive()) "ended" else call.status
        else -> call.status
    }
    val inRoom = call.isLive() && part?.status == "accepted" && (call.status == "accepted" || call.group_id != null)
    return obj(
        "status" to status, "call_id" to call.id, "provider" to "livekit", "url" to (if (inRoom) LIVEKIT_URL else null),
        "room" to call.room, "token" to (if (inRoom) Store.randomToken(32) else null),
    )
}

private fun leave(c: Call) {
    val s = c.store
    val call = myCall(c, c.json().text("call_id"))
    val part = call.part(c.user.id)!!
    if (!call.isLive()) return
    when (part.status) {
        "ringing" -> s.finishPart(call, part, "rejected")
        "accepted" -> s.finishPart(call, part, "left")
        else -> return
    }
    s.checkOver(call)
    s.wakeCall(call)
}

private fun Store.wakeCall(call: CallRec) = call.participants.forEach { ReplacementServer.wake(it.user_id) }

/** Rings unanswered for settings.call_ring_seconds become missed, and calls left with nobody to talk to end. */
fun Store.settleCalls() {
    val now = Instant.now()
    for (call in calls.filter { it.isLive() }) {
        val expired = call.participants.filter { p ->
            p.status == "ringing" && Store.parse(p.invited_at ?: call.created_at)?.plusSeconds(settings.call_ring_seconds.toLong())?.isBefore(now) != false
        }
        if (expired.isEmpty()) continue
        expired.forEach { finishPart(call, it, "missed") }
        checkOver(call)
        wakeCall(call)
    }
}

/** Ends [call] once nobody answered and nobody still rings, or fewer than two are left talking. */
private fun Store.checkOver(call: CallRec) {
    if (!call.isLive()) return
    val joined = call.participants.count { it.status == "accepted" }
    val ringing = call.participants.count { it.status == "ringing" }
    when {
        call.answered_at == null && joined == 0 -> endCall(call, "cancelled")
        call.answered_at == null && ringing == 0 ->
            endCall(call, if (call.participants.filter { !it.initiator }.all { it.status == "rejected" }) "rejected" else "missed")
        call.answered_at != null && (joined == 0 || (joined == 1 && ringing == 0)) -> endCall(call, "ended")
    }
}

private fun Store.endCall(call: CallRec, status: String) {
    call.status = status
    call.ended_at = Store.now()
    call.participants.filter { it.status == "ringing" }.forEach { finishPart(call, it, "missed") }
    call.participants.filter { it.status == "accepted" }.forEach { finishPart(call, it, "left") }
}

/** Ends [part]'s share of [call] with [status] ("left", "rejected" or "missed") and settles their log row. */
private fun Store.finishPart(call: CallRec, part: CallPartRec, status: String) {
    val now = Store.now()
    part.status = status
    if (status == "left") part.left_at = now
    val result = when {
        part.initiator -> if (call.answered_at != null) "answered" else when (call.status) {
            "rejected" -> "declined"
            "missed" -> "missed"
            else -> "cancelled"
        }
        status == "left" -> "answered"
        status == "rejected" -> "declined"
        else -> "missed"
    }
    val row = call_log.lastOrNull { it.user_id == part.user_id && it.call_id == call.id && it.result == "ongoing" } ?: return
    row.result = result
    row.participants = call.participants.size
    if (result == "answered") {
        val from = listOfNotNull(Store.parse(part.joined_at), Store.parse(call.answered_at)).maxOrNull()
        row.duration_seconds = from?.let { Duration.between(it, Instant.now()).seconds.toInt().coerceAtLeast(0) } ?: 0
    }
    if (row.isMissed()) {
        row.seen = false
        val peer = user(row.peer_id)
        notify(
            part.user_id, call.hotel_id, "call_missed", if (row.group_name != null) "Missed group call" else "Missed call", peer?.name,
            mapOf("peer_id" to peer?.id, "peer_name" to peer?.name, "group_name" to row.group_name),
        )
    }
}
