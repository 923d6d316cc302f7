/*
 * Starts the walkie foreground service with four quick-switch channels stored for hotel 5. It then
 * inflates the expanded notification to check the title and one chip per channel, read across two
 * rows.
 */
package com.dorrenex.walkie.voice

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.Channel
import com.dorrenex.walkie.network.ChannelsResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceForegroundServiceTest {

    @Test
    fun `the walkie notification shows the channel and a chip per quick-switch channel`() {
        val app = RuntimeEnvironment.getApplication()
        val session = SessionStore(app)
        // The voice hotel matches the hotel the channels are stored under below.
        session.voiceHotelId = 5
        val channels = (1..4).map { Channel(it, "Ch$it", null, null, null) }
        QuickSwitch.update(session, 5, ChannelsResponse(channels))

        VoiceForegroundService.start(app, "Voice channel — Ch0", "Connected — tap to open")
        // The intent queued by start is handed to the service, so startCommand sees the title and
        // text passed above.
        val service = Robolectric.buildService(VoiceForegroundService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()

        // The expanded RemoteViews are inflated into a throwaway parent so their views can be
        // read.
        val big = shadowOf(service).lastForegroundNotification.bigContentView.apply(app, FrameLayout(app))
        assertEquals("Voice channel — Ch0", big.findViewById<TextView>(R.id.notifTitle).text)
        // Chips are gathered from row 1 then row 2, each in child order, so the expected list
        // fixes their order but not how they split between rows.
        val chips = listOf(R.id.notifChannelsRow1, R.id.notifChannelsRow2).flatMap { row ->
            big.findViewById<ViewGroup>(row).let { g -> (0 until g.childCount).map { (g.getChildAt(it) as TextView).text } }
        }
        assertEquals(listOf("Ch1", "Ch2", "Ch3", "Ch4"), chips)
    }
}
