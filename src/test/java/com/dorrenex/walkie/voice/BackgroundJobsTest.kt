/*
 * End-to-end tests of the app's background work. They cover the urgent-call watch service and its
 * notifications, the hourly keep-alive alarm, presence status, the walkie foreground service's
 * notification controls, shift auto-connect with snooze, push-token renewal on a region change,
 * and the open-orders pill. They run against a server reached through ApiClient, using
 * JobSupport's helpers to sign in, launch pages and wait on conditions. The app's singletons
 * outlive each test while the Application is new, so newProcess resets their static fields by
 * reflection before every test. Tests then step the main looper by hand.
 */
package com.dorrenex.walkie.voice

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.app
import com.dorrenex.walkie.JobSupport.call
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.signIn
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ApiService
import com.dorrenex.walkie.network.CallActionRequest
import com.dorrenex.walkie.network.InitiateCallRequest
import com.dorrenex.walkie.network.LoginRequest
import com.dorrenex.walkie.network.OrderStatusRequest
import com.dorrenex.walkie.network.Region
import com.dorrenex.walkie.network.SaveTemplateRequest
import com.dorrenex.walkie.network.TemplateDay
import com.dorrenex.walkie.ui.AutoConnectActivity
import com.dorrenex.walkie.ui.HotelsActivity
import com.dorrenex.walkie.ui.LoginActivity
import com.dorrenex.walkie.ui.OrdersActivity
import com.dorrenex.walkie.ui.PrivateCallActivity
import com.dorrenex.walkie.ui.VoiceBottomSheet
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {

    /**
     * These are getters rather than stored values: each read goes to the current Application's
     * services, which change from test to test.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * This is one day in milliseconds; shift alarms are expected at start + DAY.
     */
    private val DAY = 86_400_000L

    @Before
    fun newProcess() {
        // Robolectric keeps the app's objects from test to test but gives each test a new
        // Application: bind them afresh, as a new process would.
        PresenceManager.stop()
        VoiceSessionManager.leave()
        // The cached context and session fields are nulled so that the next init binds to this
        // test's Application.
        mapOf(PresenceManager to listOf("appContext", "manualCached"), VoiceSessionManager to listOf("appContext", "session"))
            .forEach { (o, fields) -> fields.forEach { o.javaClass.getDeclaredField(it).apply { isAccessible = true }.set(null, null) } }
        // A join still in flight when the last test ended never returns (its looper tasks went with
        // that test) and would hold every later join back: a new process has none.
        VoiceSessionManager.javaClass.getDeclaredField("joining").apply { isAccessible = true }.setBoolean(null, false)
        // Audio mode and network are put back to the free, validated state that the presence
        // checks read.
        app.getSystemService(AudioManager::class.java).mode = AudioManager.MODE_NORMAL
        network(validated = true)
        // Two free checks clear what an earlier test left detected.
        repeat(2) { PresenceManager.checkNow(app) }
    }

    @Test
    fun `an incoming call alerts at once on a realtime wake-up and goes when the caller hangs up`() {
        signIn("staff@azur.example")
        val watch = startWatch()
        // The watch has polled once when its notification tagged "urgence" with id 1 is present.
        waitFor("the first poll") { notifications.getNotification("urgence", 1) != null }

        // The next poll is 15 s away on a clock that stands still here: only a wake-up re-polls.
        val reception = apiOf("reception@azur.example")
        // The call comes from the reception account; with the clock held still, its alert can only
        // come from the realtime wake-up.
        val call = runBlocking { reception.initiatePrivateCall(1, InitiateCallRequest(5)) }.call_id!!
        waitFor("the call alert") { notifications.getNotification(8141) != null }
        val alert = notifications.getNotification(8141)
        assertEquals("Incoming call from Ines Jaziri", alert.extras.getString(Notification.EXTRA_TITLE))
        // The full-screen intent opens the call page with the call id, peer id 4, and the incoming
        // flag set.
        val open = shadowOf(alert.fullScreenIntent).savedIntent
        assertEquals(PrivateCallActivity::class.java.name, open.component?.className)
        assertEquals(listOf(call, 4, true), listOf(open.getStringExtra("call_id"), open.getIntExtra("peer_id", 0), open.getBooleanExtra("incoming", false)))

        // Cancelling from the caller's side must withdraw the alert with no local action.
        runBlocking { reception.cancelPrivateCall(1, CallActionRequest(call)) }
        waitFor("the alert to go") { notifications.getNotification(8141) == null }
        watch.destroy()
    }

    @Test
    fun `the watch notification offers the other statuses and sets the one picked`() {
        val session = signIn("staff@azur.example")
        val watch = startWatch()
        // Titles are read again on each call, because the notification is posted anew after a
        // status change.
        val statuses = { notifications.getNotification(8140).actions.map { it.title.toString() } }
        // While the status is Available, only the two other statuses are offered.
        assertEquals(listOf("Busy", "Offline"), statuses())

        // Sending the first action's PendingIntent stands in for tapping Busy; idle lets the
        // broadcast and the re-post run.
        notifications.getNotification(8140).actions[0].actionIntent.send()
        idle()

        assertEquals("BUSY", session.radioStatus)
        assertEquals("Busy — Do not disturb", watchText())
        // Busy is now current, so Available takes its place among the actions.
        assertEquals(listOf("Available", "Offline"), statuses())
        watch.destroy()
    }

    @Test
    fun `the hourly keep-alive brings a stopped watch back and re-arms itself once`() {
        signIn("staff@azur.example")
        startWatch().destroy()
        // The keep-alive is picked out as the one alarm repeating every 3,600,000 ms, one hour;
        // single fails if there are none or several.
        val keepAlive = alarms.scheduledAlarms.single { it.interval == 3_600_000L }
        assertEquals(KeepAliveReceiver::class.java.name, shadowOf(keepAlive.operation).savedIntent.component?.className)

        // The watch was destroyed above, so firing the alarm must start the watch service again.
        alarms.fireAlarm(keepAlive)
        idle()

        assertEquals(UrgenceWatchService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        // Firing re-arms the keep-alive but leaves one hourly alarm, not two.
        assertEquals(1, alarms.scheduledAlarms.count { it.interval == 3_600_000L })
    }

    @Test
    fun `a status picked in the page menu shows on the page, and going offline leaves the walkie`() {
        signIn("staff@azur.example")
        // This is the API as the signed-in staff, used at the end to read the server's view of the
        // channels.
        val api = ApiClient.get(SessionStore(app))
        VoiceSessionManager.init(app)
        VoiceSessionManager.join(1, 1, "Reception")
        waitFor("the walkie") { VoiceSessionManager.state == VoiceSessionManager.State.CONNECTED }
        val page = launch<HotelsActivity>()

        page.findViewById<View>(R.id.statusButton).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The current status is marked with ✓.
        assertEquals(listOf("✓ Available", "Busy", "Offline"), (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() })
        // The menu's listener is called directly with the third item, Offline, as a tap would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(2))

        assertEquals("Offline — Set by you", page.findViewById<View>(R.id.statusButton).contentDescription)
        // Going offline leaves the walkie locally at once, and the server drops the participant
        // soon after.
        assertEquals(VoiceSessionManager.State.IDLE, VoiceSessionManager.state)
        waitFor("the server to see the walkie left") { runBlocking { api.voiceParticipants(1) }.channels.isEmpty() }
    }

    @Test
    fun `presence turns busy in a private call or while another app holds the audio, and offline after 4 s without network`() {
        signIn("staff@azur.example")
        val watch = startWatch()
        // This advances the main looper's clock by the given time and runs the presence checks
        // that fall due in it.
        val tick = { ms: Long -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) }
        assertEquals("Available — Reachable", watchText())

        VoiceSessionManager.suspendForPrivateCall()
        tick(5_000)
        // A private call turns presence busy, with the reason.
        assertEquals("Busy — Busy: in a call", watchText())

        VoiceSessionManager.resumeAfterPrivateCall()
        // Another app holding the audio is modelled by the communication audio mode.
        app.getSystemService(AudioManager::class.java).mode = AudioManager.MODE_IN_COMMUNICATION
        tick(2_000)
        assertEquals("Busy — Busy: audio used by another app", watchText())
        app.getSystemService(AudioManager::class.java).mode = AudioManager.MODE_NORMAL
        tick(2_000)
        assertEquals("one free check is not enough", "Busy — Busy: audio used by another app", watchText())
        // A second free check, 2 s later, lifts the busy state; one alone is not enough.
        tick(2_000)
        assertEquals("Available — Reachable", watchText())

        // Without validation the network looks unusable, but the status stays until a grace period
        // passes.
        network(validated = false)
        tick(2_000)
        assertEquals("Available — Reachable", watchText())
        Thread.sleep(4_000) // the grace runs on the wall clock
        // After 4 s on the wall clock, the next looper checks see the grace period over.
        tick(2_500)
        assertEquals("Offline — Offline: no network", watchText())
        network(validated = true)
        // network() idles the looper, so the status is back with no tick needed.
        assertEquals("Available — Reachable", watchText())
        watch.destroy()
    }

    @Test
    fun `the walkie notification's chip switches channel and its talk button opens the mic`() {
        val session = signIn("staff@azur.example")
        VoiceSessionManager.init(app)
        VoiceSessionManager.join(1, 1, "Reception")
        // The service is built from the intent that join started, so that its commands can be
        // driven by hand.
        val service = Robolectric.buildService(VoiceForegroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitFor("the walkie and its quick-switch strip") {
            VoiceSessionManager.state == VoiceSessionManager.State.CONNECTED && session.quickSwitchChannels != null
        }
        // The expanded notification layout is inflated into a real view tree, so its chips and
        // buttons can be clicked.
        val shown = { notifications.getNotification(8120).bigContentView.apply(app, FrameLayout(app)) }
        // A tap on a notification view starts the service with an action intent; that intent is
        // then delivered to the service as its next command.
        val tap = { view: View ->
            shadowOf(app).clearStartedServices()
            view.performClick()
            service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        }

        // Reception is the channel in the title; Housekeeping is the other one staff may join.
        val chip = shown().findViewById<android.view.ViewGroup>(R.id.notifChannelsRow1).getChildAt(0) as TextView
        assertEquals("Housekeeping", chip.text)
        tap(chip)
        waitFor("the switch") { VoiceSessionManager.channelId == 2 && VoiceSessionManager.state == VoiceSessionManager.State.CONNECTED }
        // This maps each channel to its users' ids as the server sees them; after the switch, only
        // channel 2 holds user 5.
        val here = runBlocking { ApiClient.get(session).voiceParticipants(1) }.channels.associate { it.channel_id to it.users.map { u -> u.id } }
        assertEquals(mapOf(2 to listOf(5)), here)

        tap(shown().findViewById(R.id.notifTalkButton))
        // 300 ms pass on the looper before the mic is checked as open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(VoiceSessionManager.isTalking())
        tap(shown().findViewById(R.id.notifTalkButton))
        // A second tap closes the mic again.
        assertFalse(VoiceSessionManager.isTalking())
        VoiceSessionManager.leave()
        service.destroy()
    }

    @Test
    fun `in a shift its alarm prompts, opens the auto-connect screen and joins the shift's channel`() {
        val session = signIn("staff@azur.example")
        val start = shift(session)
        // Syncing the shift sets exactly one alarm. Today's start passed a minute ago, so the
        // alarm is for tomorrow's start.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals("armed for the next start", start + DAY, alarm.triggerAtTime)

        // Fired inside the shift, the alarm posts the prompt, opens the auto-connect page for
        // channel 2, and joins.
        alarms.fireAlarm(alarm)
        idle()

        val prompt = notifications.getNotification(8110)
        assertEquals("Radio: Housekeeping", prompt.extras.getString(Notification.EXTRA_TITLE))
        val screen = shadowOf(app).nextStartedActivity
        assertEquals(AutoConnectActivity::class.java.name, screen.component?.className)
        assertEquals(2, screen.getIntExtra("channel_id", 0))
        waitFor("the join") { VoiceSessionManager.channelId == 2 && VoiceSessionManager.state == VoiceSessionManager.State.CONNECTED }
        assertNull("connected: the prompt goes", notifications.getNotification(8110))
        assertEquals(listOf(5), runBlocking { ApiClient.get(session).voiceParticipants(1) }.channels.single { it.channel_id == 2 }.users.map { it.id })
        // After the join, the only alarm is still tomorrow's start.
        assertEquals(start + DAY, alarms.scheduledAlarms.single().triggerAtTime)
        VoiceSessionManager.leave()
    }

    @Test
    fun `leaving in a shift snoozes it, and at the snooze end the prompt's Connect button joins`() {
        val session = signIn("staff@azur.example")
        shift(session)
        VoiceSessionManager.init(app)
        VoiceSessionManager.join(1, 2, "Housekeeping")
        waitFor("the walkie") { VoiceSessionManager.state == VoiceSessionManager.State.CONNECTED }

        val hotels = launch<HotelsActivity>()
        // This opens the voice sheet from the floating button; Leave in that sheet then asks for a
        // snooze length.
        hotels.findViewById<View>(R.id.voiceFab).performClick()
        idle()
        (hotels.supportFragmentManager.findFragmentByTag("voice") as VoiceBottomSheet).requireView()
            .findViewById<View>(R.id.leaveButton).performClick()
        val snooze = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The first snooze choice is five minutes.
        assertEquals("5 min", snooze.listView.adapter.getItem(0).toString())
        // This is taken just before the pick, so the alarm can be compared to it within 5 s.
        val at = System.currentTimeMillis()
        snooze.listView.performItemClick(null, 0, 0)
        idle()

        assertEquals(VoiceSessionManager.State.IDLE, VoiceSessionManager.state)
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(session.autoConnectSnoozeUntil, alarm.triggerAtTime)
        // 5 × 60,000 ms after the pick, with a 5,000 ms margin for time spent between the reading
        // and the pick.
        assertEquals(at + 5 * 60_000.0, alarm.triggerAtTime.toDouble(), 5_000.0)
        // Fired before the snooze end, the alarm shows no prompt.
        alarms.fireAlarm(alarm)
        idle()
        assertNull("no prompt while snoozed", notifications.getNotification(8110))

        // Five minutes on (the host's clock is the wall clock: the deadline moves instead).
        session.autoConnectSnoozeUntil = System.currentTimeMillis()
        // The snooze end is now in the past, so this firing prompts again.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        // One task at a time: the prompt joins by itself too, and once that join connects it takes
        // its notice away, which a whole idle may already have done.
        val prompt = (1..50).firstNotNullOf { shadowOf(Looper.getMainLooper()).runOneTask(); notifications.getNotification(8110) }
        prompt.actions.single { it.title == "Connect" }.actionIntent.send()
        idle()
        assertNull(notifications.getNotification(8110))
        // Connect also clears the snooze end back to 0.
        assertEquals(0L, session.autoConnectSnoozeUntil)
        waitFor("the join") { VoiceSessionManager.channelId == 2 && VoiceSessionManager.state == VoiceSessionManager.State.CONNECTED }
        VoiceSessionManager.leave()
    }

    @Test
    fun `signing in on another region drops the old push token and registers a new one`() {
        signIn("staff@azur.example").token = null
        FcmRegistrar.isAvailable(app)
        val old = FirebaseMessaging.getInstance().token.result
        // A different region is selected, so the login below counts as a region change.
        SessionStore(app).region.select(Region("ma", "Morocco", "MA", "https://hotel-app.example/api/", "", "", ""))

        // The login goes through the real page, as a user would do it.
        val login = launch<LoginActivity>()
        login.findViewById<EditText>(R.id.emailInput).setText("staff@azur.example")
        login.findViewById<EditText>(R.id.passwordInput).setText("secret123")
        login.findViewById<View>(R.id.loginButton).performClick()
        val session = SessionStore(app)
        waitFor("the push token") { session.fcmToken != null }

        // The token must be new, equal to the one the push library now holds, and the only one the
        // server keeps, for user 5.
        assertNotEquals(old, session.fcmToken)
        assertEquals(session.fcmToken, FirebaseMessaging.getInstance().token.result)
        assertEquals("""[{"user_id":5,"token":"${session.fcmToken}"}]""", serverPushTokens())
    }

    @Test
    fun `the open-orders pill counts the hotel's open orders, follows on return and opens the list`() {
        signIn("reception@azur.example", 1, "receptionist")
        // The page is kept as its controller so that it can be paused and resumed later.
        val page = Robolectric.buildActivity(HotelsActivity::class.java).setup()
        val pill = page.get().findViewById<View>(R.id.ordersPill)
        val count = { pill.findViewById<TextView>(R.id.ordersPillCount).text.toString() }
        waitFor("the pill") { pill.isShown }
        assertEquals("4", count())
        // The content description spells out the total and its split by state.
        assertEquals("4 open orders, 2 new · 2 in progress", pill.contentDescription)

        // Marking one order delivered on the server leaves three open.
        runBlocking { ApiClient.get(SessionStore(app)).updateOrderStatus(1, 8, OrderStatusRequest("delivered")) }
        // Pause and resume make the page read the count again on return.
        page.pause().resume()
        waitFor("the new count") { count() == "3" }

        pill.performClick()
        val list = shadowOf(page.get()).nextStartedActivity
        assertEquals(OrdersActivity::class.java.name, list.component?.className)
        // The list opens for hotel 1, the pill's hotel.
        assertEquals(1, list.getIntExtra("hotel_id", 0))
    }

    /**
     * This runs every task now due on the main looper; tasks posted for later stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startWatch(): ServiceController<UrgenceWatchService> {
        // ensure asks the app to start the watch. The started intent is then handed to a service
        // built here, since Robolectric does not create services by itself.
        UrgenceWatchService.ensure(app)
        return Robolectric.buildService(UrgenceWatchService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    /**
     * This is the watch notification's text, status then reason, for example "Available —
     * Reachable".
     */
    private fun watchText() = notifications.getNotification(8140).extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /** The default network, with or without the system's validation (the host's starts without). */
    private fun network(validated: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (validated) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Only the active network's capabilities are replaced: INTERNET is always set, and
        // VALIDATED only when asked.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Idling lets the network callbacks reach presence at once.
        idle()
    }

    /**
     * Staff's shift, every day, began a minute ago (the host's clock is the wall clock); the hotels
     * list syncs it. Returns the start.
     */
    private fun shift(session: SessionStore): Long {
        // The current time is rounded down to the minute, then moved one minute back: at 10:37:45
        // the start is 10:36:00.
        val start = System.currentTimeMillis() / 60_000 * 60_000 - 60_000
        // Start and end are written as HH:mm clock times in the template's zone.
        val hhmm = { ms: Long -> DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochMilli(ms).atZone(ZoneId.of("Africa/Tunis"))) }
        // Days 0 to 6 each get an 8-hour shift from that start.
        val days = (0..6).map { TemplateDay(it, true, hhmm(start), hhmm(start + 8 * 3_600_000L)) }
        runBlocking { ApiClient.get(session).saveWeeklyTemplate(1, 5, SaveTemplateRequest(days)) }
        // Opening the hotels list makes it sync the template and arm the shift alarm.
        launch<HotelsActivity>()
        waitFor("the shift alarm") { alarms.scheduledAlarms.isNotEmpty() }
        return start
    }

    /** The API as [email] sees it, beside the test's own session. */
    private fun apiOf(email: String): ApiService {
        val s = SessionStore(app)
        // The test's own token is kept and put back after the login below, so the shared store
        // ends as it began.
        val mine = s.token
        s.token = runBlocking { ApiClient.get(s).login(LoginRequest(email, "secret123", "test")).token }
        return ApiClient.get(s).also { s.token = mine }
    }

    /** No API reads push tokens back: the running server's (system class loader's) store, as JSON. */
    private fun serverPushTokens(): String {
        // The server's stored tokens are turned into one JSON string that the test compares whole.
        return Gson().toJson(JobSupport.serverStore().call("getPush_tokens"))
    }
}
