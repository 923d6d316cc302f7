// Part of the replacement server standing in for the app's backend, which can't be had here: staff urgences and their situations (api.md §1.15).
package stubs.server

fun urgenceRoutes(r: Router) {
    // Across every hotel of the caller: the urgences they declared, are aimed at or were assigned.
    r.get("/api/urgences/mine") { c ->
        val s = c.store
        val me = c.user.id
        val hotels = s.members.filter { it.user_id == me && it.is_active }.map { it.hotel_id }.toSet()
        val status = c.query("status")
        obj("urgences" to s.urgences
            .filter { it.hotel_id in hotels && (it.declared_by == me || it.assigned_to == me || me in s.urgenceTargets(it)) }
            .filter { status == null || it.status == status }
            .sortedWith(compareByDescending<UrgenceRec> { it.created_at.orEmpty() }.thenByDescending { it.id })
            .map { s.urgenceView(it, me, c.locale) })
    }

    // Registered before /urgences/{urgence}, which would match "active" too.
    r.get("/api/hotels/{hotel}/urgences/active") { c ->
        c.requireMember()
        val s = c.store
        obj("urgences" to s.urgences.filter { it.hotel_id == c.hotel.id && it.status == "pending" && c.user.id in s.urgenceTargets(it) }
            .sortedByDescending { it.created_at.orEmpty() }.map { s.urgenceView(it, c.user.id, c.locale) })
    }

    r.get("/api/hotels/{hotel}/urgences/{urgence}") { c ->
        c.requireMember()
        obj("urgence" to c.store.urgenceView(hotelUrgence(c), c.user.id, c.locale))
    }

    r.post("/api/hotels/{hotel}/urgences/{urgence}/acknowledge") { c ->
        c.requireMember()
        val u = hotelUrgence(c)
        if (c.user.id !in u.acks) u.acks += c.user.id
        ok("Urgence acknowledged.")
    }

    // Takes the urgence: the caller becomes its assignee.
    r.post("/api/hotels/{hotel}/urgences/{urgence}/assign") { c ->
        c.requireMember()
        val s = c.store
        val u = hotelUrgence(c)
        if (u.assigned_to != c.user.id) {
            if (s.urgenceView(u, c.user.id, c.locale)["can_assign"] != true) fail(403, "You cannot take this urgence.")
            u.assigned_to = c.user.id
            if (c.user.id !in u.acks) u.acks += c.user.id
            wakeUrgence(s, u)
        }
        obj("urgence" to s.urgenceView(u, c.user.id, c.locale))
    }

    r.post("/api/hotels/{hotel}/urgences/{urgence}/status") { c ->
        c.requireMember()
        val s = c.store
        val u = hotelUrgence(c)
        val status = c.json().text("status")
        if (status != "pending" && status != "closed") fail(422, "The selected status is invalid.")
        if (s.urgenceView(u, c.user.id, c.locale)["can_change_status"] != true) fail(403, "This action is unauthorized.")
        u.status = status
        u.closed_at = if (status == "closed") Store.now() else null
        wakeUrgence(s, u)
        obj("urgence" to s.urgenceView(u, c.user.id, c.locale))
    }

    // Multipart: situation_id and/or audio (+ duration_ms), target_all "1" or target_ids[],
    // optional reclamation_id or order_id and reminder_interval (minutes).
    r.post("/api/hotels/{hotel}/urgences") { c ->
        c.requireMember()
        val s = c.store
        val form = c.multipart()
        val situation = form.int("situation_id")?.let { id ->
            s.situation(id)?.takeIf { it.hotel_id == c.hotel.id } ?: fail(422, "The selected situation is invalid.")
        }
        val audio = form.files["audio"]?.takeIf { it.bytes.isNotEmpty() }
        // An escalated reclamation speaks for itself: its voice note is optional.
        if (situation == null && audio == null && form.int("reclamation_id") == null) fail(422, "A situation or a voice note is required.")
        val targetAll = form.field("target_all") == "1"
        val targets = if (targetAll) emptyList() else form.ints("target_ids[]").distinct().filter { it != c.user.id }
        if (!targetAll && targets.isEmpty()) fail(422, "Choose whom to alert.")
        if (targets.any { s.activeMember(it, c.hotel.id) == null }) fail(422, "The selected targets are invalid.")
        val reclamation = form.int("reclamation_id")?.let { id ->
            s.reclamation(id)?.takeIf { it.hotel_id == c.hotel.id } ?: fail(422, "The selected reclamation is invalid.")
        }
        val order = form.int("order_id")?.let { id ->
            s.order(id)?.takeIf { it.hotel_id == c.hotel.id } ?: fail(422, "The selected order is invalid.")
        }
        val u = UrgenceRec(
            id = s.nextId(s.urgences) { it.id }, hotel_id = c.hotel.id, declared_by = c.user.id, situation_id = situation?.id,
            voice_id = audio?.let { s.media(it.mime.takeIf { m -> m != "application/octet-stream" } ?: "audio/mp4", it.bytes).id },
            voice_duration_ms = if (audio != null) form.int("duration_ms") ?: 0 else null,
            target_all = targetAll, target_ids = targets.toMutableList(), reclamation_id = reclamation?.id, order_id = order?.id,
            reminder_interval = form.int("reminder_interval")?.takeIf { it > 0 }, created_at = Store.now(),
        )
        s.urgences += u
        wakeUrgence(s, u)
        ok("Urgence declared.")
    }

    // ---- situations: managers see them all, the others the active ones ----
    r.get("/api/hotels/{hotel}/urgence-situations") { c ->
        c.requireMember()
        val all = Roles.manage(c.member.role)
        obj("situations" to c.store.situations.filter { it.hotel_id == c.hotel.id && (all || it.is_active) }
            .sortedWith(compareBy({ it.sort_order }, { it.id })).map { situationView(c, it) })
    }

    r.post("/api/hotels/{hotel}/urgence-situations") { c ->
        c.requireManage()
        val s = c.store
        val body = c.json()
        val situation = SituationRec(
            id = s.nextId(s.situations) { it.id }, hotel_id = c.hotel.id, titles = titles(body.textMap("title")),
            sort_order = body.int("sort_order") ?: ((s.situations.filter { it.hotel_id == c.hotel.id }.maxOfOrNull { it.sort_order } ?: 0) + 1),
            is_active = body.bool("is_active") ?: true,
        )
        s.situations += situation
        obj("situation" to situationView(c, situation))
    }

    r.put("/api/hotels/{hotel}/urgence-situations/{situation}") { c ->
        c.requireManage()
        val situation = hotelSituation(c)
        val body = c.json()
        if (body.given("title")) situation.titles = titles(body.textMap("title"))
        body.int("sort_order")?.let { situation.sort_order = it }
        body.bool("is_active")?.let { situation.is_active = it }
        obj("situation" to situationView(c, situation))
    }

    r.delete("/api/hotels/{hotel}/urgence-situations/{situation}") { c ->
        c.requireManage()
        c.store.situations.remove(hotelSituation(c))
        ok("Situation deleted.")
    }
}

private fun hotelUrgence(c: Call): UrgenceRec =
    c.store.urgences.firstOrNull { it.id == c.pathInt("urgence") && it.hotel_id == c.hotel.id } ?: fail(404, "Urgence not found.")

private fun hotelSituation(c: Call): SituationRec =
    c.store.situation(c.pathInt("situation"))?.takeIf { it.hotel_id == c.hotel.id } ?: fail(404, "Situation not found.")

/** At least one title, in any of the languages. */
private fun titles(given: Map<String, String>?): MutableMap<String, String> =
    given?.takeIf { it.isNotEmpty() }?.toMutableMap() ?: fail(422, "At least one title is required.")

private fun situationView(c: Call, m: SituationRec) = obj(
    "id" to m.id, "title" to c.store.localized(m.titles, c.locale, c.hotel), "title_translations" to m.titles,
    "sort_order" to m.sort_order, "is_active" to m.is_active,
)

/** The urgence's targets and declarer see it in their poll. */
private fun wakeUrgence(s: Store, u: UrgenceRec) =
    (s.urgenceTargets(u) + listOfNotNull(u.declared_by)).distinct().forEach { ReplacementServer.wake(it) }
