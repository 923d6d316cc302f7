package com.dorrenex.walkie

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ApiService
import com.dorrenex.walkie.network.LoginRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer

/** What the job tests share: a fresh replacement server, a signed-in session, and waiting on the app. */
object JobSupport {

    val app get() = RuntimeEnvironment.getApplication()

    /** Resets the server to its seed and signs in as [email] through the app's own API client. */
    fun signIn(email: String, hotelId: Int = 1, role: String? = null): SessionStore {
        ReplacementServer.ensureStarted()
        ReplacementServer.reset()
        val session = SessionStore(app)
        val res = runBlocking { ApiClient.get(session).login(LoginRequest(email, "secret123", "android-native")) }
        session.token = res.token
        session.userId = res.user.id
        session.userName = res.user.name
        session.setupDone = true
        session.currentHotelId = hotelId
        session.currentHotelRole = role
        return session
    }

    /** The app's API client signed in as another seeded user, for the other side of a job between two users. */
    fun apiAs(email: String): ApiService {
        val session = SessionStore(app)
        val own = session.token
        session.token = runBlocking { ApiClient.get(session).login(LoginRequest(email, "secret123", "android-native")) }.token
        return ApiClient.get(session).also { session.token = own }
    }

    /**
     * Runs the main looper while the app's background calls come back, until [done] or a timeout;
     * [tickMs] also moves the looper's clock on each round, for screens that poll after a delay.
     */
    fun waitFor(what: String = "the app", timeoutMs: Long = 20_000, tickMs: Long = 0, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(tickMs))
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [ms] and fails if [what] happens meanwhile. */
    fun never(what: String, ms: Long = 1_500, happened: () -> Boolean) {
        val until = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < until) {
            assertFalse(what, happened())
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(what, happened())
    }

    /** Runs [block] while the server refuses the signed-in session, so every request of the app fails. */
    fun <T> failing(block: () -> T): T {
        val session = SessionStore(app)
        val token = session.token
        session.token = "lapsed"
        try { return block() } finally { session.token = token }
    }

    /** The running server's store: the system class loader's copy, which the server reads. */
    fun serverStore(): Any = Class.forName(ReplacementServer::class.java.name, true, ClassLoader.getSystemClassLoader())
        .let { it.getMethod("getStore").invoke(it.getField("INSTANCE").get(null))!! }

    /** Calls the public member [name] of a server object. */
    fun Any.call(name: String, vararg args: Any?): Any? = javaClass.methods.first { it.name == name }.invoke(this, *args)

    /**
     * Has the server answer the request that [slow] makes after the one that [fast] makes, as a slow network may:
     * [slow]'s request waits on the seeded store while [fast]'s goes to a fresh seed that knows the same sign-ins.
     */
    fun answerLast(slow: () -> Unit, fast: () -> Unit) {
        val held = serverStore()
        val waiting = { Thread.getAllStackTraces().keys.any { it.name == "replacement-server" && it.state == Thread.State.BLOCKED } }
        synchronized(held) {
            slow()
            waitFor("the held request") { waiting() }
            ReplacementServer.reset()
            serverStore().call("setSessions", held.call("getSessions"))
            fast()
        }
    }

    inline fun <reified T : Activity> launch(intent: Intent = Intent(app, T::class.java)): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** Every visible text under [view], in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Hotel Azur's dashboard, opened for [role] as the hotels list opens it. */
    fun dashboard(role: String): com.dorrenex.walkie.ui.DashboardActivity = launch(Intent(app, com.dorrenex.walkie.ui.DashboardActivity::class.java)
        .putExtra("hotel_id", 1).putExtra("hotel_name", "Hotel Azur").putExtra("hotel_role", role))

    /** Signs in as [email] and opens the dashboard card [card] of Hotel Azur; waits for [shown]. */
    inline fun <reified T : Activity> open(email: String, role: String, card: Int, shown: String): T {
        signIn(email, role = role)
        val dashboard = dashboard(role)
        row(dashboard.findViewById(R.id.optionsGrid), app.getString(card)).performClick()
        return next<T>(dashboard).also { a -> waitFor(shown) { shown in screen(a) } }
    }

    /** The screen [from] started, launched. */
    inline fun <reified T : Activity> next(from: Activity): T = launch<T>(shadowOf(from).nextStartedActivity)

    /** The row of [list] that shows [text]. */
    fun row(list: RecyclerView, text: String) = list.children.first { text in texts(it) }

    fun list(a: Activity): RecyclerView = a.findViewById(R.id.list)

    fun screen(activity: Activity): String = texts(activity.window.decorView).joinToString("\n")

    /** The shown text view under [root] whose text starts with [text] (a label, a chip, a button). */
    fun withText(root: View, text: String): TextView = views(root).filterIsInstance<TextView>()
        .firstOrNull { it.isShown && it.text.startsWith(text) } ?: throw AssertionError("no \"$text\" shown")

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
