// Part of the replacement server standing in for the app's backend, which can't be had here: services, their slots and the guests' slot bookings (api.md §1.7).
package stubs.server

import com.google.gson.JsonObject

fun serviceRoutes(r: Router) {
    r.get("/api/hotels/{hotel}/services") { c ->
        c.requireMember()
        obj(
            "services" to c.store.services.filter { it.hotel_id == c.hotel.id }.map { serviceView(c.store, it, c.locale) },
            "active_languages" to c.hotel.active_languages,
        )
    }

    r.post("/api/hotels/{hotel}/services") { c ->
        c.requireManage()
        val service = ServiceRec(id = c.store.nextId(c.store.services) { it.id }, hotel_id = c.hotel.id, currency = c.hotel.currency)
        applyService(service, c.json())
        c.store.services += service
        obj("service" to serviceView(c.store, service, c.locale))
    }

    r.put("/api/hotels/{hotel}/services/{service}") { c ->
        c.requireManage()
        val service = c.store.service(c.pathInt("service"))?.takeIf { it.hotel_id == c.hotel.id } ?: fail(404, "Service not found.")
        applyService(service, c.json())
        obj("service" to serviceView(c.store, service, c.locale))
    }

    r.get("/api/hotels/{hotel}/slot-bookings") { c ->
        c.requireMember()
        val s = c.store
        val serviceId = c.queryInt("service_id")
        val type = c.query("type")
        val rows = s.bookings.filter { it.hotel_id == c.hotel.id }.mapNotNull { b -> s.slot(b.slot_id)?.let { b to it } }
            .filter { (_, slot) -> serviceId == null || slot.service_id == serviceId }
            .filter { (_, slot) -> type == null || (type == "event") == (slot.type == "event") }
            .sortedWith(compareBy({ it.first.booking_date.orEmpty() }, { it.second.slot_time.orEmpty() }))
        obj(
            "bookings_by_service" to rows.groupBy { it.second.service_id }.map { (id, group) ->
                obj("service_id" to id, "service_name" to s.serviceName(id, c.locale), "bookings" to group.map { (b, slot) ->
                    obj(
                        "id" to b.id, "guest_name" to b.guest_name, "party_size" to b.party_size, "booking_date" to b.booking_date,
                        "status" to b.status,
                        "slot" to obj("id" to slot.id, "label" to slot.label, "slot_time" to slot.slot_time, "type" to slot.type, "event_date" to slot.event_date),
                    )
                })
            },
            "counts" to obj("confirmed" to rows.count { it.first.status == "confirmed" }, "cancelled" to rows.count { it.first.status == "cancelled" }),
        )
    }

    r.patch("/api/hotels/{hotel}/slot-bookings/{booking}/status") { c ->
        c.requireMember()
        val booking = c.store.booking(c.pathInt("booking"))?.takeIf { it.hotel_id == c.hotel.id } ?: fail(404, "Booking not found.")
        val status = c.json().text("status")
        if (status != "confirmed" && status != "cancelled") fail(422, "The selected status is invalid.")
        booking.status = status
        ok("Booking updated.")
    }
}

/** The service form replaces what it holds: names (at least one), descriptions, pricing. */
private fun applyService(service: ServiceRec, body: JsonObject) {
    val names = body.textMap("name")?.takeIf { it.isNotEmpty() } ?: fail(422, "The name field is required.")
    service.names = names.toMutableMap()
    service.descriptions = body.textMap("description").orEmpty().toMutableMap()
    service.pricing_type = body.text("pricing_type") ?: "fixed"
    service.price = body.text("price")?.let { p -> p.toDoubleOrNull()?.let(::money) ?: fail(422, "The price must be a number.") }
    service.currency = body.text("currency") ?: service.currency
}

fun serviceView(s: Store, v: ServiceRec, locale: String): Map<String, Any?> {
    val hotel = s.hotel(v.hotel_id)
    return obj(
        "id" to v.id, "name" to s.localized(v.names, locale, hotel), "names" to v.names,
        "description" to s.localized(v.descriptions, locale, hotel), "descriptions" to v.descriptions,
        "price" to v.price, "currency" to v.currency, "icon" to v.icon, "is_active" to v.is_active,
        "pricing_type" to v.pricing_type, "delivery_time" to v.delivery_time,
        "products" to v.products.map { p ->
            obj(
                "id" to p.id, "name" to s.localized(p.names, locale, hotel), "names" to p.names,
                "description" to s.localized(p.descriptions, locale, hotel), "descriptions" to p.descriptions,
                "price" to p.price, "currency" to (p.currency ?: v.currency), "image" to p.image, "delivery_time" to p.delivery_time,
            )
        },
    )
}
