// Part of the replacement server standing in for the app's backend, which can't be had here: 1-to-1 voice, image and text messages, and the media they and other records point at (api.md §1.12, §1.16).
package stubs.server

fun messageRoutes(r: Router) {
    // Uploads and seed files, served back under mediaUrl with the bearer token.
    r.get("/api/media/{id}") { c ->
        val m = c.store.mediaRec(c.pathInt("id")) ?: fail(404, "Media not found.")
        Bytes(m.mime, c.store.mediaBytes(m) ?: fail(404, "Media not found."))
    }

    r.get("/api/hotels/{hotel}/voice-conversations") { c ->
        c.requireMember()
        val s = c.store
        val me = c.user.id
        val mine = s.messages.filter { it.hotel_id == c.hotel.id && (it.sender_id == me || it.recipient_id == me) }
        obj("conversations" to mine.groupBy { if (it.sender_id == me) it.recipient_id else it.sender_id }.map { (other, thread) ->
            val last = thread.maxWith(compareBy<MessageRec> { it.created_at.orEmpty() }.thenBy { it.id })
            obj(
                "user_id" to other, "user_name" to s.user(other)?.name, "last_message_at" to last.created_at,
                "last_message_is_sender" to (last.sender_id == me),
                "unread_count" to thread.count { it.recipient_id == me && !it.seen() },
            )
        }.sortedByDescending { it["last_message_at"] as String? ?: "" })
    }

    r.get("/api/hotels/{hotel}/voice-conversations/{other}") { c ->
        c.requireMember()
        val s = c.store
        val me = c.user.id
        val other = s.user(c.pathInt("other"))?.id ?: fail(404, "User not found.")
        obj("voice_messages" to s.messages
            .filter { it.hotel_id == c.hotel.id && ((it.sender_id == me && it.recipient_id == other) || (it.sender_id == other && it.recipient_id == me)) }
            .sortedWith(compareBy<MessageRec> { it.created_at.orEmpty() }.thenBy { it.id })
            .map { m ->
                obj(
                    "id" to m.id, "sender_id" to m.sender_id, "sender_name" to s.user(m.sender_id)?.name,
                    "is_sender" to (m.sender_id == me), "played" to m.seen(), "type" to m.type, "body" to m.body,
                    "mime_type" to m.mime_type, "duration_ms" to m.duration_ms,
                    "audio_url" to (if (m.type == "voice") s.mediaUrl(m.media_id) else null),
                    "image_url" to (if (m.type == "image") s.mediaUrl(m.media_id) else null),
                    "created_at" to m.created_at,
                )
            })
    }

    // One route for the three senders: JSON is a text, multipart carries an audio or an image part.
    r.post("/api/hotels/{hotel}/voice-messages") { c ->
        c.requireMember()
        val s = c.store
        val msg = MessageRec(id = s.nextId(s.messages) { it.id }, hotel_id = c.hotel.id, sender_id = c.user.id, created_at = Store.now())
        val recipient: Int?
        if (c.contentType.startsWith("multipart/", ignoreCase = true)) {
            val form = c.multipart()
            recipient = form.int("recipient_id")
            val audio = form.files["audio"]
            val file = audio ?: form.files["image"] ?: fail(422, "An audio or image file is required.")
            if (file.bytes.isEmpty()) fail(422, "The file is empty.")
            msg.type = if (audio != null) "voice" else "image"
            msg.mime_type = file.mime.takeIf { it != "application/octet-stream" } ?: if (audio != null) "audio/mp4" else "image/jpeg"
            msg.media_id = s.media(msg.mime_type!!, file.bytes).id
            if (audio != null) msg.duration_ms = form.int("duration_ms") ?: 0
        } else {
            val body = c.json()
            recipient = body.int("recipient_id")
            msg.type = "text"
            msg.body = body.text("body") ?: fail(422, "The body field is required.")
        }
        if (recipient == null || recipient == c.user.id || s.activeMember(recipient, c.hotel.id) == null) {
            fail(422, "The selected recipient is invalid.")
        }
        msg.recipient_id = recipient
        s.messages += msg
        ReplacementServer.wake(recipient)
        ok("Message sent.")
    }

    r.post("/api/hotels/{hotel}/voice-messages/{message}/played") { c ->
        c.requireMember()
        val m = c.store.messages.firstOrNull { it.id == c.pathInt("message") && it.hotel_id == c.hotel.id } ?: fail(404, "Message not found.")
        if (m.recipient_id != c.user.id) fail(403, "Only the recipient can mark a message played.")
        m.played = true
        ok("Message marked as played.")
    }

    r.post("/api/hotels/{hotel}/voice-conversations/{other}/read") { c ->
        c.requireMember()
        val other = c.pathInt("other")
        c.store.messages.filter { it.hotel_id == c.hotel.id && it.sender_id == other && it.recipient_id == c.user.id && it.type != "voice" }
            .forEach { it.read = true }
        ok("Conversation marked as read.")
    }
}

/** Whether the recipient has taken a message in: a voice message played, a text or image read. */
private fun MessageRec.seen(): Boolean = if (type == "voice") played else read
