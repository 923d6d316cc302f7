// Part of the replacement server standing in for the app's backend, which can't be had here: the in-memory store, loaded from seed.json.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/**
 * Everything the server knows. Gson fills the lists from the seed; what only exists while the
 * server runs (sign-ins, QR login tokens, push tokens, presence, uploads) starts empty. Callers
 * hold the store's lock (ReplacementServer does, around every request).
 */
class Store {
    var region = RegionRec()
    var settings = SettingsRec()
    var users = mutableListOf<UserRec>()
    var hotels = mutableListOf<HotelRec>()
    var members = mutableListOf<MemberRec>()
    var rooms = mutableListOf<RoomRec>()
    var qr_codes = mutableListOf<QrCodeRec>()
    var scans = mutableListOf<ScanRec>()
    var services = mutableListOf<ServiceRec>()
    var slots = mutableListOf<SlotRec>()
    var bookings = mutableListOf<BookingRec>()
    var orders = mutableListOf<OrderRec>()
    var feedbacks = mutableListOf<FeedbackRec>()
    var reclamations = mutableListOf<ReclamationRec>()
    var comments = mutableListOf<CommentRec>()
    var situations = mutableListOf<SituationRec>()
    var urgences = mutableListOf<UrgenceRec>()
    var teams = mutableListOf<TeamRec>()
    var channels = mutableListOf<ChannelRec>()
    var messages = mutableListOf<MessageRec>()
    var call_groups = mutableListOf<CallGroupRec>()
    var calls = mutableListOf<CallRec>()
    var call_log = mutableListOf<CallLogRec>()
    var notifications = mutableListOf<NotificationRec>()
    var media = mutableListOf<MediaRec>()
    var qr_login_tokens = mutableListOf<QrLoginTokenRec>()
    var sessions = mutableListOf<SessionRec>()
    var push_tokens = mutableListOf<PushTokenRec>()
    var presence = mutableListOf<PresenceRec>()

    /** Where seed files (media) are read from. */
    @Transient var dir: File = File(".")

    // ---- look-ups ----

    fun user(id: Int?): UserRec? = users.firstOrNull { it.id == id }
    fun userByEmail(email: String): UserRec? = users.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }
    fun hotel(id: Int?): HotelRec? = hotels.firstOrNull { it.id == id }
    fun member(userId: Int, hotelId: Int): MemberRec? = members.firstOrNull { it.user_id == userId && it.hotel_id == hotelId }
    fun activeMember(userId: Int, hotelId: Int): MemberRec? = member(userId, hotelId)?.takeIf { it.is_active }
    fun activeMembers(hotelId: Int): List<MemberRec> = members.filter { it.hotel_id == hotelId && it.is_active }
    fun room(id: Int?): RoomRec? = rooms.firstOrNull { it.id == id }
    fun qrCode(id: Int?): QrCodeRec? = qr_codes.firstOrNull { it.id == id }
    fun service(id: Int?): ServiceRec? = services.firstOrNull { it.id == id }
    fun product(id: Int?): ProductRec? = services.flatMap { it.products }.firstOrNull { it.id == id }
    fun slot(id: Int?): SlotRec? = slots.firstOrNull { it.id == id }
    fun booking(id: Int?): BookingRec? = bookings.firstOrNull { it.id == id }
    fun order(id: Int?): OrderRec? = orders.firstOrNull { it.id == id }
    fun reclamation(id: Int?): ReclamationRec? = reclamations.firstOrNull { it.id == id }
    fun situation(id: Int?): SituationRec? = situations.firstOrNull { it.id == id }
    fun team(id: Int?): TeamRec? = teams.firstOrNull { it.id == id }
    fun channel(id: Int?): ChannelRec? = channels.firstOrNull { it.id == id }
    fun callGroup(id: Int?): CallGroupRec? = call_groups.firstOrNull { it.id == id }
    fun call(id: String?): CallRec? = calls.firstOrNull { it.id == id }
    fun mediaRec(id: Int?): MediaRec? = media.firstOrNull { it.id == id }

    /** Teams of a user in a hotel: those they belong to or lead. */
    fun teamsOf(userId: Int, hotelId: Int): List<TeamRec> =
        teams.filter { it.hotel_id == hotelId && (userId in it.member_ids || it.manager_id == userId) }

    /** A user is deactivated once every membership they have is switched off. */
    fun isDeactivated(user: UserRec): Boolean {
        val mine = members.filter { it.user_id == user.id }
        return mine.isNotEmpty() && mine.none { it.is_active }
    }

    fun sessionUser(token: String?): UserRec? = sessions.firstOrNull { it.token == token }?.let { user(it.user_id) }

    fun signIn(user: UserRec, deviceName: String?): String {
        val token = randomToken(40)
        sessions += SessionRec(token, user.id, deviceName, now())
        return token
    }

    fun revokeTokens(userId: Int) { sessions.removeAll { it.user_id == userId } }

    /** The next free id of a list of records. */
    fun <T> nextId(list: List<T>, id: (T) -> Int): Int = (list.maxOfOrNull(id) ?: 0) + 1

    fun media(mime: String, bytes: ByteArray): MediaRec =
        MediaRec(nextId(media) { it.id }, mime).also { it.bytes = bytes; media += it }

    fun mediaBytes(m: MediaRec): ByteArray? = m.bytes ?: m.file?.let { File(dir, it).takeIf(File::isFile)?.readBytes() }

    /** Absolute URL under which [mediaId] is served (with the bearer token). */
    fun mediaUrl(mediaId: Int?): String? = mediaId?.let { "${region.api_url}media/$it" }

    // ---- subscriptions ----

    fun subscriptionActive(h: HotelRec): Boolean = parse(h.subscription.ends_at)?.isAfter(Instant.now()) == true

    fun daysRemaining(h: HotelRec): Int {
        val end = parse(h.subscription.ends_at) ?: return 0
        val seconds = Duration.between(Instant.now(), end).seconds
        return if (seconds <= 0) 0 else ((seconds + 86_399) / 86_400).toInt()
    }

    // ---- realtime and notifications ----

    /** The private channels a user's realtime link may subscribe to. */
    fun realtimeChannels(userId: Int): List<String> = listOf("private-user.$userId")

    /** Stores a notification for [userId] and wakes their realtime link. */
    fun notify(userId: Int, hotelId: Int, type: String, title: String, body: String?, data: Map<String, Any?>): NotificationRec {
        val json = gson.toJsonTree(data).asJsonObject
        val n = NotificationRec(nextId(notifications) { it.id }, userId, hotelId, type, title, body, json, null, now())
        notifications += n
        ReplacementServer.wake(userId)
        return n
    }

    // ---- localisation ----

    /** The text for [locale], else the hotel's first language's, else English, else any. */
    fun localized(texts: Map<String, String>, locale: String?, hotel: HotelRec?): String? =
        texts[locale]?.takeIf { it.isNotBlank() }
            ?: hotel?.active_languages?.firstNotNullOfOrNull { texts[it]?.takeIf(String::isNotBlank) }
            ?: texts["en"]?.takeIf { it.isNotBlank() }
            ?: texts.values.firstOrNull { it.isNotBlank() }

    companion object {
        private val random = SecureRandom()
        private val ALPHANUM = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

        fun randomToken(length: Int): String =
            (1..length).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")

        fun randomCode(length: Int): String = (1..length).map { ALPHANUM[random.nextInt(ALPHANUM.length)] }.joinToString("")

        // ---- time: UTC, whole seconds ----
        fun now(): String = iso(Instant.now())
        fun iso(i: Instant): String = DateTimeFormatter.ISO_INSTANT.format(i.truncatedTo(ChronoUnit.SECONDS))
        fun parse(s: String?): Instant? = s?.let { runCatching { Instant.parse(it) }.getOrNull() }
        fun day(s: String?): LocalDate? = parse(s)?.atZone(ZoneOffset.UTC)?.toLocalDate()
        fun today(): LocalDate = LocalDate.now(ZoneOffset.UTC)
        fun minutesBetween(from: String?, to: String?): Double? {
            val a = parse(from) ?: return null
            val b = parse(to) ?: return null
            return Duration.between(a, b).seconds / 60.0
        }

        /** Loads stubs/server/seed.json from [stubsDir]. */
        fun load(stubsDir: File): Store {
            val dir = File(stubsDir, "server")
            val tree = JsonParser.parseString(File(dir, "seed.json").readText())
            val store = Gson().fromJson(resolveTimes(tree), Store::class.java)
            store.dir = dir
            return store
        }

        private val RELATIVE = Regex("""^([@#%])([+-]\d+)([dhm])(?: (\d\d):(\d\d))?$""")

        /**
         * The seed gives times relative to the load, so its history stays recent:
         * "@-2d 09:30" is two days ago at 09:30 UTC, "@-45m" 45 minutes ago (ISO instant);
         * "#+3d" is a date ("yyyy-MM-dd"); "%-1d 08:00" is "yyyy-MM-dd HH:mm" (receptionist tags).
         */
        private fun resolveTimes(e: JsonElement): JsonElement = when {
            e is JsonObject -> JsonObject().also { o -> e.entrySet().forEach { (k, v) -> o.add(k, resolveTimes(v)) } }
            e is JsonArray -> JsonArray().also { a -> e.forEach { a.add(resolveTimes(it)) } }
            e is JsonPrimitive && e.isString -> RELATIVE.matchEntire(e.asString)?.let { JsonPrimitive(relative(it)) } ?: e
            else -> e
        }

        private fun relative(m: MatchResult): String {
            val (kind, amount, unit, hh, mm) = m.destructured
            val n = amount.toLong()
            var t = Instant.now().truncatedTo(ChronoUnit.MINUTES).atZone(ZoneOffset.UTC)
            t = when (unit) { "d" -> t.plusDays(n); "h" -> t.plusHours(n); else -> t.plusMinutes(n) }
            if (hh.isNotEmpty()) t = t.with(LocalTime.of(hh.toInt(), mm.toInt()))
            return when (kind) {
                "#" -> t.toLocalDate().toString()
                "%" -> t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                else -> iso(t.toInstant())
            }
        }
    }
}

/** What each role may do, as the app gates it (SessionStore). */
object Roles {
    val ALL = listOf("owner", "admin_hotel", "manager", "receptionist", "staff")
    fun manage(role: String?) = role in setOf("owner", "admin_hotel")
    fun participants(role: String?) = role in setOf("owner", "admin_hotel", "manager")
    fun dispatch(role: String?) = role in setOf("owner", "admin_hotel", "manager", "receptionist")
}
