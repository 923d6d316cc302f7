// Part of the replacement server standing in for the app's backend, which can't be had here: the region directory and sign-in routes (api.md §1.1–1.2).
package stubs.server

import java.time.Instant
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

fun authRoutes(r: Router) {
    // ---- region directory (regions.example), no credential ----
    r.get("/api/regions", auth = false) { c -> obj("data" to listOf(regionView(c.store.region))) }

    r.post("/api/regions/lookup", auth = false) { c ->
        val email = c.json().text("email") ?: fail(422, "The email field is required.")
        c.store.userByEmail(email) ?: fail(404, "No region serves this e-mail address.")
        obj("data" to regionView(c.store.region))
    }

    // ---- sign-in ----
    r.post("/api/login", auth = false) { c ->
        val body = c.json()
        val email = body.text("email") ?: fail(422, "The email field is required.")
        val password = body.str("password")?.takeIf { it.isNotEmpty() } ?: fail(422, "The password field is required.")
        val user = c.store.userByEmail(email)?.takeIf { it.password == password } ?: fail(401, "These credentials do not match our records.")
        if (c.store.isDeactivated(user)) fail(403, "Account deactivated")
        loginReply(c, user, body.text("device_name"))
    }

    r.post("/api/qr-login", auth = false) { c ->
        val body = c.json()
        val token = body.text("token") ?: fail(422, "The token field is required.")
        val qr = c.store.qr_login_tokens.firstOrNull { it.token == token && !it.used && Store.parse(it.expires_at)?.isAfter(Instant.now()) == true }
            ?: fail(401, "This login code is invalid or has expired.")
        val user = c.store.user(qr.user_id) ?: fail(401, "This login code is invalid or has expired.")
        if (c.store.isDeactivated(user) || c.store.activeMember(user.id, qr.hotel_id) == null) fail(403, "Account deactivated")
        qr.used = true
        loginReply(c, user, body.text("device_name"))
    }

    r.post("/api/logout") { c ->
        c.store.sessions.removeAll { it.token == c.token }
        ok("Logged out.")
    }

    r.get("/api/user") { c ->
        val s = c.store
        val hotels = s.members.filter { it.user_id == c.user.id && it.is_active }.map { it.hotel_id }
        obj(
            "id" to c.user.id, "name" to c.user.name, "email" to c.user.email, "default_lang" to c.user.default_lang,
            "teams" to hotels.flatMap { h -> s.teamsOf(c.user.id, h) }.map { obj("id" to it.id, "name" to it.name, "hotel_id" to it.hotel_id) },
        )
    }

    r.get("/api/subscriptions") { c ->
        val s = c.store
        obj("hotels" to s.members.filter { it.user_id == c.user.id && it.is_active }.mapNotNull { m ->
            val h = s.hotel(m.hotel_id) ?: return@mapNotNull null
            val manages = Roles.manage(m.role)
            obj(
                "hotel_id" to h.id, "role" to m.role, "active" to s.subscriptionActive(h),
                "subscription" to obj("type" to h.subscription.type, "days_remaining" to s.daysRemaining(h)),
                // Managers deal with the vendor; members with their hotel.
                "contact_email" to (if (manages) h.subscription.contact_email else h.email),
                "back_office_url" to (if (manages) "${s.region.web_url}back-office/hotels/${h.id}" else null),
            )
        })
    }

    r.post("/api/push-token") { c ->
        val token = c.json().text("fcm_token") ?: fail(422, "The fcm token field is required.")
        c.store.push_tokens.removeAll { it.token == token }
        c.store.push_tokens += PushTokenRec(c.user.id, token)
        ok("Push token saved.")
    }

    // Signs a private channel for a socket as the Pusher protocol does: key:hex(HMAC-SHA256(secret, "socket_id:channel")).
    r.post("/api/broadcasting/auth") { c ->
        val form = c.form()
        val socketId = form["socket_id"]?.takeIf { it.isNotBlank() } ?: fail(422, "The socket id field is required.")
        val channel = form["channel_name"]?.takeIf { it.isNotBlank() } ?: fail(422, "The channel name field is required.")
        if (channel !in c.store.realtimeChannels(c.user.id)) fail(403, "This channel is not yours.")
        val settings = c.store.settings
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(settings.realtime_secret.toByteArray(), "HmacSHA256"))
        // Only the private-channel form is signed, whatever the channel name. For presence
        // channels, Pusher signs "socket_id:channel:channel_data" and returns channel_data next to
        // auth; this stub never adds either.
        val signature = mac.doFinal("$socketId:$channel".toByteArray()).joinToString("") { "%02x".format(it) }
        obj("auth" to "${settings.realtime_key}:$signature")
    }
}

fun regionView(r: RegionRec) = obj(
    "code" to r.code, "name" to r.name, "country_code" to r.country_code, "api_url" to r.api_url,
    "web_url" to r.web_url, "privacy_policy_url" to r.privacy_policy_url, "account_deletion_url" to r.account_deletion_url,
)

private fun loginReply(c: Call, user: UserRec, deviceName: String?) = obj(
    "user" to obj("id" to user.id, "name" to user.name, "email" to user.email),
    "token" to c.store.signIn(user, deviceName),
)
