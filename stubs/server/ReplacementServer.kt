// Part of the replacement server standing in for the app's backend, which can't be had here: the HTTPS server on 127.0.0.1:443, its start, reset and main.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * The replacement backend: the region directory (regions.example) and the app's API
 * (hotel-app.example/api/), both on https://127.0.0.1:443 with the certificate in stubs/server.p12,
 * and the realtime link ([RealtimeServer]) with the same certificate on its own port.
 *
 * Tests call [ensureStarted] (one server per JVM) and [reset] (back to the seed). Robolectric loads
 * test classes once per sandbox class loader, so both hand over to this object as the system class
 * loader has it: that copy runs the one server, whichever sandbox asks.
 *
 * Seed and key store are read from the stubs directory: the `stubs.dir` system property, else
 * ./stubs.
 */
object ReplacementServer {
    const val PORT = 443
    private const val KEY_STORE_PASSWORD = "changeit"

    /** The route groups, one Routes*.kt file each. */
    private val routeGroups: List<(Router) -> Unit> = listOf(
        ::authRoutes,
        ::hotelRoutes,
        ::orderRoutes,
        ::roomRoutes,
        ::serviceRoutes,
        ::notificationRoutes,
        ::staffRoutes, ::channelRoutes,
        ::messageRoutes,
        ::callRoutes,
        ::reclamationRoutes,
        ::urgenceRoutes,
    )

    private val router = Router().also { r -> routeGroups.forEach { it(r) } }

    @Volatile private var server: HttpsServer? = null

    /** The live store; [reset] swaps in a fresh one. */
    @Volatile var store: Store = Store()
        private set

    /** Called with a user id whenever the store changes something that user polls for. */
    val wakeListeners = CopyOnWriteArrayList<(Int) -> Unit>()

    fun wake(userId: Int) = wakeListeners.forEach { runCatching { it(userId) } }

    /** Starts the server once per JVM, seeded; later calls do nothing. */
    fun ensureStarted() {
        if (!isHost()) return host("ensureStarted")
        synchronized(this) {
            if (server != null) return
            store = Store.load(stubsDir())
            server = start()
        }
    }

    /** Puts the store back to the seed (starting the server if needed). */
    fun reset() {
        if (!isHost()) return host("reset")
        ensureStarted()
        store = Store.load(stubsDir())
    }

    /** The start command: serves the seeded store until the process is killed. */
    @JvmStatic
    fun main(args: Array<String>) {
        ensureStarted()
        println("Replacement server on https://127.0.0.1:$PORT (regions.example, hotel-app.example) and wss://127.0.0.1:${store.settings.realtime_port}, seeded from ${File(stubsDir(), "server/seed.json")}")
        CountDownLatch(1).await()
    }

    private fun isHost() = javaClass.classLoader === ClassLoader.getSystemClassLoader()

    /** Runs [method] on the system class loader's copy of this object. */
    private fun host(method: String) {
        val cls = Class.forName(javaClass.name, true, ClassLoader.getSystemClassLoader())
        cls.getMethod(method).invoke(cls.getField("INSTANCE").get(null))
    }

    private fun stubsDir() = File(System.getProperty("stubs.dir") ?: "stubs").absoluteFile

    private fun start(): HttpsServer {
        val keyStore = KeyStore.getInstance("PKCS12")
        File(stubsDir(), "server.p12").inputStream().use { keyStore.load(it, KEY_STORE_PASSWORD.toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, KEY_STORE_PASSWORD.toCharArray())
        val tls = SSLContext.getInstance("TLS")
        tls.init(keys.keyManagers, null, null)

        val loopback = InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1))
        val https = HttpsServer.create(InetSocketAddress(loopback, PORT), 64)
        https.httpsConfigurator = HttpsConfigurator(tls)
        https.executor = Executors.newFixedThreadPool(8) { r -> Thread(r, "replacement-server").apply { isDaemon = true } }
        https.createContext("/") { exchange -> exchange.use { serve(it) } }
        https.start()
        RealtimeServer(store.settings.realtime_port, tls).listen()
        return https
    }

    private fun serve(exchange: HttpExchange) {
        val (status, reply) = try {
            200 to dispatch(exchange)
        } catch (e: HttpError) {
            e.code to ok(e.message ?: "Error")
        } catch (e: Exception) {
            e.printStackTrace()
            500 to ok("Server error: $e")
        }
        val bytes: ByteArray
        if (reply is Bytes) {
            exchange.responseHeaders.set("Content-Type", reply.mime)
            bytes = reply.data
        } else {
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            bytes = gson.toJson(if (reply == Unit) ok() else reply).toByteArray()
        }
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun dispatch(exchange: HttpExchange): Any {
        // '+' is a literal in a path; URLDecoder would read it as a space.
        val segments = exchange.requestURI.rawPath.trim('/').split('/')
            .map { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }
        val method = exchange.requestMethod.uppercase()
        val candidates = router.routes.mapNotNull { r -> r.match(segments)?.let { r to it } }
        if (candidates.isEmpty()) fail(404, "Not found.")
        val (route, params) = candidates.firstOrNull { it.first.method == method } ?: fail(405, "Method not allowed.")
        val body = exchange.requestBody.readBytes()
        val s = store
        synchronized(s) {
            val call = Call(exchange, s, params, body)
            if (route.auth) authenticate(call)
            return route.handler(call)
        }
    }

    /** Bearer token → caller; 401 without a valid one, or once the caller's account is deactivated. */
    private fun authenticate(call: Call) {
        val token = call.header("Authorization")?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        val user = call.store.sessionUser(token) ?: fail(401, "Unauthenticated.")
        if (call.store.isDeactivated(user)) {
            call.store.revokeTokens(user.id)
            fail(401, "Unauthenticated.")
        }
        call.user = user
        call.token = token
    }
}
