// Part of the replacement server standing in for the app's backend, which can't be had here: hotel users, their contacts, receptionist tags, weekly templates and auto-connect, and teams (api.md §1.9–1.10).
package stubs.server

import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

fun staffRoutes(r: Router) {
    // ---- users ----
    r.get("/api/hotels/{hotel}/users") { c ->
        val s = c.store
        obj("users" to s.members.filter { it.hotel_id == c.hotel.id }
            .sortedBy { s.user(it.user_id)?.name.orEmpty().lowercase() }
            .mapNotNull { hotelUserView(s, it, c.member) })
    }

    r.post("/api/hotels/{hotel}/users") { c ->
        c.requireManage()
        val s = c.store
        val body = c.json()
        val name = body.text("name") ?: fail(422, "The name field is required.")
        val email = body.text("email") ?: fail(422, "The email field is required.")
        if (!EMAIL.matches(email)) fail(422, "The email must be a valid email address.")
        val role = body.text("role") ?: fail(422, "The role field is required.")
        if (role !in GRANTABLE_ROLES) fail(422, "The selected role is invalid.")
        val existing = s.userByEmail(email)
        val user = if (existing != null) {
            // Someone known elsewhere joins this hotel with their own account and password.
            if (s.member(existing.id, c.hotel.id) != null) fail(422, "The email has already been taken.")
            existing
        } else {
            val password = body.str("password").orEmpty()
            if (password.length < 8) fail(422, "The password must be at least 8 characters.")
            UserRec(id = s.nextId(s.users) { it.id }, name = name, email = email, password = password,
                default_lang = c.hotel.active_languages.firstOrNull() ?: "en").also { s.users += it }
        }
        s.members += MemberRec(user_id = user.id, hotel_id = c.hotel.id, role = role)
        ok("User created.")
    }

    r.put("/api/hotels/{hotel}/users/{user}") { c ->
        c.requireManage()
        val s = c.store
        val member = hotelMember(c)
        val user = s.user(member.user_id) ?: fail(404, "User not found.")
        val body = c.json()
        if (body.given("name")) user.name = body.text("name") ?: fail(422, "The name field is required.")
        if (body.given("email")) {
            val email = body.text("email") ?: fail(422, "The email field is required.")
            if (!EMAIL.matches(email)) fail(422, "The email must be a valid email address.")
            if (s.userByEmail(email)?.let { it.id != user.id } == true) fail(422, "The email has already been taken.")
            user.email = email
        }
        if (body.given("role")) {
            val role = body.text("role")
            // The app offers no "owner": an owner's own role comes back unchanged, and no one is made owner.
            if (role !in GRANTABLE_ROLES && !(role == "owner" && member.role == "owner")) fail(422, "The selected role is invalid.")
            member.role = role!!
        }
        ok("User updated.")
    }

    r.patch("/api/hotels/{hotel}/users/{user}/status") { c ->
        c.requireManage()
        val s = c.store
        val member = hotelMember(c)
        member.is_active = c.json().bool("is_active") ?: fail(422, "The is active field is required.")
        if (!member.is_active) {
            // Off this hotel's radio; with no active membership left, signed out everywhere.
            s.presence.removeAll { it.user_id == member.user_id && it.hotel_id == member.hotel_id }
            s.user(member.user_id)?.takeIf { s.isDeactivated(it) }?.let { s.revokeTokens(it.id) }
        }
        ok(if (member.is_active) "User activated." else "User deactivated.")
    }

    // One-time sign-in for the member, read by qr-login; the QR also names the region.
    r.post("/api/hotels/{hotel}/users/{user}/qr-login-token") { c ->
        c.requireManage()
        val s = c.store
        val member = hotelMember(c)
        if (!member.is_active) fail(422, "This account is deactivated.")
        s.qr_login_tokens.removeAll { it.user_id == member.user_id && it.hotel_id == member.hotel_id && !it.used }
        val qr = QrLoginTokenRec(
            token = Store.randomToken(40), user_id = member.user_id, hotel_id = member.hotel_id,
            expires_at = Store.iso(Instant.now().plusSeconds(s.settings.qr_login_minutes * 60L)),
        )
        s.qr_login_tokens += qr
        obj("qr_data" to gson.toJson(obj("token" to qr.token, "region" to s.region.code)), "token" to qr.token, "expires_at" to qr.expires_at)
    }

    // ---- contacts ----
    r.get("/api/hotels/{hotel}/users/{user}/contacts") { c ->
        c.requireMember()
        obj("contacts" to hotelMember(c).contacts.sortedBy { it.sort_order }.map(::contactView))
    }

    r.post("/api/hotels/{hotel}/users/{user}/contacts") { c ->
        requireContactManager(c)
        val s = c.store
        val member = hotelMember(c)
        val contact = ContactRec(
            id = s.nextId(s.members.flatMap { it.contacts }) { it.id },
            sort_order = (member.contacts.maxOfOrNull { it.sort_order } ?: -1) + 1,
        )
        applyContact(contact, c.json())
        member.contacts += contact
        obj("contact" to contactView(contact))
    }

    r.put("/api/hotels/{hotel}/users/{user}/contacts/{contact}") { c ->
        requireContactManager(c)
        val contact = memberContact(c)
        applyContact(contact, c.json())
        obj("contact" to contactView(contact))
    }

    r.delete("/api/hotels/{hotel}/users/{user}/contacts/{contact}") { c ->
        requireContactManager(c)
        val contact = memberContact(c)
        hotelMember(c).contacts.remove(contact)
        ok("Contact deleted.")
    }

    // ---- receptionist tags ----
    r.get("/api/hotels/{hotel}/receptionist-tags") { c ->
        c.requireMember()
        val s = c.store
        obj("tags" to s.members.filter { it.hotel_id == c.hotel.id && it.receptionist_tag != null }
            .mapNotNull { m -> tagView(s, m) })
    }

    // Upsert: no times means open-ended from now; an end alone means from now until then.
    r.post("/api/hotels/{hotel}/users/{user}/receptionist-tag") { c ->
        c.requireManage()
        val s = c.store
        val member = hotelMember(c)
        val body = c.json()
        val zone = zoneOf(c.hotel)
        val starts = body.text("starts_at")?.let { tagTime(it) ?: fail(422, "The starts at must be a date and time (yyyy-MM-dd HH:mm).") }
            ?: LocalDateTime.now(zone)
        val ends = body.text("ends_at")?.let { tagTime(it) ?: fail(422, "The ends at must be a date and time (yyyy-MM-dd HH:mm).") }
        if (ends != null && !ends.isAfter(starts)) fail(422, "The end must be after the start.")
        val tag = member.receptionist_tag ?: TagRec(id = s.nextId(s.members.mapNotNull { it.receptionist_tag }) { it.id })
        tag.starts_at = starts.format(TAG_TIME)
        tag.ends_at = ends?.format(TAG_TIME)
        tag.note = body.text("note")
        member.receptionist_tag = tag
        obj("tag" to tagView(s, member))
    }

    r.delete("/api/hotels/{hotel}/users/{user}/receptionist-tag") { c ->
        c.requireManage()
        val member = hotelMember(c)
        member.receptionist_tag ?: fail(404, "This user has no receptionist tag.")
        member.receptionist_tag = null
        ok("Receptionist tag removed.")
    }

    // ---- weekly template and auto-connect ({member} is a user id) ----
    r.get("/api/hotels/{hotel}/members/{member}/weekly-template") { c ->
        obj("template" to templateOf(scheduleMember(c)))
    }

    r.put("/api/hotels/{hotel}/members/{member}/weekly-template") { c ->
        val member = scheduleMember(c)
        val days = c.json().value("days")?.takeIf { it.isJsonArray }?.asJsonArray ?: fail(422, "The days field is required.")
        val byDay = sortedMapOf<Int, TemplateDayRec>()
        for (e in days) {
            val d = e.takeIf { it.isJsonObject }?.asJsonObject ?: fail(422, "Each day must be an object.")
            val dow = d.int("day_of_week")?.takeIf { it in 0..6 } ?: fail(422, "The day of week must be between 0 and 6.")
            val times = listOf("start_time", "end_time", "start_time_2", "end_time_2").map { key ->
                d.text(key)?.also { if (!HHMM.matches(it)) fail(422, "The $key must be a time (HH:mm).") }
            }
            byDay[dow] = TemplateDayRec(dow, d.bool("is_work_day") ?: true, times[0], times[1], times[2], times[3])
        }
        member.weekly_template = byDay.values.toMutableList()
        obj("template" to templateOf(member))
    }

    r.get("/api/hotels/{hotel}/members/{member}/auto-connect") { c ->
        autoConnectReply(c.store, scheduleMember(c))
    }

    r.put("/api/hotels/{hotel}/members/{member}/auto-connect") { c ->
        val s = c.store
        val member = scheduleMember(c)
        val body = c.json()
        val enabled = body.bool("enabled") ?: fail(422, "The enabled field is required.")
        val channelId = body.int("channel_id")
        if (channelId != null) {
            val channel = s.channel(channelId)?.takeIf { it.hotel_id == c.hotel.id } ?: fail(422, "The selected channel is invalid.")
            if (!s.mayJoin(member.user_id, channel)) fail(422, "This member may not join that channel.")
        }
        member.auto_connect = AutoConnectRec(enabled, channelId)
        body.bool("channel_switching")?.let { member.channel_switching = it }
        autoConnectReply(s, member)
    }

    r.get("/api/hotels/{hotel}/my-work-config") { c ->
        obj("timezone" to c.hotel.timezone, "weekly_template" to templateOf(c.member), "auto_connect" to autoConnectView(c.store, c.member))
    }

    // ---- teams ----
    r.get("/api/hotels/{hotel}/teams") { c ->
        val s = c.store
        val viewer = c.member
        obj("teams" to s.teams.filter { it.hotel_id == c.hotel.id }.sortedBy { it.name.lowercase() }.map { teamView(s, it, viewer) })
    }

    r.post("/api/hotels/{hotel}/teams") { c ->
        c.requireManage()
        val s = c.store
        val body = c.json()
        val name = body.text("name") ?: fail(422, "The name field is required.")
        if (!body.given("manager_id")) fail(422, "The manager id field is required.")
        val team = TeamRec(id = s.nextId(s.teams) { it.id }, hotel_id = c.hotel.id, name = name)
        applyTeam(c, team, body)
        s.teams += team
        obj("team" to teamView(s, team, c.member))
    }

    // Partial: only the keys sent change (the edit dialog sends name, manager and channel, 0 for
    // none; moving a member sends the whole member_ids list).
    r.put("/api/hotels/{hotel}/teams/{team}") { c ->
        c.requireManage()
        val team = hotelTeam(c)
        applyTeam(c, team, c.json())
        obj("team" to teamView(c.store, team, c.member), "message" to "Team updated.")
    }

    r.delete("/api/hotels/{hotel}/teams/{team}") { c ->
        c.requireManage()
        val s = c.store
        val team = hotelTeam(c)
        s.teams.remove(team)
        s.channels.forEach { it.allowed_team_ids.remove(team.id); it.excluded_team_ids.remove(team.id) }
        ok("Team deleted.")
    }

    r.get("/api/hotels/{hotel}/managers") { c ->
        c.requireManage()
        val s = c.store
        val except = c.queryInt("team")
        obj("managers" to eligibleManagers(s, c.hotel.id, except).mapNotNull { s.userRef(it.user_id) }.sortedBy { it["name"].toString().lowercase() })
    }
}

/** What the app lets a manager give: every role but owner. */
private val GRANTABLE_ROLES = setOf("staff", "manager", "admin_hotel", "receptionist")
private val MANAGER_ROLES = setOf("manager", "owner", "admin_hotel")
private val EMAIL = Regex("""^[^@\s]+@[^@\s]+\.[^@\s]+$""")
private val HHMM = Regex("""^([01]\d|2[0-3]):[0-5]\d$""")
private val TAG_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

/** The `{user}` of the path as a member of this hotel, active or not; 404 otherwise. */
private fun hotelMember(c: Call): MemberRec = c.store.member(c.pathInt("user"), c.hotel.id) ?: fail(404, "User not found.")

/** The `{member}` whose schedule is asked for: the caller's own, or anyone's for a manager. */
private fun scheduleMember(c: Call): MemberRec {
    val id = c.pathInt("member")
    if (id != c.user.id) c.requireManage() else c.requireMember()
    return c.store.member(id, c.hotel.id) ?: fail(404, "Member not found.")
}

private fun hotelTeam(c: Call): TeamRec = c.store.team(c.pathInt("team"))?.takeIf { it.hotel_id == c.hotel.id } ?: fail(404, "Team not found.")

private fun zoneOf(h: HotelRec): ZoneId = runCatching { ZoneId.of(h.timezone) }.getOrDefault(ZoneOffset.UTC)

private fun tagTime(s: String?): LocalDateTime? = s?.let { runCatching { LocalDateTime.parse(it.trim(), TAG_TIME) }.getOrNull() }

/** Owners, admins and managers keep their colleagues' contacts. */
private fun canManageContacts(viewer: MemberRec?) = Roles.participants(viewer?.role)

private fun requireContactManager(c: Call) { if (!canManageContacts(c.member)) fail(403, "This action is unauthorized.") }

private fun memberContact(c: Call): ContactRec =
    hotelMember(c).contacts.firstOrNull { it.id == c.pathInt("contact") } ?: fail(404, "Contact not found.")

private fun applyContact(contact: ContactRec, body: JsonObject) {
    val type = body.text("type") ?: fail(422, "The type field is required.")
    if (type != "phone" && type != "email") fail(422, "The selected type is invalid.")
    val value = body.text("value") ?: fail(422, "The value field is required.")
    if (type == "email" && !EMAIL.matches(value)) fail(422, "The value must be a valid email address.")
    contact.type = type
    contact.label = body.text("label") ?: fail(422, "The label field is required.")
    contact.value = value
}

private fun contactView(k: ContactRec) = obj("id" to k.id, "type" to k.type, "label" to k.label, "value" to k.value, "sort_order" to k.sort_order)

/** True while now (in the hotel's time) lies in [starts_at, ends_at); no end means open-ended. */
private fun Store.tagActive(m: MemberRec): Boolean {
    val tag = m.receptionist_tag ?: return false
    val now = LocalDateTime.now(hotel(m.hotel_id)?.let(::zoneOf) ?: ZoneOffset.UTC)
    val start = tagTime(tag.starts_at)
    val end = tagTime(tag.ends_at)
    return (start == null || !now.isBefore(start)) && (end == null || now.isBefore(end))
}

private fun tagView(s: Store, m: MemberRec) = m.receptionist_tag?.let { t ->
    obj(
        "id" to t.id, "user_id" to m.user_id, "starts_at" to t.starts_at, "ends_at" to t.ends_at,
        "is_open_ended" to (t.ends_at == null), "is_active" to s.tagActive(m), "note" to t.note,
        "user_name" to s.user(m.user_id)?.name,
    )
}

/** A HotelUser as [viewer] sees it. */
private fun hotelUserView(s: Store, m: MemberRec, viewer: MemberRec): Map<String, Any?>? {
    val u = s.user(m.user_id) ?: return null
    return obj(
        "id" to u.id, "name" to u.name, "role" to m.role, "is_active" to m.is_active, "email" to u.email,
        "contacts" to m.contacts.sortedBy { it.sort_order }.map(::contactView),
        "can_manage_contacts" to canManageContacts(viewer),
        "receptionist_tag" to tagView(s, m),
        "is_receptionist" to (m.role == "receptionist" || s.tagActive(m)),
        "can_manage_receptionist_tag" to Roles.manage(viewer.role),
    )
}

/** The member's seven days; never saved, each day is a work day with no times (as the app reads a missing day). */
private fun templateOf(m: MemberRec): List<Map<String, Any?>> {
    val saved = m.weekly_template.orEmpty().associateBy { it.day_of_week }
    return (0..6).map { dow ->
        val d = saved[dow] ?: TemplateDayRec(dow)
        obj(
            "day_of_week" to dow, "is_work_day" to d.is_work_day, "start_time" to d.start_time, "end_time" to d.end_time,
            "start_time_2" to d.start_time_2, "end_time_2" to d.end_time_2,
        )
    }
}

private fun autoConnectView(s: Store, m: MemberRec) = obj(
    "enabled" to m.auto_connect.enabled, "channel_id" to m.auto_connect.channel_id,
    "channel_name" to s.channel(m.auto_connect.channel_id)?.name,
)

private fun autoConnectReply(s: Store, m: MemberRec): Map<String, Any?> {
    val teamOnly = s.hotel(m.hotel_id)?.team_channel_only == true
    return obj(
        "auto_connect" to autoConnectView(s, m),
        "channels" to s.joinableChannels(m.user_id, m.hotel_id).map(::voiceChannelView),
        "team_channel_only" to teamOnly,
        "channel_switching" to (m.channel_switching && !teamOnly),
    )
}

/** Active members of a managerial role leading no team but [exceptTeam]. */
private fun eligibleManagers(s: Store, hotelId: Int, exceptTeam: Int?): List<MemberRec> {
    val leading = s.teams.filter { it.hotel_id == hotelId && it.id != exceptTeam }.mapNotNull { it.manager_id }.toSet()
    return s.activeMembers(hotelId).filter { it.role in MANAGER_ROLES && it.user_id !in leading }
}

/** The keys present in [body]: name, manager_id, communication_channel_id (0 = none), member_ids. */
private fun applyTeam(c: Call, team: TeamRec, body: JsonObject) {
    val s = c.store
    val hotelId = c.hotel.id
    if (body.given("name")) team.name = body.text("name") ?: fail(422, "The name field is required.")
    if (body.given("manager_id")) {
        val managerId = body.int("manager_id")
        if (eligibleManagers(s, hotelId, team.id).none { it.user_id == managerId }) fail(422, "The selected manager is invalid or already leads a team.")
        team.manager_id = managerId
    }
    if (body.given("communication_channel_id")) {
        val channelId = body.int("communication_channel_id")?.takeIf { it > 0 }
        if (channelId != null && s.channel(channelId)?.hotel_id != hotelId) fail(422, "The selected channel is invalid.")
        team.channel_id = channelId
    }
    body.ints("member_ids")?.distinct()?.let { ids ->
        if (ids.any { s.member(it, hotelId) == null }) fail(422, "Every member must belong to this hotel.")
        // One team per member: joining this one leaves any other.
        s.teams.filter { it.hotel_id == hotelId && it !== team }.forEach { it.member_ids.removeAll(ids) }
        team.member_ids = ids.toMutableList()
    }
}

private fun teamView(s: Store, t: TeamRec, viewer: MemberRec): Map<String, Any?> {
    val members = t.member_ids.mapNotNull { id ->
        val m = s.member(id, t.hotel_id) ?: return@mapNotNull null
        val u = s.user(id) ?: return@mapNotNull null
        obj(
            "id" to u.id, "name" to u.name, "email" to u.email,
            "contacts" to m.contacts.sortedBy { it.sort_order }.map(::contactView), "can_manage_contacts" to canManageContacts(viewer),
        )
    }
    return obj(
        "id" to t.id, "name" to t.name, "manager" to s.userRef(t.manager_id), "members" to members,
        "members_count" to members.size,
        "communication_channel" to s.channel(t.channel_id)?.let { obj("id" to it.id, "name" to it.name, "color" to it.color, "is_active" to it.is_active) },
    )
}
