// Part of the replacement server standing in for the app's backend, which can't be had here: guest reclamations and their text or voice comments (api.md §1.14).
package stubs.server

fun reclamationRoutes(r: Router) {
    r.get("/api/hotels/{hotel}/reclamations") { c ->
        c.requireMember()
        val status = c.query("status")
        obj("reclamations" to c.store.reclamations
            .filter { it.hotel_id == c.hotel.id && (status == null || if (status == "pending") it.status != "closed" else it.status == status) }
            .sortedWith(compareByDescending<ReclamationRec> { it.created_at.orEmpty() }.thenByDescending { it.id })
            .map { reclamationView(c.store, it) })
    }

    r.get("/api/hotels/{hotel}/reclamations/{reclamation}") { c ->
        c.requireMember()
        obj("reclamation" to reclamationView(c.store, hotelReclamation(c)))
    }

    r.patch("/api/hotels/{hotel}/reclamations/{reclamation}/status") { c ->
        c.requireMember()
        val rec = hotelReclamation(c)
        val status = c.json().text("status")
        if (status != "pending" && status != "closed") fail(422, "The selected status is invalid.")
        rec.status = status
        rec.closed_at = if (status == "closed") Store.now() else null
        rec.closed_by = if (status == "closed") c.user.id else null
        ok("Reclamation updated.")
    }

    // A text (`body`), a voice note (`audio` with `duration_ms`), or both.
    r.post("/api/hotels/{hotel}/reclamations/{reclamation}/comments") { c ->
        c.requireMember()
        val s = c.store
        val rec = hotelReclamation(c)
        val form = c.multipart()
        val text = form.field("body")
        val audio = form.files["audio"]?.takeIf { it.bytes.isNotEmpty() }
        if (text == null && audio == null) fail(422, "A text or a voice note is required.")
        val comment = CommentRec(
            id = s.nextId(s.comments) { it.id }, reclamation_id = rec.id, user_id = c.user.id, author = c.user.name, body = text,
            audio_id = audio?.let { s.media(it.mime.takeIf { m -> m != "application/octet-stream" } ?: "audio/mp4", it.bytes).id },
            duration_ms = if (audio != null) form.int("duration_ms") ?: 0 else null, created_at = Store.now(),
        )
        s.comments += comment
        obj("comment" to commentView(s, comment))
    }
}

private fun hotelReclamation(c: Call): ReclamationRec =
    c.store.reclamation(c.pathInt("reclamation"))?.takeIf { it.hotel_id == c.hotel.id } ?: fail(404, "Reclamation not found.")

private fun commentView(s: Store, m: CommentRec) = obj(
    "id" to m.id, "body" to m.body, "author" to m.author, "has_voice" to (m.audio_id != null),
    "audio_url" to s.mediaUrl(m.audio_id), "duration_ms" to m.duration_ms, "created_at" to m.created_at,
)

fun reclamationView(s: Store, r: ReclamationRec): Map<String, Any?> {
    val comments = s.comments.filter { it.reclamation_id == r.id }.sortedWith(compareBy<CommentRec> { it.created_at.orEmpty() }.thenBy { it.id })
    return obj(
        "id" to r.id, "type" to r.type, "priority" to r.priority, "subject" to r.subject, "description" to r.description,
        "guest_name" to r.guest_name, "contact_info" to r.contact_info, "room" to s.roomRef(r.room_id), "status" to r.status,
        "comments_count" to comments.size, "comments" to comments.map { commentView(s, it) },
        "photos" to r.photo_ids.mapNotNull { s.mediaUrl(it) }, "has_audio" to (r.audio_id != null),
        "audio_url" to s.mediaUrl(r.audio_id), "created_at" to r.created_at,
    )
}
