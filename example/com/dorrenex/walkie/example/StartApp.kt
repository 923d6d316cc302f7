package com.dorrenex.walkie.example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorrenex.walkie.ui.LoginActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.server.ReplacementServer

/**
 * The start: Robolectric hosts the app. Starts the replacement server, launches the launcher
 * activity (signing in first with -Dstart.account=<e-mail> [-Dstart.password=…]), lets the main
 * looper run until the screen settles, prints the texts on screen and writes target/start.png.
 *
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.account=owner@azur.example]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        ReplacementServer.ensureStarted()
        hostDevice()

        var activity: Activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        System.getProperty("start.account")?.takeIf { it.isNotBlank() }?.let { email ->
            activity.findViewById<TextView>(com.dorrenex.walkie.R.id.emailInput).text = email
            activity.findViewById<TextView>(com.dorrenex.walkie.R.id.passwordInput).text =
                System.getProperty("start.password", "secret123")
            activity.findViewById<View>(com.dorrenex.walkie.R.id.loginButton).performClick()
        }
        // The host starts each activity the app asks for, as the system would.
        repeat(3) {
            settle()
            val next = shadowOf(activity).nextStartedActivity ?: return@repeat
            activity = launch(next)
        }
        settle()

        println("== ${activity.javaClass.simpleName} ==")
        texts(activity.window.decorView).forEach { println(it) }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("start.png", "target/start.png"))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
    }

    /** What a device gives: a validated network, and media that plays. */
    private fun hostDevice() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        cm.getNetworkCapabilities(cm.activeNetwork)?.let { caps ->
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(3000, 0) }
    }

    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()

    /** Runs the main looper while the app's background calls come back, until nothing is left to do. */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0
        val deadline = System.currentTimeMillis() + 15_000
        while (quiet < 30 && System.currentTimeMillis() < deadline) {
            if (looper.isIdle) {
                quiet++
                Thread.sleep(50)
            } else {
                looper.idle()
                quiet = 0
            }
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
