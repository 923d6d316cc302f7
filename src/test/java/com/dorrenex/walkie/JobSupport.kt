package com.dorrenex.walkie

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.LoginRequest
import kotlinx.coroutines.runBlocking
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

    /** Runs the main looper while the app's background calls come back, until [done] or a timeout. */
    fun waitFor(what: String = "the app", timeoutMs: Long = 20_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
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

    fun screen(activity: Activity): String = texts(activity.window.decorView).joinToString("\n")
}
