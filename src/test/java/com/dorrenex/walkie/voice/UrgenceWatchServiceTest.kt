/*
 * Tests the urgence watch service in two ways. The first checks the conditions under which ensure
 * starts it. The second starts it for signed-in staff on hotel 1, then checks two notifications.
 * One rings full screen into UrgenceDetailActivity. The other is a missed call whose tap carries
 * call-back id 4.
 */
package com.dorrenex.walkie.voice

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.LoginRequest
import com.dorrenex.walkie.ui.CallHistoryActivity
import com.dorrenex.walkie.ui.UrgenceDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
class UrgenceWatchServiceTest {

    @Test
    fun `ensure starts the watch only when signed in with monitoring on`() {
        val app = RuntimeEnvironment.getApplication()
        val session = SessionStore(app)
        // Robolectric's nextStartedService removes the intent it returns, so each check sees only
        // what the ensure just before it started.
        val started = { shadowOf(app).nextStartedService?.component?.className }

        // With nothing yet set in the session, nothing starts.
        UrgenceWatchService.ensure(app)
        assertNull(started())

        session.token = "t"
        // A token alone is not enough while background monitoring is off.
        session.backgroundMonitoringEnabled = false
        UrgenceWatchService.ensure(app)
        assertNull(started())

        session.backgroundMonitoringEnabled = true
        UrgenceWatchService.ensure(app)
        assertEquals(UrgenceWatchService::class.java.name, started())
    }

    @Test
    fun `the watch rings a pending urgence full screen and posts the missed call`() {
        ReplacementServer.ensureStarted()
        ReplacementServer.reset()
        val app = RuntimeEnvironment.getApplication()
        val session = SessionStore(app)
        session.token = runBlocking {
            ApiClient.get(session).login(LoginRequest("staff@azur.example", "secret123", "test")).token
        }
        session.currentHotelId = 1

        // Flags 0 and start id 1 stand for a plain first start.
        val controller = Robolectric.buildService(UrgenceWatchService::class.java).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val deadline = System.currentTimeMillis() + 20_000
        // Waits up to 20 s for the notification tagged "urgence" with id 1, idling the main looper
        // each round so work posted to it runs.
        while (notifications.getNotification("urgence", 1) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        // If the wait ran out, the lookup is null and this line fails.
        val ring = shadowOf(notifications.getNotification("urgence", 1).fullScreenIntent).savedIntent
        assertEquals(UrgenceDetailActivity::class.java.name, ring.component?.className)
        assertTrue(ring.getBooleanExtra(UrgenceDetailActivity.EXTRA_RINGING, false))
        // single requires exactly one missed-call notification.
        val missed = notifications.allNotifications.single { it.category == Notification.CATEGORY_MISSED_CALL }
        // The fallback 0 makes a missing extra fail the check.
        assertEquals(4, shadowOf(missed.contentIntent).savedIntent.getIntExtra(CallHistoryActivity.EXTRA_CALL_BACK_ID, 0))
        controller.destroy()
    }
}
