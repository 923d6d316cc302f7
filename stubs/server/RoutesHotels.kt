// Part of the replacement server standing in for the app's backend, which can't be had here: hotels, stats, feedbacks and daily reports (api.md §1.4).
package stubs.server

import java.time.Instant
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.roundToInt

fun hotelRoutes(r: Router) {
    r.get("/api/hotels") { c ->
        val s = c.store
        obj(
            "hotels" to s.members.filter { it.user_id == c.user.id && it.is_active }
                .mapNotNull { m -> s.hotel(m.hotel_id)?.let { hotelView(it, m.role) } },
            "available_languages" to s.settings.languages.map { obj("code" to it.code, "label" to it.label) },
            "can_create_hotel" to c.user.can_create_hotel,
        )
    }

    r.post("/api/hotels") { c ->
        val s = c.store
        if (!c.user.can_create_hotel) fail(403, "This action is unauthorized.")
        val body = c.json()
        val name = body.text("name") ?: fail(422, "The name field is required.")
        val email = body.text("email") ?: fail(422, "The email field is required.")
        val known = s.settings.languages.map { it.code }
        val languages = body.strings("active_languages").orEmpty().filter { it in known }.distinct()
        if (languages.isEmpty()) fail(422, "Choose at least one language.")
        val hotel = HotelRec(
            id = s.nextId(s.hotels) { it.id }, name = name, email = email, phone = body.text("phone"),
            address = body.text("address"), city = body.text("city"), country = body.text("country"),
            timezone = body.text("timezone") ?: "UTC", active_languages = languages.toMutableList(),
            subscription = SubscriptionRec("trial", Store.iso(Instant.now().plusSeconds(s.settings.trial_days * 86_400L)), s.hotels.firstOrNull()?.subscription?.contact_email),
            created_at = Store.now(),
        )
        s.hotels += hotel
        s.members += MemberRec(user_id = c.user.id, hotel_id = hotel.id, role = "owner")
        obj("hotel" to hotelView(hotel, "owner"))
    }

    r.get("/api/hotels/{hotel}/stats") { c ->
        c.requireManage()
        obj("stats" to Stats(c.store, c.hotel.id).period(c.query("period") ?: "week"))
    }

    r.get("/api/hotels/{hotel}/stats/feedbacks") { c ->
        c.requireManage()
        val s = c.store
        val days = Stats.days(c.query("period") ?: "week")
        val from = Store.today().minusDays(days - 1L)
        obj("feedbacks" to s.feedbacks
            .filter { it.hotel_id == c.hotel.id && (Store.day(it.created_at)?.let { d -> !d.isBefore(from) } == true) }
            .sortedByDescending { it.created_at }
            .map { f ->
                obj(
                    "id" to f.id, "order_id" to f.order_id, "order_number" to s.order(f.order_id)?.number, "rating" to f.rating,
                    "comment" to f.comment, "guest_name" to f.guest_name, "created_at" to f.created_at,
                )
            })
    }

    r.get("/api/hotels/{hotel}/reports") { c ->
        c.requireManage()
        val stats = Stats(c.store, c.hotel.id)
        val yesterday = Store.today().minusDays(1)
        obj("reports" to (0L until 30L).map { yesterday.minusDays(it) }.filter { stats.hasActivity(it) }.map { d ->
            obj(
                "id" to Stats.reportId(d), "date" to d.toString(), "orders" to stats.ordersCreated(d).size,
                "reclamations" to stats.reclamationsOpened(d).size, "urgences" to stats.urgencesDeclared(d).size,
                "feedbacks" to stats.feedbacks(d).size,
            )
        })
    }

    r.get("/api/hotels/{hotel}/reports/{date}") { c ->
        c.requireManage()
        val date = runCatching { LocalDate.parse(c.path("date")) }.getOrNull() ?: fail(404, "No report for this date.")
        val stats = Stats(c.store, c.hotel.id)
        if (date.isAfter(Store.today()) || !stats.hasActivity(date)) fail(404, "No report for this date.")
        obj("report" to stats.daily(date))
    }
}

fun hotelView(h: HotelRec, role: String?) = obj(
    "id" to h.id, "name" to h.name, "city" to h.city, "country" to h.country, "email" to h.email, "phone" to h.phone, "role" to role,
)

/** The figures of one hotel, computed from the store: per day, per period, per member. */
class Stats(private val s: Store, private val hotelId: Int) {
    private val orders = s.orders.filter { it.hotel_id == hotelId }
    private val reclamations = s.reclamations.filter { it.hotel_id == hotelId }
    private val urgences = s.urgences.filter { it.hotel_id == hotelId }
    private val feedbackList = s.feedbacks.filter { it.hotel_id == hotelId }
    private val bookings = s.bookings.filter { it.hotel_id == hotelId }

    private fun on(t: String?, d: LocalDate) = Store.day(t) == d
    private fun within(t: String?, range: ClosedRange<LocalDate>) = Store.day(t)?.let { it in range } == true

    fun ordersCreated(d: LocalDate) = orders.filter { on(it.created_at, d) }
    fun ordersDelivered(d: LocalDate) = orders.filter { it.status == "delivered" && on(it.closed_at, d) }
    fun reclamationsOpened(d: LocalDate) = reclamations.filter { on(it.created_at, d) }
    fun reclamationsClosed(d: LocalDate) = reclamations.filter { it.status == "closed" && on(it.closed_at, d) }
    fun urgencesDeclared(d: LocalDate) = urgences.filter { on(it.created_at, d) }
    fun urgencesClosed(d: LocalDate) = urgences.filter { it.status == "closed" && on(it.closed_at, d) }
    fun feedbacks(d: LocalDate) = feedbackList.filter { on(it.created_at, d) }
    fun reservations(d: LocalDate) = bookings.filter { on(it.created_at, d) }

    fun hasActivity(d: LocalDate) = ordersCreated(d).isNotEmpty() || reclamationsOpened(d).isNotEmpty() ||
        urgencesDeclared(d).isNotEmpty() || feedbacks(d).isNotEmpty() || reservations(d).isNotEmpty() ||
        ordersDelivered(d).isNotEmpty()

    /** HotelStats over the last 7 ("week") or 30 ("month") days. */
    fun period(period: String): Map<String, Any?> {
        val days = days(period)
        val today = Store.today()
        val range = today.minusDays(days - 1L)..today
        val dates = (days - 1 downTo 0).map { today.minusDays(it.toLong()) }
        val created = orders.filter { within(it.created_at, range) }
        val delivered = orders.filter { it.status == "delivered" && within(it.closed_at, range) }
        val recl = reclamations.filter { within(it.created_at, range) }
        val closedRecl = recl.filter { it.status == "closed" }
        val urg = urgences.filter { within(it.created_at, range) }
        val fb = feedbackList.filter { within(it.created_at, range) }
        val members = members(range)
        return obj(
            "period" to period, "generated_at" to Store.now(),
            "series" to dates.map { d -> obj("d" to d.toString(), "orders" to ordersCreated(d).size, "reclamations" to reclamationsOpened(d).size) },
            "weekly" to (3 downTo 0).map { w ->
                val week = today.minusDays(w * 7L + 6)..today.minusDays(w * 7L)
                val u = urgences.filter { within(it.created_at, week) }
                obj(
                    "label" to week.start.toString(), "urgences_pending" to u.count { it.status != "closed" },
                    "urgences_closed" to u.count { it.status == "closed" },
                    "reclamations" to reclamations.count { within(it.created_at, week) },
                    "feedbacks" to feedbackList.count { within(it.created_at, week) },
                )
            },
            "trend" to (5 downTo 0).map { p ->
                val span = today.minusDays(p * days + days - 1L)..today.minusDays(p.toLong() * days)
                obj("label" to span.start.toString(), "orders" to orders.count { within(it.created_at, span) },
                    "reclamations" to reclamations.count { within(it.created_at, span) })
            },
            "orders" to obj("total" to created.size, "avg_minutes" to average(delivered.map { Store.minutesBetween(it.created_at, it.closed_at) })),
            "reservations" to obj("total" to bookings.count { within(it.created_at, range) }, "avg_minutes" to null),
            "reclamations" to obj(
                "total" to recl.size, "closed" to closedRecl.size, "open" to recl.size - closedRecl.size,
                "avg_minutes" to average(closedRecl.map { Store.minutesBetween(it.created_at, it.closed_at) }),
                "top_rooms" to topRooms(recl.map { it.room_id }),
            ),
            "urgences" to obj("total" to urg.size, "avg_minutes" to average(urg.filter { it.status == "closed" }.map { Store.minutesBetween(it.created_at, it.closed_at) })),
            "best_member" to members.filter { it.resolved > 0 }.maxByOrNull { it.resolved }?.let {
                obj("user_id" to it.userId, "name" to s.user(it.userId)?.name, "resolved" to it.resolved, "orders" to it.orders,
                    "reclamations" to it.reclamations, "urgences" to it.urgences)
            },
            "fastest_member" to members.filter { it.avgMinutes != null }.minByOrNull { it.avgMinutes!! }?.let {
                obj("user_id" to it.userId, "name" to s.user(it.userId)?.name, "avg_minutes" to it.avgMinutes, "orders" to it.orders)
            },
            "feedback" to obj("count" to fb.size, "avg_rating" to average(fb.map { it.rating?.toDouble() })),
        )
    }

    /** The DailyReport of [d]. */
    fun daily(d: LocalDate): Map<String, Any?> {
        val delivered = ordersDelivered(d)
        val fb = feedbacks(d)
        val counts: Map<String, (LocalDate) -> Int> = linkedMapOf(
            "orders_created" to { x -> ordersCreated(x).size }, "orders_delivered" to { x -> ordersDelivered(x).size },
            "reclamations_opened" to { x -> reclamationsOpened(x).size }, "reclamations_closed" to { x -> reclamationsClosed(x).size },
            "urgences_declared" to { x -> urgencesDeclared(x).size }, "urgences_closed" to { x -> urgencesClosed(x).size },
            "reservations" to { x -> reservations(x).size }, "feedback_count" to { x -> feedbacks(x).size },
        )
        val end = Store.parse(d.plusDays(1).toString() + "T00:00:00Z")!!
        fun openAtEnd(created: String?, closed: String?) =
            Store.parse(created)?.isBefore(end) == true && (Store.parse(closed)?.isBefore(end) != true)
        val members = members(d..d)
        fun member(m: MemberFigures?) = m?.let {
            obj("user_id" to it.userId, "name" to s.user(it.userId)?.name, "resolved" to it.resolved, "avg_minutes" to it.avgMinutes, "count" to it.orders)
        }
        return obj(
            "id" to reportId(d), "date" to d.toString(), "weekday" to d.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH),
            "metrics" to obj(
                "orders_created" to ordersCreated(d).size, "orders_delivered" to delivered.size,
                "orders_avg_minutes" to average(delivered.map { Store.minutesBetween(it.created_at, it.closed_at) }),
                "reclamations_opened" to reclamationsOpened(d).size, "reclamations_closed" to reclamationsClosed(d).size,
                "reclamations_avg_minutes" to average(reclamationsClosed(d).map { Store.minutesBetween(it.created_at, it.closed_at) }),
                "urgences_declared" to urgencesDeclared(d).size, "urgences_closed" to urgencesClosed(d).size,
                "urgences_avg_minutes" to average(urgencesClosed(d).map { Store.minutesBetween(it.created_at, it.closed_at) }),
                "reservations" to reservations(d).size, "feedback_count" to fb.size,
                "feedback_avg_rating" to average(fb.map { it.rating?.toDouble() }),
            ),
            "compare" to counts.mapValues { (_, count) ->
                val value = count(d).toDouble()
                val prev = count(d.minusDays(1)).toDouble()
                obj(
                    "value" to value, "prev_day" to prev, "last_week" to count(d.minusDays(7)).toDouble(),
                    "avg7" to round1((1L..7L).sumOf { count(d.minusDays(it)) } / 7.0),
                    "delta_pct" to if (prev == 0.0) null else round1((value - prev) / prev * 100),
                )
            },
            "snapshot" to obj(
                "orders_pending" to orders.count { openAtEnd(it.created_at, it.closed_at) },
                "reclamations_open" to reclamations.count { openAtEnd(it.created_at, it.closed_at) },
                "urgences_pending" to urgences.count { openAtEnd(it.created_at, it.closed_at) },
            ),
            "team" to obj(
                "best" to member(members.filter { it.resolved > 0 }.maxByOrNull { it.resolved }),
                "fastest" to member(members.filter { it.avgMinutes != null }.minByOrNull { it.avgMinutes!! }),
            ),
            "top_rooms" to topRooms(ordersCreated(d).map { it.room_id } + reclamationsOpened(d).map { it.room_id }),
            "trend14" to (13L downTo 0L).map { d.minusDays(it) }.map { x ->
                obj("label" to x.toString(), "orders" to ordersCreated(x).size, "reclamations" to reclamationsOpened(x).size)
            },
            "bars7" to (6L downTo 0L).map { d.minusDays(it) }.map { x ->
                obj("label" to x.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH), "urgences" to urgencesDeclared(x).size,
                    "urgences_closed" to urgencesClosed(x).size, "feedbacks" to feedbacks(x).size)
            },
            "orders_by_status" to ordersCreated(d).groupingBy { it.status }.eachCount(),
            "generated_at" to Store.now(),
        )
    }

    private class MemberFigures(val userId: Int, val orders: Int, val reclamations: Int, val urgences: Int, val avgMinutes: Double?) {
        val resolved get() = orders + reclamations + urgences
    }

    /** What each member resolved in [range]: orders delivered, reclamations and urgences closed. */
    private fun members(range: ClosedRange<LocalDate>): List<MemberFigures> =
        s.members.filter { it.hotel_id == hotelId }.map { m ->
            val delivered = orders.filter { it.assigned_to == m.user_id && it.status == "delivered" && within(it.closed_at, range) }
            MemberFigures(
                m.user_id, delivered.size,
                reclamations.count { it.closed_by == m.user_id && it.status == "closed" && within(it.closed_at, range) },
                urgences.count { it.assigned_to == m.user_id && it.status == "closed" && within(it.closed_at, range) },
                average(delivered.map { Store.minutesBetween(it.created_at, it.closed_at) }),
            )
        }

    private fun topRooms(roomIds: List<Int?>) = roomIds.filterNotNull().groupingBy { it }.eachCount()
        .entries.sortedByDescending { it.value }.take(3)
        .map { (id, n) -> obj("room" to s.room(id)?.number, "count" to n) }

    companion object {
        fun days(period: String) = if (period == "month") 30 else 7
        fun reportId(d: LocalDate) = d.year * 10_000 + d.monthValue * 100 + d.dayOfMonth
        fun round1(v: Double) = (v * 10).roundToInt() / 10.0
        fun average(values: List<Double?>): Double? = values.filterNotNull().takeIf { it.isNotEmpty() }?.let { round1(it.average()) }
    }
}
