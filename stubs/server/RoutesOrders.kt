// Part of the replacement server standing in for the app's backend, which can't be had here: orders and voice orders (api.md §1.8).
package stubs.server

fun orderRoutes(r: Router) {
    r.get("/api/hotels/{hotel}/orders") { c ->
        c.requireMember()
        val wanted = when (val status = c.query("status")) {
            null -> null
            "pending" -> setOf("pending", "in_progress")
            "closed" -> setOf("delivered", "cancelled")
            else -> setOf(status)
        }
        obj("data" to c.store.orders
            .filter { it.hotel_id == c.hotel.id && (wanted == null || it.status in wanted) }
            .sortedWith(compareByDescending<OrderRec> { it.created_at.orEmpty() }.thenByDescending { it.id })
            .map { orderSummary(c.store, it, c.locale) })
    }

    r.get("/api/hotels/{hotel}/order-counts") { c ->
        c.requireMember()
        val mine = c.store.orders.filter { it.hotel_id == c.hotel.id }
        obj("pending" to mine.count { it.status == "pending" }, "in_progress" to mine.count { it.status == "in_progress" })
    }

    r.get("/api/hotels/{hotel}/orders/{order}") { c ->
        c.requireMember()
        obj("order" to orderDetail(c.store, hotelOrder(c), c.locale))
    }

    r.patch("/api/hotels/{hotel}/orders/{order}/status") { c ->
        c.requireMember()
        val order = hotelOrder(c)
        val status = c.json().text("status")
        if (status !in ORDER_STATUSES) fail(422, "The selected status is invalid.")
        order.status = status!!
        order.closed_at = if (order.isOpen()) null else Store.now()
        ok("Order status updated.")
    }

    r.post("/api/hotels/{hotel}/orders/{order}/assign") { c ->
        c.requireDispatch()
        val order = hotelOrder(c)
        val staffId = c.json().int("staff_id") ?: fail(422, "The staff id field is required.")
        val staff = c.store.activeMember(staffId, c.hotel.id) ?: fail(422, "The selected staff member is not active in this hotel.")
        order.assigned_to = staff.user_id
        notifyAssigned(c.store, order, c.locale)
        ok("Order assigned.")
    }

    // Speech recognition can't be had here: the draft hears nothing and offers the hotel's rooms,
    // services and members, so the user builds the order by hand.
    r.post("/api/hotels/{hotel}/voice-orders/read") { c ->
        c.requireDispatch()
        val form = c.multipart()
        form.files["audio"] ?: fail(422, "The audio field is required.")
        val lang = form.field("lang") ?: c.locale
        val s = c.store
        obj("draft" to obj(
            "transcript" to "", "room" to null, "room_heard" to null, "items" to emptyList<Any>(),
            "assignee" to null, "assignee_heard" to null, "assignee_candidates" to emptyList<Any>(), "notes" to null,
            "warnings" to emptyList<Any>(),
            "choices" to obj(
                "rooms" to s.rooms.filter { it.hotel_id == c.hotel.id && it.is_active }.map { s.roomRef(it.id) },
                "services" to s.services.filter { it.hotel_id == c.hotel.id && it.is_active }
                    .map { obj("id" to it.id, "name" to s.localized(it.names, lang, c.hotel)) },
                "members" to s.activeMembers(c.hotel.id).mapNotNull { m ->
                    s.user(m.user_id)?.let { obj("id" to it.id, "name" to it.name, "role" to m.role) }
                },
            ),
        ))
    }

    r.post("/api/hotels/{hotel}/voice-orders") { c ->
        c.requireDispatch()
        val s = c.store
        val body = c.json()
        val roomId = body.int("room_id")
        if (roomId != null && s.room(roomId)?.hotel_id != c.hotel.id) fail(422, "The selected room is invalid.")
        val assignee = body.int("assigned_to")
        if (assignee != null && s.activeMember(assignee, c.hotel.id) == null) fail(422, "The selected assignee is invalid.")
        val lines = body.value("items")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        if (lines.isEmpty()) fail(422, "The items field is required.")
        val items = lines.mapIndexed { i, line ->
            val service = s.service(line.int("service_id"))?.takeIf { it.hotel_id == c.hotel.id && it.is_active }
                ?: fail(422, "The selected service is invalid.")
            val quantity = line.int("quantity") ?: 1
            if (quantity < 1) fail(422, "The quantity must be at least 1.")
            val price = service.price ?: "0.00"
            OrderItemRec(i + 1, service.id, null, quantity, price, service.pricing_type == "free")
        }
        val order = OrderRec(
            id = s.nextId(s.orders) { it.id }, hotel_id = c.hotel.id,
            number = (s.orders.filter { it.hotel_id == c.hotel.id }.maxOfOrNull { it.number } ?: 0) + 1,
            room_id = roomId, notes = body.text("notes"), currency = c.hotel.currency, items = items.toMutableList(),
            assigned_to = assignee, created_by = c.user.id, created_at = Store.now(),
        )
        s.orders += order
        if (assignee != null) notifyAssigned(s, order, c.locale)
        obj("order" to obj("id" to order.id, "number" to order.number))
    }
}

private val ORDER_STATUSES = setOf("pending", "in_progress", "delivered", "cancelled")

private fun hotelOrder(c: Call): OrderRec =
    c.store.order(c.pathInt("order"))?.takeIf { it.hotel_id == c.hotel.id } ?: fail(404, "Order not found.")

private fun notifyAssigned(s: Store, o: OrderRec, locale: String) {
    val assignee = o.assigned_to ?: return
    val where = s.room(o.room_id)?.let { "Room ${it.number} · " }.orEmpty()
    s.notify(assignee, o.hotel_id, "order_assigned", "Order #${o.number} assigned to you", where + s.itemLines(o, locale).joinToString(", "), mapOf("order_id" to o.id))
}

fun orderSummary(s: Store, o: OrderRec, locale: String) = obj(
    "id" to o.id, "number" to o.number, "guest" to guestView(o.guest), "room" to s.roomRef(o.room_id),
    "status" to o.status, "status_label" to orderStatusLabel(o.status), "total" to o.total(), "currency" to o.currency,
    "items_count" to o.items.sumOf { it.quantity }, "items_preview" to s.itemLines(o, locale).joinToString(", "),
    "assigned_to" to s.userRef(o.assigned_to), "reservation_reference" to o.reservation_reference, "notes" to o.notes,
    "created_at" to o.created_at, "created_by" to s.userRef(o.created_by),
)

fun orderDetail(s: Store, o: OrderRec, locale: String) = obj(
    "id" to o.id, "number" to o.number, "guest" to guestView(o.guest), "room" to s.roomRef(o.room_id),
    "status" to o.status, "status_label" to orderStatusLabel(o.status), "notes" to o.notes, "total" to o.total(),
    "currency" to o.currency, "assigned_to" to s.userRef(o.assigned_to), "reservation_reference" to o.reservation_reference,
    "check_in" to o.check_in, "check_out" to o.check_out,
    "items" to o.items.map {
        obj(
            "id" to it.id, "service_name" to s.serviceName(it.service_id, locale),
            "product_name" to s.productName(it.product_id, locale, o.hotel_id), "quantity" to it.quantity,
            "unit_price" to money(amount(it.unit_price)), "currency" to o.currency, "subtotal" to money(it.subtotal()),
            "status" to it.status, "is_complimentary" to it.is_complimentary,
        )
    },
    "created_at" to o.created_at,
    "qr_code" to s.qrCode(o.qr_id)?.let { obj("id" to it.id, "code" to it.code, "label" to it.label) },
    "created_by" to s.userRef(o.created_by),
)
