// Part of the replacement server standing in for the app's backend, which can't be had here: views shared by several route groups (people, rooms, orders, urgences, notifications, calls).
package stubs.server

import java.util.Locale

fun money(v: Double): String = String.format(Locale.US, "%.2f", v)
fun amount(s: String?): Double = s?.trim()?.toDoubleOrNull() ?: 0.0

/** `{id, name, email}` of a user, or null. */
fun Store.userRef(id: Int?) = user(id)?.let { obj("id" to it.id, "name" to it.name, "email" to it.email) }

/** `{id, number, name}` of a room, or null. */
fun Store.roomRef(id: Int?) = room(id)?.let { obj("id" to it.id, "number" to it.number, "name" to it.name) }

fun guestView(g: GuestRec?) = g?.let { obj("id" to it.id, "name" to it.name, "email" to it.email, "phone" to it.phone) }

fun Store.serviceName(id: Int?, locale: String?): String? = service(id)?.let { localized(it.names, locale, hotel(it.hotel_id)) }
fun Store.productName(id: Int?, locale: String?, hotelId: Int): String? = product(id)?.let { localized(it.names, locale, hotel(hotelId)) }

fun OrderItemRec.subtotal(): Double = if (is_complimentary) 0.0 else amount(unit_price) * quantity
fun OrderRec.total(): String = money(items.sumOf { it.subtotal() })
fun OrderRec.isOpen(): Boolean = status == "pending" || status == "in_progress"

fun orderStatusLabel(status: String): String = when (status) {
    "pending" -> "Pending"
    "in_progress" -> "In progress"
    "delivered" -> "Delivered"
    "cancelled" -> "Cancelled"
    else -> status
}

/** "2× Club sandwich" per line of an order. */
fun Store.itemLines(o: OrderRec, locale: String?): List<String> =
    o.items.map { "${it.quantity}× ${productName(it.product_id, locale, o.hotel_id) ?: serviceName(it.service_id, locale) ?: "?"}" }

// ---- urgences ----

/** Who an urgence rings: every active member but the declarer, or the chosen ones. */
fun Store.urgenceTargets(u: UrgenceRec): List<Int> =
    if (u.target_all) activeMembers(u.hotel_id).map { it.user_id }.filter { it != u.declared_by } else u.target_ids

/** Pending, aimed at [userId] and not yet acknowledged by them. */
fun Store.isRinging(u: UrgenceRec, userId: Int): Boolean =
    u.status == "pending" && userId != u.declared_by && userId in urgenceTargets(u) && userId !in u.acks

/** An UrgenceItem as [viewerId] sees it, the situation title in [locale]. */
fun Store.urgenceView(u: UrgenceRec, viewerId: Int, locale: String?): Map<String, Any?> {
    val hotel = hotel(u.hotel_id)
    val manager = Roles.participants(activeMember(viewerId, u.hotel_id)?.role)
    val reclamation = reclamation(u.reclamation_id)?.let { r ->
        obj(
            "id" to r.id, "subject" to r.subject, "description" to r.description, "priority" to r.priority,
            "type" to r.type, "guest_name" to r.guest_name, "room_number" to room(r.room_id)?.number,
            "has_audio" to (r.audio_id != null), "audio_url" to mediaUrl(r.audio_id),
        )
    }
    val order = order(u.order_id)?.let { o ->
        obj(
            "id" to o.id, "number" to o.number, "room_number" to room(o.room_id)?.number, "guest_name" to o.guest?.name,
            "total" to o.total(), "currency" to o.currency, "status" to o.status, "items_summary" to itemLines(o, locale),
            "items" to o.items.map {
                obj("service_name" to serviceName(it.service_id, locale), "product_name" to productName(it.product_id, locale, o.hotel_id), "quantity" to it.quantity)
            },
        )
    }
    val reservation = booking(u.booking_id)?.let { b ->
        val slot = slot(b.slot_id)
        obj(
            "id" to b.id, "service_name" to serviceName(slot?.service_id, locale), "slot_label" to slot?.label,
            "slot_time" to slot?.slot_time, "date" to b.booking_date, "party_size" to b.party_size, "guest_name" to b.guest_name,
        )
    }
    return obj(
        "id" to u.id, "hotel_id" to u.hotel_id, "call_type" to u.call_type,
        "reclamation" to reclamation, "order" to order, "reservation" to reservation,
        "hotel_name" to hotel?.name, "declared_by" to user(u.declared_by)?.name, "is_mine" to (u.declared_by == viewerId),
        "situation_title" to situation(u.situation_id)?.let { localized(it.titles, locale, hotel) },
        "has_voice" to (u.voice_id != null), "voice_url" to mediaUrl(u.voice_id), "voice_duration_ms" to u.voice_duration_ms,
        "target_all" to u.target_all, "status" to u.status, "reminder_interval_min" to u.reminder_interval,
        "assigned_to_id" to u.assigned_to, "assigned_to_name" to user(u.assigned_to)?.name,
        "assigned_to_me" to (u.assigned_to != null && u.assigned_to == viewerId),
        "can_change_status" to (u.declared_by == viewerId || u.assigned_to == viewerId || manager),
        "can_assign" to (u.status == "pending" && u.assigned_to != viewerId && (viewerId in urgenceTargets(u) || manager)),
        "acknowledged" to (viewerId in u.acks), "created_at" to u.created_at,
    )
}

// ---- notifications and calls ----

fun notificationView(n: NotificationRec) = obj(
    "id" to n.id, "hotel_id" to n.hotel_id, "type" to n.type, "title" to n.title, "body" to n.body,
    "data" to n.data, "read_at" to n.read_at, "created_at" to n.created_at,
)

/** The newest call still ringing for [userId], as IncomingCall, or null (rings gone unanswered are settled first). */
fun Store.incomingCall(userId: Int): Map<String, Any?>? {
    settleCalls()
    return calls
        .filter { c -> c.isLive() && c.participants.any { it.user_id == userId && it.status == "ringing" && !it.initiator } }
        .maxByOrNull { it.created_at.orEmpty() }
        ?.let { c -> obj("call_id" to c.id, "hotel_id" to c.hotel_id, "caller_id" to c.caller_id, "caller_name" to user(c.caller_id)?.name) }
}
