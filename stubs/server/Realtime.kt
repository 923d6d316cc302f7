// Part of the replacement server standing in for the app's backend, which can't be had here: the realtime link, a Pusher-protocol WebSocket over WSS (Java-WebSocket) on its own port.
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLContext
import kotlin.random.Random
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.DefaultSSLWebSocketServerFactory
import org.java_websocket.server.WebSocketServer

/**
 * The wake-up link the watch service keeps (wss://hotel-app.example:{realtime_port}/app/{key}?protocol=7…),
 * on 127.0.0.1 with the HTTPS server's certificate. A socket gets a socket id, subscribes to private
 * channels with the signature broadcasting/auth gave it, and gets a "changed" event on
 * private-user.{id} whenever [ReplacementServer.wake] names that user.
 */
class RealtimeServer(port: Int, tls: SSLContext) :
    WebSocketServer(InetSocketAddress(InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1)), port)) {

    /** One socket's id and the channels it subscribed to. */
    private class Link(val socketId: String) {
        val channels: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }

    private val started = CompletableFuture<Unit>()

    init {
        setWebSocketFactory(DefaultSSLWebSocketServerFactory(tls, Executors.newCachedThreadPool { r -> Thread(r, "realtime-tls").apply { isDaemon = true } }))
        isReuseAddr = true
        isDaemon = true
    }

    /** Listens (throwing when the port can't be had) and from then on passes wake-ups to the sockets. */
    fun listen() {
        start()
        started.get()
        ReplacementServer.wakeListeners += ::wake
    }

    override fun onStart() { started.complete(Unit) }

    override fun onError(conn: WebSocket?, ex: Exception) {
        if (conn == null) started.completeExceptionally(ex)
    }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        val key = handshake.resourceDescriptor.substringAfter("/app/").substringBefore('?')
        if (key != ReplacementServer.store.settings.realtime_key) {
            conn.send(frame("pusher:error", obj("code" to 4001, "message" to "App key $key not in this cluster.")))
            conn.close(4001, "Unknown app key")
            return
        }
        val link = Link("${Random.nextInt(1, Int.MAX_VALUE)}.${Random.nextInt(1, Int.MAX_VALUE)}")
        conn.setAttachment(link)
        conn.send(frame("pusher:connection_established", obj("socket_id" to link.socketId, "activity_timeout" to 120)))
    }

    override fun onMessage(conn: WebSocket, text: String) {
        val link = conn.getAttachment<Link>() ?: return
        val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        val data = message.value("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        when (message.text("event")) {
            "pusher:ping" -> conn.send(frame("pusher:pong", obj()))
            "pusher:subscribe" -> {
                val channel = data.text("channel") ?: return
                if (data.str("auth") != sign(ReplacementServer.store.settings, link.socketId, channel)) {
                    conn.send(frame("pusher:error", obj("code" to null, "message" to "Invalid signature for $channel.")))
                    return
                }
                link.channels += channel
                conn.send(frame("pusher_internal:subscription_succeeded", obj(), channel))
            }
            "pusher:unsubscribe" -> data.text("channel")?.let { link.channels -= it }
        }
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}

    /** Tells every socket on one of [userId]'s channels that something they poll for changed. */
    private fun wake(userId: Int) {
        val channels = ReplacementServer.store.realtimeChannels(userId)
        for (conn in connections) {
            val link = conn.getAttachment<Link>() ?: continue
            for (channel in channels.filter { it in link.channels }) conn.send(frame("changed", obj(), channel))
        }
    }

    companion object {
        /** key:hex(HMAC-SHA256(secret, "socket_id:channel")), as broadcasting/auth signs a channel. */
        fun sign(settings: SettingsRec, socketId: String, channel: String): String {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(settings.realtime_secret.toByteArray(), "HmacSHA256"))
            return "${settings.realtime_key}:" + mac.doFinal("$socketId:$channel".toByteArray()).joinToString("") { "%02x".format(it) }
        }

        /** A Pusher frame; its data is a JSON string, as Pusher sends it. */
        private fun frame(event: String, data: Map<String, Any?>, channel: String? = null): String =
            gson.toJson(obj("event" to event, "channel" to channel, "data" to gson.toJson(data)))
    }
}
