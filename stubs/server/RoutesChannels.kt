// Part of the replacement server standing in for the app's backend, which can't be had here: communication channels and the live voice channel (api.md §1.11).
package stubs.server

import com.google.gson.JsonObject

fun channelRoutes(r: Router) {
    // The channels the caller may join, for the voice sheet and the quick-switch strip.
    r.get("/api/hotels/{hotel}/communication-channels") { c ->
        val s = c.store
        val member = c.member
        val channels = s.joinableChannels(c.user.id, c.hotel.id)
        obj(
            "channels" to channels.map(::voiceChannelView),
            "notice" to (if (channels.isEmpty() && !Roles.manage(member.role)) "contact_manager" else null),
            "channel_switching" to (member.channel_switching && !c.hotel.team_channel_only),
        )
    }

    r.get("/api/hotels/{hotel}/communication-channels/manage") { c ->
        c.requireManage()
        val s = c.store
        obj("channels" to s.channels.filter { it.hotel_id == c.hotel.id }.sortedWith(CHANNEL_ORDER).map { managedChannelView(s, it) })
    }

    r.post("/api/hotels/{hotel}/communication-channels") { c ->
        c.requireManage()
        val s = c.store
        val channel = ChannelRec(id = s.nextId(s.channels) { it.id }, hotel_id = c.hotel.id)
        applyChannel(c, channel, c.json())
        s.channels += channel
        obj("channel" to managedChannelView(s, channel))
    }

    // Either the whole form, or {is_active} alone from the list's switch.
    r.put("/api/hotels/{hotel}/communication-channels/{channel}") { c ->
        c.requireManage()
        val s = c.store
        val channel = hotelChannel(c)
        val body = c.json()
        if (body.given("name")) applyChannel(c, channel, body)
        else channel.is_active = body.bool("is_active") ?: fail(422, "The is active field is required.")
        if (!channel.is_active) s.presence.removeAll { it.channel_id == channel.id }
        obj("channel" to managedChannelView(s, channel))
    }

    r.delete("/api/hotels/{hotel}/communication-channels/{channel}") { c ->
        c.requireManage()
        val s = c.store
        val channel = hotelChannel(c)
        s.channels.remove(channel)
        s.teams.filter { it.channel_id == channel.id }.forEach { it.channel_id = null }
        s.members.filter { it.auto_connect.channel_id == channel.id }.forEach { it.auto_connect = AutoConnectRec(false, null) }
        s.presence.removeAll { it.channel_id == channel.id }
        ok("Channel deleted.")
    }

    // ---- live voice: a LiveKit room per channel (the stand-in SDK joins any URL) ----
    r.get("/api/hotels/{hotel}/voice-channel/token") { c ->
        val s = c.store
        val member = c.member
        val channel = when (val id = c.queryInt("channel_id")) {
            null -> defaultChannel(s, member) ?: fail(403, "There is no channel you may join.")
            else -> s.channel(id)?.takeIf { it.hotel_id == c.hotel.id } ?: fail(404, "Channel not found.")
        }
        if (!s.mayJoin(c.user.id, channel)) fail(403, "You may not join this channel.")
        s.presence.removeAll { it.user_id == c.user.id }
        s.presence += PresenceRec(c.user.id, c.hotel.id, channel.id, Store.now())
        obj(
            "provider" to "livekit", "url" to s.region.web_url.replaceFirst("https://", "wss://").trimEnd('/') + "/livekit",
            "room" to "hotel-${c.hotel.id}-channel-${channel.id}", "token" to Store.randomToken(40),
            "identity" to "user-${c.user.id}", "uid" to c.user.id,
        )
    }

    r.get("/api/hotels/{hotel}/voice-channel/participants") { c ->
        c.requireMember()
        val s = c.store
        obj("channels" to s.presence.filter { it.hotel_id == c.hotel.id }.groupBy { it.channel_id }.map { (channelId, here) ->
            obj("channel_id" to channelId, "count" to here.size, "users" to here.mapNotNull { p -> s.user(p.user_id)?.let { obj("id" to it.id, "name" to it.name) } })
        })
    }

    r.post("/api/voice-channel/leave") { c ->
        c.store.presence.removeAll { it.user_id == c.user.id }
        ok("Left the voice channel.")
    }
}

/** Pinned first, then by name. */
private val CHANNEL_ORDER = compareByDescending<ChannelRec> { it.is_pinned }.thenBy { it.name.lowercase() }

private val HEX_COLOR = Regex("^#[0-9a-fA-F]{6}$")

private fun hotelChannel(c: Call): ChannelRec =
    c.store.channel(c.pathInt("channel"))?.takeIf { it.hotel_id == c.hotel.id } ?: fail(404, "Channel not found.")

/**
 * Who may join: an active member, on an active channel; an excluded user or team never; when the
 * hotel keeps staff to their team's channel, anyone below manager only there; then anyone if the
 * channel has no allowed lists, else the listed users and teams.
 */
fun Store.mayJoin(userId: Int, ch: ChannelRec): Boolean {
    val member = activeMember(userId, ch.hotel_id) ?: return false
    if (!ch.is_active) return false
    val teams = teamsOf(userId, ch.hotel_id)
    if (userId in ch.excluded_user_ids || teams.any { it.id in ch.excluded_team_ids }) return false
    if (hotel(ch.hotel_id)?.team_channel_only == true && !Roles.participants(member.role) && teams.none { it.channel_id == ch.id }) return false
    val restricted = ch.allowed_team_ids.isNotEmpty() || ch.allowed_user_ids.isNotEmpty()
    return !restricted || userId in ch.allowed_user_ids || teams.any { it.id in ch.allowed_team_ids }
}

fun Store.joinableChannels(userId: Int, hotelId: Int): List<ChannelRec> =
    channels.filter { it.hotel_id == hotelId && mayJoin(userId, it) }.sortedWith(CHANNEL_ORDER)

/** With no channel asked for: the member's auto-connect channel, else their team's, else the first they may join. */
private fun defaultChannel(s: Store, m: MemberRec): ChannelRec? {
    val joinable = s.joinableChannels(m.user_id, m.hotel_id)
    val teamChannels = s.teamsOf(m.user_id, m.hotel_id).mapNotNull { it.channel_id }
    return joinable.firstOrNull { it.id == m.auto_connect.channel_id }
        ?: joinable.firstOrNull { it.id in teamChannels }
        ?: joinable.firstOrNull()
}

/** The whole form (every key is sent); the access lists must name this hotel's teams and members. */
private fun applyChannel(c: Call, ch: ChannelRec, body: JsonObject) {
    val s = c.store
    val hotelId = c.hotel.id
    val color = body.text("color")
    if (color != null && !HEX_COLOR.matches(color)) fail(422, "The color must be a hex colour such as #1E88E5.")
    fun teamIds(key: String) = body.ints(key).orEmpty().distinct().onEach {
        if (s.team(it)?.hotel_id != hotelId) fail(422, "The $key must name teams of this hotel.")
    }.toMutableList()
    fun userIds(key: String) = body.ints(key).orEmpty().distinct().onEach {
        if (s.member(it, hotelId) == null) fail(422, "The $key must name members of this hotel.")
    }.toMutableList()
    val allowedTeams = teamIds("allowed_team_ids")
    val allowedUsers = userIds("allowed_user_ids")
    val excludedTeams = teamIds("excluded_team_ids")
    val excludedUsers = userIds("excluded_user_ids")
    ch.name = body.text("name") ?: fail(422, "The name field is required.")
    ch.description = body.text("description")
    ch.color = color
    ch.icon = body.text("icon")
    ch.is_active = body.bool("is_active") ?: ch.is_active
    ch.is_pinned = body.bool("is_pinned") ?: ch.is_pinned
    ch.allowed_team_ids = allowedTeams
    ch.allowed_user_ids = allowedUsers
    ch.excluded_team_ids = excludedTeams
    ch.excluded_user_ids = excludedUsers
}

/** A Channel as the voice sheet and auto-connect list it. */
fun voiceChannelView(ch: ChannelRec) = obj(
    "id" to ch.id, "name" to ch.name, "description" to ch.description, "color" to ch.color, "icon" to ch.icon, "is_pinned" to ch.is_pinned,
)

private fun managedChannelView(s: Store, ch: ChannelRec): Map<String, Any?> {
    fun teams(ids: List<Int>) = ids.mapNotNull { id -> s.team(id)?.let { obj("id" to it.id, "name" to it.name) } }
    fun users(ids: List<Int>) = ids.mapNotNull { id -> s.user(id)?.let { obj("id" to it.id, "name" to it.name) } }
    return obj(
        "id" to ch.id, "name" to ch.name, "description" to ch.description, "color" to ch.color, "icon" to ch.icon,
        "is_active" to ch.is_active, "is_pinned" to ch.is_pinned,
        "is_restricted" to (ch.allowed_team_ids.isNotEmpty() || ch.allowed_user_ids.isNotEmpty()),
        "allowed_teams" to teams(ch.allowed_team_ids), "allowed_users" to users(ch.allowed_user_ids),
        "excluded_teams" to teams(ch.excluded_team_ids), "excluded_users" to users(ch.excluded_user_ids),
        "teams" to s.teams.filter { it.channel_id == ch.id }.map { obj("id" to it.id, "name" to it.name) },
    )
}
