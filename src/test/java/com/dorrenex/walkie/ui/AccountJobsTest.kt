/*
 * Walks the app's account journeys end to end under Robolectric: login, QR login, sign-out,
 * profile, language, presence, monitoring, links, onboarding and expired subscriptions. JobSupport
 * signs users in, launches activities and waits for screen text, and ReplacementServer is reset
 * where a test needs fresh server state. Each test taps views, answers dialogs and menus through
 * Robolectric shadows. It then checks the intents started, the toasts, the stored SessionStore
 * values, or the server's own answers through ApiClient.
 */
package com.dorrenex.walkie.ui

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.call
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.AccountDeactivation
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.voice.UrgenceWatchService
import com.google.zxing.client.android.Intents
import java.time.Instant
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import stubs.server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private val app = JobSupport.app
    /**
     * Built anew on every access rather than held, so each read goes through a fresh store over
     * the same app.
     */
    private val session get() = SessionStore(app)
    /**
     * Captured when the test object is made, so that restoreLocale can put it back after the
     * language test changes the app language.
     */
    private val defaultLocale = Locale.getDefault()

    @After fun restoreLocale() = Locale.setDefault(defaultLocale)

    /** The hotels home, signed in, its one-time prompts already answered. */
    private fun home(email: String = "owner@azur.example", role: String = "owner"): HotelsActivity {
        // Marking both one-time prompts as done keeps their dialogs off this screen; job 11 leaves
        // them unset to see those dialogs.
        JobSupport.signIn(email, role = role).run { fullScreenAsked = true; lockScreenSuggested = true }
        // Waits for the hotel list to load, so later taps find their rows.
        return launch<HotelsActivity>().also { p -> waitFor("the hotels") { "Hotel Azur" in screen(p) } }
    }

    /** Opens [button]'s popup menu and taps the item ending with [title]; returns the titles shown. */
    private fun pick(button: View, title: String): List<String> {
        button.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Titles are matched by ending, so a marked title such as "✓ Busy" still matches "Busy".
        // The first match is tapped, and a missing title throws.
        val items = (0 until menu.menu.size()).map { menu.menu.getItem(it) }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(items.first { it.title.endsWith(title) })
        return items.map { it.title.toString() }
    }

    /**
     * The default dialog is looked up at call time, so it is the latest one shown unless a test
     * passes one in.
     */
    private fun answer(button: Int = BUTTON_POSITIVE, dialog: AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog) {
        dialog.getButton(button).performClick()
        // Runs the work posted by the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call takes the next started intent off the queue, so a second call sees the one after
     * it, or null.
     */
    private fun started(page: Activity): Intent? = shadowOf(page).nextStartedActivity
    private fun text(page: Activity, id: Int) = page.findViewById<TextView>(id).text.toString()
    private fun click(page: Activity, id: Int) = page.findViewById<View>(id).performClick()
    private fun waitEnabled(button: View) = waitFor("the server") { button.isEnabled }
    /**
     * Asks the server who the current token belongs to; it throws HttpException when the server
     * refuses.
     */
    private fun me() = runBlocking { ApiClient.get(session).me() }

    /** Moves hotel [hotelId]'s subscription end on the server (the server's own copy of its store). */
    private fun setSubscriptionEnd(hotelId: Int, endsAt: Instant) {
        // Reaches into the server's store by reflection. first throws if no hotel has this id, and
        // the end date is written as Instant's ISO-8601 text.
        val hotels = JobSupport.serverStore().call("getHotels") as List<*>
        hotels.first { it?.call("getId") == hotelId }?.call("getSubscription")?.call("setEnds_at", endsAt.toString())
    }

    @Test
    fun `job 1 - log in with e-mail and password through the region directory`() {
        ReplacementServer.reset()
        val login = launch<LoginActivity>()
        // Waits for the login button to be enabled again, which marks the request as finished,
        // then returns the shown error.
        fun logIn(email: String, password: String): String {
            login.findViewById<EditText>(R.id.emailInput).setText(email)
            login.findViewById<EditText>(R.id.passwordInput).setText(password)
            click(login, R.id.loginButton)
            waitEnabled(login.findViewById(R.id.loginButton))
            return text(login, R.id.loginError)
        }
        assertEquals("Enter email and password", logIn("staff@azur.example", ""))
        assertEquals("Login failed", logIn("staff@azur.example", "secret12"))
        // A deactivated account is refused with a 403, which the API client reports.
        var reported = false
        // Unconfined with UNDISPATCHED runs the collector up to its first suspension right here,
        // so it is subscribed before the login is attempted.
        CoroutineScope(Dispatchers.Unconfined).launch(start = CoroutineStart.UNDISPATCHED) { AccountDeactivation.events.first(); reported = true }
        // The user still sees the generic message while the 403 is reported as a separate event.
        assertEquals("Login failed", logIn("former@azur.example", "secret123"))
        assertTrue(reported)

        // The spaces around the address must not stop sign-in, and me() then returns the bare
        // address.
        logIn(" staff@azur.example ", "secret123")
        assertEquals(HotelsActivity::class.java.name, started(login)?.component?.className)
        assertEquals("tn", session.region.selected?.code)
        assertEquals("staff@azur.example", me().email)
    }

    @Test
    fun `job 2 - log in by scanning the staff QR code the hotel admin made`() {
        ReplacementServer.reset()
        val qr = runBlocking { JobSupport.apiAs("admin@azur.example").generateQrLoginToken(1, 5) }.qr_data
        val login = launch<LoginActivity>()
        fun scan(contents: String) {
            click(login, R.id.scanQrButton)
            // Scanning starts a camera activity for a result; the test answers it with RESULT_OK
            // and the scanned text, the way the scanner would.
            val camera = shadowOf(login).nextStartedActivityForResult.intent
            shadowOf(login).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, contents))
            waitEnabled(login.findViewById(R.id.loginButton))
        }
        scan("not-a-login-code")
        assertEquals("QR login failed", text(login, R.id.loginError))

        scan(qr)
        assertEquals(HotelsActivity::class.java.name, started(login)?.component?.className)
        assertEquals("staff@azur.example", me().email)
    }

    @Test
    fun `job 3 - log out from the drawer`() {
        val page = home()
        // Kept so that after sign-out the old token can be shown to be refused by the server, not
        // just forgotten locally.
        val token = session.token
        click(page, R.id.brandMark)
        // Relies on the sign-out entry being the first drawer footer item; answer() then confirms
        // it.
        page.findViewById<ViewGroup>(R.id.drawerFooterItems).getChildAt(0).performClick()
        answer()
        waitFor("the sign-out") { page.isFinishing }

        assertEquals(LoginActivity::class.java.name, started(page)?.component?.className)
        assertNull(session.token)
        session.token = token
        // Putting the old token back gets a 401, so sign-out invalidated it on the server.
        assertEquals(401, (runCatching { me() }.exceptionOrNull() as HttpException).code())
    }

    @Test
    fun `job 4 - my profile shows who I am, my hotel and my teams`() {
        val page = home("staff@azur.example", "staff")
        click(page, R.id.brandMark)
        // The second drawer item opens the profile; the test launches the started intent itself.
        page.findViewById<ViewGroup>(R.id.drawerItems).getChildAt(1).performClick()
        val profile = launch<ProfileActivity>(started(page)!!)
        waitFor("the profile") { "staff@azur.example" in screen(profile) }

        // Exact order of the texts shown: initials, name, role, then each label followed by its
        // value.
        assertEquals(listOf("KM", "Karim Mansour", "Staff", "Email", "staff@azur.example", "Hotel", "Hotel Azur", "Teams", "Housekeeping"),
            JobSupport.texts(profile.findViewById(R.id.baseContent)))
    }

    @Test
    fun `job 5 - the language chip switches the app to French, then Arabic, and later calls ask for that language`() {
        var page: BaseActivity = home("manager@azur.example", "manager")
        assertEquals("EN", text(page, R.id.langButton))
        // Each triple gives the menu label, the chip text expected afterwards, and an urgence
        // title that only shows up in that language.
        for ((label, chip, urgence) in listOf(Triple("Français", "FR", "Fuite d'eau"), Triple("العربية", "AR", "تسرب مياه"))) {
            pick(page.findViewById(R.id.langButton), label)
            // The system's part: it applies the stored per-app language to the app.
            RuntimeEnvironment.setQualifiers("+" + AppCompatDelegate.getApplicationLocales()[0]!!.language)
            // A newly launched screen reads its resources and loads its data in the new language.
            page = launch<UrgenceListActivity>()
            waitFor("the urgences in $label") { urgence in screen(page) }
            assertEquals(chip, text(page, R.id.langButton))
        }
    }

    @Test
    fun `job 6 - set my presence from the status button`() {
        // What a device gives: a validated network (the host's starts without, which reads as offline).
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Without these capabilities the host's network reads as offline and presence would not
        // change the same way.
        shadowOf(cm.getNetworkCapabilities(cm.activeNetwork)!!).run { addCapability(NET_CAPABILITY_INTERNET); addCapability(NET_CAPABILITY_VALIDATED) }
        val status = home().findViewById<View>(R.id.statusButton)
        // Presence starts as Available.
        var previous = "Available"
        for (label in listOf("Busy", "Offline", "Available")) {
            val shown = pick(status, label)
            // The menu marks the current presence with "✓ ", so the check uses the state from
            // before this pick.
            assertTrue(shown.toString(), "✓ $previous" in shown)
            // The description begins with the presence label followed by " — ".
            assertEquals(label, status.contentDescription.split(" — ")[0])
            assertEquals(status.contentDescription, ShadowToast.getTextOfLatestToast())
            previous = label
        }
    }

    @Test
    fun `job 7 - turn background monitoring off, then on again`() {
        val more = home().findViewById<View>(R.id.moreButton)
        // The menu title shows the current state, and turning monitoring off asks for confirmation
        // first.
        pick(more, "Background monitoring: on")
        answer()
        assertEquals("Background monitoring off", ShadowToast.getTextOfLatestToast())
        assertFalse(session.backgroundMonitoringEnabled)
        assertEquals(UrgenceWatchService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)

        // Clears earlier service starts so that the next check sees only the restart caused below.
        shadowOf(app).clearStartedServices()
        // Turning monitoring back on is done with no dialog to answer.
        pick(more, "Background monitoring: off")
        assertEquals("Background monitoring on", ShadowToast.getTextOfLatestToast())
        assertTrue(session.backgroundMonitoringEnabled)
        assertEquals(UrgenceWatchService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
    }

    @Test
    fun `job 8 - the privacy policy opens in the browser`() {
        val page = home()
        pick(page.findViewById(R.id.moreButton), "Privacy policy")
        val browser = started(page)!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://hotel-app.example/privacy-policy", browser.dataString)
    }

    @Test
    fun `job 9 - account deletion is explained, then goes on in the browser`() {
        val page = home()
        pick(page.findViewById(R.id.moreButton), "Delete account")
        // Confirms the explanation dialog, which then opens the deletion page in the browser.
        answer()
        assertEquals("https://hotel-app.example/account-deletion", started(page)?.dataString)
    }

    @Test
    fun `job 10 - first-run onboarding asks consent, the permissions and the battery, then starts the watch`() {
        // Setting setupDone to false forces onboarding, which opens with the background-audio
        // disclosure that answer() accepts.
        JobSupport.signIn("staff@azur.example", role = "staff").setupDone = false
        val page = launch<HotelsActivity>()
        answer()
        val asked = shadowOf(page).lastRequestedPermission
        // All three permissions are asked in one request, in this order.
        assertEquals(listOf(RECORD_AUDIO, POST_NOTIFICATIONS, BLUETOOTH_CONNECT), asked.requestedPermissions.toList())
        shadowOf(app).clearStartedServices()
        // A zero for each entry is PERMISSION_GRANTED, so every permission is reported granted;
        // the next dialog is the battery one.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(3))
        answer()

        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started(page)?.action)
        assertTrue(session.setupDone)
        assertEquals(UrgenceWatchService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
    }

    @Test
    fun `declining the background-audio disclosure turns monitoring off and ends the onboarding`() {
        JobSupport.signIn("staff@azur.example", role = "staff").setupDone = false
        launch<HotelsActivity>()
        // Declining the disclosure, rather than accepting it as in job 10.
        answer(BUTTON_NEGATIVE)
        assertFalse(session.backgroundMonitoringEnabled)
        assertTrue(session.setupDone)
    }

    @Test
    fun `job 11 - the full-screen and lock-screen alerts are suggested once, after the onboarding`() {
        // Neither one-time flag is set, so both suggestion dialogs show, full screen first and
        // then lock screen.
        JobSupport.signIn("staff@azur.example", role = "staff")
        val page = launch<HotelsActivity>()
        val (fullScreen, lockScreen) = ShadowDialog.getShownDialogs().map { it as AlertDialog }
        answer(dialog = fullScreen)
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, started(page)?.action)
        answer(dialog = lockScreen)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started(page)?.action)

        launch<HotelsActivity>()
        // Launching again adds no dialog, so the count of dialogs shown stays at the two from the
        // first launch.
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun `job 12 - an expired subscription offers the back office, the contact, check again and log out`() {
        // Signs in on hotel 3, whose subscription the test expects the server to treat as ended.
        JobSupport.signIn("owner@atlas.example", 3, "owner")
        val hotels = launch<HotelsActivity>()
        // peek leaves the intent in the queue so that started() can take it next.
        waitFor("the deactivated screen") { shadowOf(hotels).peekNextStartedActivity() != null }
        val screen = launch<AccountDeactivatedActivity>(started(hotels)!!)
        waitFor("the subscription") { screen.findViewById<View>(R.id.contactButton).isShown }
        // Landing on the deactivated screen stops the watch service.
        assertEquals(UrgenceWatchService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        assertEquals("Riad Atlas", text(screen, R.id.hotelName))
        assertTrue(screen.findViewById<View>(R.id.managerAdvice).isShown)

        click(screen, R.id.backOfficeButton)
        assertEquals("https://hotel-app.example/back-office/hotels/3", started(screen)?.dataString)
        click(screen, R.id.contactButton)
        assertEquals("mailto:billing@hotel-app.example", started(screen)?.dataString)
        click(screen, R.id.checkAgainButton)
        waitEnabled(screen.findViewById(R.id.checkAgainButton))
        // Drains every started intent until none is left; none may lead back to the hotels while
        // the subscription stays ended.
        assertTrue(generateSequence { started(screen) }.none { it.component?.className == HotelsActivity::class.java.name })

        click(screen, R.id.logoutButton)
        waitFor("the sign-out") { screen.isFinishing }
        assertEquals(LoginActivity::class.java.name, started(screen)?.component?.className)
        assertNull(session.token)
    }

    @Test
    fun `once the subscription is renewed, check again goes back to the hotels in a fresh task`() {
        JobSupport.signIn("owner@atlas.example", 3, "owner")
        val screen = launch<AccountDeactivatedActivity>(AccountDeactivatedActivity.intent(app))
        waitFor("the subscription") { screen.findViewById<View>(R.id.managerAdvice).isShown }
        // The vendor's back office renews it on the server.
        setSubscriptionEnd(3, Instant.now().plusSeconds(86_400))

        click(screen, R.id.checkAgainButton)
        waitFor("the hotels") { shadowOf(screen).peekNextStartedActivity() != null }
        val back = started(screen)!!
        assertEquals(HotelsActivity::class.java.name, back.component?.className)
        val fresh = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masks the flags so only these two bits are compared; both must be set so the hotels
        // start in a new task with the old one cleared.
        assertEquals(fresh, back.flags and fresh)
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun `a trial that ends while its dashboard is open moves the next screen to the deactivated one`() {
        val hotels = home()
        // Row 1 is the second hotel, Dar Jasmin, which becomes the current hotel.
        hotels.findViewById<RecyclerView>(R.id.hotelsList).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val dashboard = launch<DashboardActivity>(started(hotels)!!)
        assertEquals("Dar Jasmin", session.currentHotelName)

        // Ends hotel 2's subscription 60 seconds ago, while its dashboard is already open.
        setSubscriptionEnd(2, Instant.now().minusSeconds(60))
        // The first dashboard option opens the orders screen, whose load then finds the ended
        // subscription.
        dashboard.findViewById<RecyclerView>(R.id.optionsGrid).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val orders = launch<OrdersActivity>(started(dashboard)!!)
        waitFor("the deactivated screen") { shadowOf(orders).peekNextStartedActivity() != null }
        val intent = started(orders)!!
        assertEquals(AccountDeactivatedActivity::class.java.name, intent.component?.className)
        val screen = launch<AccountDeactivatedActivity>(intent)
        waitFor("the subscription") { screen.findViewById<View>(R.id.managerAdvice).isShown }
        // The deactivated screen names the hotel that was open, not the first one in the list.
        assertEquals("Dar Jasmin", text(screen, R.id.hotelName))
    }
}
