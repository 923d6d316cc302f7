package com.dorrenex.walkie.voice

import android.util.Log
import com.dorrenex.walkie.network.RealtimeConfig
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * Pusher-protocol realtime link used only as a wake-up signal.
 *
 * A WebSocket is kept open while there is a usable config with channels to
 * watch and closed when there is none. Private channels are signed through
 * [authorize]; any application event just calls [onWake], and the caller then
 * reconciles the real state. Nothing here stores or logs credentials.
 */
class RealtimeClient(
    private val scope: CoroutineScope,
    // Signs a channel subscription for the given socket id.
    private val authorize: suspend (socketId: String, channel: String) -> String?,
    private val onWake: () -> Unit,
) {
    /**
     * OkHttp pings every 25 s and fails the socket if no pong returns, so a dead link reaches
     * lost() through onFailure.
     */
    private val http = OkHttpClient.Builder()
        .pingInterval(PING_SECONDS, TimeUnit.SECONDS)
        .build()

    private var config: RealtimeConfig? = null
    private var socket: WebSocket? = null
    private var socketId: String? = null
    /**
     * Bumped by every drop(). Listener callbacks, pending signatures and retries carry the value
     * they started with, and anything from an older socket is ignored.
     */
    private var generation = 0
    private var retry: Job? = null
    private var failures = 0
    private var refused = false
    /**
     * Wall-clock time the pending retry fires. update() reads it to cut a long backoff short.
     */
    private var retryAt = 0L

    // Channels we have subscribed to or are currently signing for.
    private val subscribed = mutableSetOf<String>()

    /** Start, update or stop the connection. Only touches it when something changes. */
    @Synchronized
    fun update(next: RealtimeConfig?) {
        val usable = next?.takeIf { isUsable(it) }
        if (usable == null) {
            stop()
            return
        }

        val previous = config
        // Only key, host and port force a reconnect. A change of channels alone keeps the socket
        // and is applied by syncChannels().
        val changed = previous == null ||
            previous.key != usable.key ||
            previous.host != usable.host ||
            previous.port != usable.port

        config = usable

        if (changed) {
            // A new server starts with a fresh backoff count and forgets an earlier refusal.
            failures = 0
            refused = false
            open()
            return
        }

        // Same server, possibly new channels.
        if (socket == null && (retry == null || retry?.isActive != true)) {
            // Covers a socket that failed to build in open(), where no retry was scheduled.
            open()
        } else if (socket == null && !refused && retryAt - System.currentTimeMillis() > EAGER_RETRY_MS) {
            // A long backoff is pending; retry sooner instead.
            retryIn(Random.nextLong(MIN_BACKOFF_MS, EAGER_RETRY_MS))
        } else {
            syncChannels()
        }
    }

    @Synchronized
    fun stop() {
        config = null
        retry?.cancel()
        retry = null
        drop()
    }

    private fun open() {
        retry?.cancel()
        retry = null
        drop()

        // stop() may have cleared the config. drop() has still run, so nothing stays open.
        val cfg = config ?: return
        // A port of zero or less means the default wss port.
        val port = cfg.port.takeIf { it > 0 } ?: 443
        val url = "wss://${cfg.host}:$port/app/${cfg.key}?protocol=7&client=dorrenex-android&version=1"

        socket = try {
            http.newWebSocket(Request.Builder().url(url).build(), Listener(generation))
        } catch (e: Exception) {
            // A bad host or key can make the URL invalid. The socket stays null with no retry
            // until the next update().
            Log.w(TAG, "cannot open realtime socket: ${e.message}")
            null
        }
    }

    private fun drop() {
        generation++
        socket?.cancel()
        socket = null
        socketId = null
        subscribed.clear()
    }

    private fun isUsable(cfg: RealtimeConfig): Boolean =
        !cfg.key.isNullOrBlank() &&
            !cfg.host.isNullOrBlank() &&
            !cfg.channels.isNullOrEmpty() &&
            cfg.scheme == "https"

    // ---- socket events ---------------------------------------------------

    private inner class Listener(private val gen: Int) : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) = received(gen, text)

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close so the handshake finishes and onClosed follows.
            webSocket.close(NORMAL_CLOSURE, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = lost(gen)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            lost(gen)
        }
    }

    @Synchronized
    private fun received(gen: Int, text: String) {
        if (gen != generation) return
        val message = try {
            JSONObject(text)
        } catch (e: Exception) {
            return // Malformed frame; ignore.
        }

        when (message.optString("event")) {
            "pusher:connection_established" -> {
                // Pusher may send data as a JSON string or an object. dataOf accepts both.
                val data = dataOf(message) ?: return
                val id = data.optString("socket_id").takeIf { it.isNotEmpty() } ?: return
                socketId = id
                failures = 0
                refused = false
                syncChannels()
            }
            "pusher:ping" -> socket?.send("""{"event":"pusher:pong","data":{}}""")
            "pusher_internal:subscription_succeeded" -> onWake()
            "pusher:error" -> {
                val code = dataOf(message)?.optInt("code") ?: 0
                Log.w(TAG, "realtime error $code")
                // While refused, lost() waits 150-300 s, and update() will not bring that retry
                // forward.
                if (code in 4000..4099) refused = true // A config problem; slow right down.
            }
            else -> {
                // Any application payload is only a wake-up.
                if (!message.optString("event").startsWith("pusher")) onWake()
            }
        }
    }

    private fun syncChannels() {
        // Nothing is signed before connection_established, because the signature is bound to this
        // socket id.
        val id = socketId ?: return
        val socket = socket ?: return
        val wanted = config?.channels.orEmpty().toSet()

        // Runs on every update, not just when the socket opens, so channel
        // changes are applied without reconnecting.
        for (channel in subscribed - wanted) {
            socket.send(frame("pusher:unsubscribe", JSONObject().put("channel", channel)))
            subscribed.remove(channel)
        }
        val fresh = wanted - subscribed

        val gen = generation
        for (channel in fresh) {
            subscribed.add(channel) // Mark now so two syncs never double-authorize.
            // Signing runs outside the lock. onSigned re-checks the generation before using the
            // result.
            scope.launch {
                val auth = try { authorize(id, channel) } catch (e: Exception) { null }
                onSigned(gen, channel, auth)
            }
        }
    }

    @Synchronized
    private fun onSigned(gen: Int, channel: String, auth: String?) {
        if (gen != generation) return // A reconnect happened while we were signing.
        if (auth.isNullOrEmpty()) {
            // No signature. Do NOT keep it marked subscribed, or it would never
            // be retried; the next syncChannels() signs it again.
            subscribed.remove(channel)
            return
        }
        // Never log the auth string or the channel key.
        socket?.send(
            frame(
                "pusher:subscribe",
                JSONObject().put("channel", channel).put("auth", auth),
            )
        )
    }

    @Synchronized
    private fun lost(gen: Int) {
        if (gen != generation) return
        socket = null
        socketId = null
        subscribed.clear()
        if (config == null) return

        // Back off with full jitter; if Pusher refused us, go quiet for minutes.
        val attempt = failures++
        val ceiling = if (refused) MAX_BACKOFF_MS
            else (BASE_BACKOFF_MS shl attempt.coerceIn(0, 5)).coerceAtMost(MAX_BACKOFF_MS)
        retryIn(Random.nextLong(if (refused) 150_000L else MIN_BACKOFF_MS, ceiling))
    }

    private fun retryIn(wait: Long) {
        val gen = generation
        retryAt = System.currentTimeMillis() + wait
        retry?.cancel()
        retry = scope.launch {
            delay(wait)
            // Does nothing if a reconnect or stop() happened during the delay.
            reopen(gen)
        }
    }

    @Synchronized
    internal fun reopen(gen: Int) {
        // reopen() takes the lock because it is called from the retry coroutine.
        if (gen == generation && config != null) open()
    }

    // ---- helpers ---------------------------------------------------------

    private fun dataOf(message: JSONObject): JSONObject? {
        val raw = message.opt("data")
        return when (raw) {
            is JSONObject -> raw
            is String -> try { JSONObject(raw) } catch (e: Exception) { null }
            else -> null
        }
    }

    private fun frame(event: String, data: JSONObject): String =
        JSONObject().put("event", event).put("data", data).toString()

    private companion object {
        private const val TAG = "RealtimeClient"
        private const val NORMAL_CLOSURE = 1000
        private const val PING_SECONDS = 25L
        private const val MIN_BACKOFF_MS = 1_000L
        private const val EAGER_RETRY_MS = 10_000L
        private const val BASE_BACKOFF_MS = 15_000L
        private const val MAX_BACKOFF_MS = 300_000L
    }
}
