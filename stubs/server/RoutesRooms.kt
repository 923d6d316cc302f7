// Part of the replacement server standing in for the app's backend, which can't be had here: rooms and QR codes with their scans (api.md §1.5–1.6).
package stubs.server

import com.google.gson.JsonObject

fun roomRoutes(r: Router) {
    r.get("/api/hotels/{hotel}/rooms") { c ->
        c.requireMember()
        obj(
            "rooms" to c.store.rooms.filter { it.hotel_id == c.hotel.id }.sortedBy { it.number }.map { roomView(c.store, it) },
            "max_beds" to c.hotel.max_beds,
        )
    }

    r.post("/api/hotels/{hotel}/rooms") { c ->
        c.requireManage()
        val room = RoomRec(id = c.store.nextId(c.store.rooms) { it.id }, hotel_id = c.hotel.id)
        applyRoom(c, room, c.json())
        c.store.rooms += room
        ok("Room created.")
    }

    r.put("/api/hotels/{hotel}/rooms/{room}") { c ->
        c.requireManage()
        applyRoom(c, hotelRoom(c), c.json())
        ok("Room updated.")
    }

    r.get("/api/hotels/{hotel}/rooms/{room}") { c ->
        c.requireMember()
        val s = c.store
        val room = hotelRoom(c)
        obj(
            "room" to roomView(s, room),
            "qr_codes" to s.qr_codes.filter { it.room_id == room.id }.map { q ->
                obj("id" to q.id, "code" to q.code, "type" to q.type, "label" to q.label, "scan_count" to scansOf(s, q).size,
                    "is_active" to q.is_active, "last_scanned_at" to scansOf(s, q).firstOrNull()?.scanned_at)
            },
            "pending_orders" to s.orders.filter { it.room_id == room.id && it.isOpen() }.sortedByDescending { it.created_at }.map { o ->
                obj("id" to o.id, "number" to o.number, "guest" to guestView(o.guest), "status" to o.status,
                    "status_label" to orderStatusLabel(o.status), "total" to o.total(), "currency" to o.currency,
                    "items_count" to o.items.sumOf { it.quantity }, "created_at" to o.created_at)
            },
            "max_beds" to c.hotel.max_beds,
        )
    }

    r.get("/api/hotels/{hotel}/qr-codes") { c ->
        c.requireMember()
        obj("qr_codes" to c.store.qr_codes.filter { it.hotel_id == c.hotel.id }.sortedByDescending { it.created_at }.map { qrView(c.store, it) })
    }

    r.post("/api/hotels/{hotel}/qr-codes") { c ->
        c.requireManage()
        val s = c.store
        val body = c.json()
        val type = body.text("type")
        if (type != "room" && type != "ads") fail(422, "The selected type is invalid.")
        val roomId = if (type == "room") {
            body.int("room_id")?.takeIf { s.room(it)?.hotel_id == c.hotel.id } ?: fail(422, "A room of this hotel is required.")
        } else null
        var code: String
        do code = Store.randomCode(8) while (s.qr_codes.any { it.code == code })
        s.qr_codes += QrCodeRec(
            id = s.nextId(s.qr_codes) { it.id }, hotel_id = c.hotel.id, code = code, type = type,
            label = body.text("label") ?: s.room(roomId)?.let { "Room ${it.number}" }, description = body.text("description"),
            room_id = roomId, created_at = Store.now(),
        )
        ok("QR code created.")
    }

    r.get("/api/hotels/{hotel}/qr-codes/{qr}") { c ->
        c.requireMember()
        val qr = c.store.qrCode(c.pathInt("qr"))?.takeIf { it.hotel_id == c.hotel.id } ?: fail(404, "QR code not found.")
        obj(
            "qr_code" to qrView(c.store, qr),
            "recent_scans" to scansOf(c.store, qr).take(20).map {
                obj("id" to it.id, "ip_address" to it.ip_address, "city" to it.city, "country" to it.country, "scanned_at" to it.scanned_at)
            },
        )
    }
}

private val ROOM_TYPES = setOf("standard", "deluxe", "suite", "penthouse", "family", "single", "double", "twin")
private val ROOM_STATUSES = setOf("available", "occupied", "maintenance")

private fun hotelRoom(c: Call): RoomRec =
    c.store.room(c.pathInt("room"))?.takeIf { it.hotel_id == c.hotel.id } ?: fail(404, "Room not found.")

/** The whole form of a room: number and beds checked, blank name and floor cleared. */
private fun applyRoom(c: Call, room: RoomRec, body: JsonObject) {
    val number = body.text("number") ?: fail(422, "The number field is required.")
    if (c.store.rooms.any { it.hotel_id == c.hotel.id && it.id != room.id && it.number.equals(number, ignoreCase = true) }) {
        fail(422, "The number has already been taken.")
    }
    val beds = body.int("bed_number") ?: room.bed_number
    if (beds < 1 || beds > c.hotel.max_beds) fail(422, "The bed number must be between 1 and ${c.hotel.max_beds}.")
    val type = body.text("type") ?: room.type
    if (type != null && type !in ROOM_TYPES) fail(422, "The selected type is invalid.")
    val status = body.text("status") ?: room.status
    if (status != null && status !in ROOM_STATUSES) fail(422, "The selected status is invalid.")
    room.number = number
    room.name = body.text("name")
    room.floor = body.text("floor")
    room.type = type
    room.bed_number = beds
    room.status = status
    room.is_active = body.bool("is_active") ?: room.is_active
}

fun roomView(s: Store, r: RoomRec) = obj(
    "id" to r.id, "number" to r.number, "name" to r.name, "floor" to r.floor, "type" to r.type,
    "bed_number" to r.bed_number, "status" to r.status, "is_active" to r.is_active,
    "qr_codes_count" to s.qr_codes.count { it.room_id == r.id },
    "pending_orders_count" to s.orders.count { it.room_id == r.id && it.isOpen() },
)

/** A code's scans, newest first. */
fun scansOf(s: Store, q: QrCodeRec): List<ScanRec> = s.scans.filter { it.qr_id == q.id }.sortedByDescending { it.scanned_at }

fun qrView(s: Store, q: QrCodeRec) = obj(
    "id" to q.id, "code" to q.code, "type" to q.type, "label" to q.label, "description" to q.description,
    "room" to s.roomRef(q.room_id), "scan_count" to scansOf(s, q).size, "scan_url" to "${s.region.web_url}q/${q.code}",
    "is_active" to q.is_active, "last_scanned_at" to scansOf(s, q).firstOrNull()?.scanned_at, "created_at" to q.created_at,
)
