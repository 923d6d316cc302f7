/*
 * Robolectric tests of the urgence screens: filtering the list, declaring for one or several
 * hotels, managing predefined situations, and the detail page, both plain and in ringing mode.
 * Each test signs in first, which stores the API client that urgence() and the direct checks use.
 * Activities are launched from the intents the screens start, and waitFor polls until the server's
 * answer shows. Before each test the shadow media player is given media info for every source, so
 * voice notes can record and play. Results are checked on screen and by reading the urgences back
 * from the API.
 */
package com.dorrenex.walkie.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.app
import com.dorrenex.walkie.JobSupport.call
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.JobSupport.withText
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

// A tall screen, so every row of the seeded lists is laid out.
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class UrgenceJobsTest {

    /**
     * Assigned by signIn, which every test calls before it is read.
     */
    private lateinit var api: ApiService

    /**
     * ShadowMediaPlayer needs media info for a data source before a player can be prepared; every
     * source is reported as 2000 ms long with no preparation delay.
     */
    @Before
    fun voiceClips() = ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(2000, 0) }

    /**
     * Signs in through JobSupport and keeps an API client for the resulting session.
     */
    private fun signIn(email: String, role: String? = null) {
        api = ApiClient.get(JobSupport.signIn(email, role = role))
    }

    /** The row at [position], once a reload has been laid out. */
    private fun row(list: Activity, position: Int): View {
        // Idling first lets the adapter lay out a pending reload; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, and the !! turns that into a failure.
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads the urgence back from the API, blocking until it answers.
     */
    private fun urgence(id: Int) = runBlocking { api.urgence(1, id).urgence }

    /**
     * Presses, sleeps 800 ms on the test thread and then releases, so the hold lasts that long in
     * real time.
     */
    private fun hold(button: View) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        Thread.sleep(800)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /**
     * Opens a detail page straight from an intent with the ringing flag set, instead of from the
     * list.
     */
    private fun ringing(id: Int) = launch<UrgenceDetailActivity>(
        Intent(app, UrgenceDetailActivity::class.java).putExtra("hotel_id", 1).putExtra("urgence_id", id).putExtra("ringing", true),
    )

    @Test
    fun `my urgences list pending, closed and all, and open one as a page`() {
        signIn("staff@azur.example")
        val list = launch<UrgenceListActivity>()
        waitFor("the pending urgences") { "Water leak" in screen(list) }
        // The default pending filter leaves closed urgences out.
        assertFalse("Medical emergency" in screen(list))

        val chips = list.findViewById<ViewGroup>(R.id.filterChips)
        // Chip 1 is the closed filter and chip 2 is every urgence, as the waits below show.
        chips.getChildAt(1).performClick()
        waitFor("the closed urgences", tickMs = 20) { "Medical emergency" in screen(list) && "Water leak" !in screen(list) }
        row(list, 0).performClick()
        val page = shadowOf(list).nextStartedActivity
        assertEquals(UrgenceDetailActivity::class.java.name, page.component?.className)
        // Opening from the list passes the urgence id without the ringing flag; because the
        // default here is true, a missing extra would fail the check.
        assertEquals(2 to false, page.getIntExtra("urgence_id", 0) to page.getBooleanExtra("ringing", true))

        chips.getChildAt(2).performClick()
        // The all filter shows three urgences for this user.
        waitFor("every urgence", tickMs = 20) { list.findViewById<RecyclerView>(R.id.list).childCount == 3 }

        // The answer for the closed ones comes after the one for every urgence, picked since: it is dropped.
        val progress = list.findViewById<View>(R.id.progress)
        JobSupport.answerLast(slow = { chips.getChildAt(1).performClick() }, fast = {
            chips.getChildAt(2).performClick()
            waitFor("every urgence again") { progress.visibility == View.GONE }
        })
        // Fails if the pending water leak ever leaves the screen, which would mean the late
        // closed-filter answer replaced the list.
        JobSupport.never("the closed urgences shown under every urgence") { "Water leak" !in screen(list) }
    }

    @Test
    fun `an urgence is declared for two hotels with a voice note and a reminder`() {
        signIn("owner@azur.example", role = "owner")
        val list = launch<UrgenceListActivity>()
        list.findViewById<View>(R.id.actionButton).performClick()
        val declare = launch<UrgenceDeclareActivity>(shadowOf(list).nextStartedActivity)
        waitFor("the recipients") { "Walid Khelifi" in screen(declare) }
        val root = declare.window.decorView
        val send = declare.findViewById<View>(R.id.declareButton)

        send.performClick()
        // A send with no recipient is refused with a toast.
        assertEquals(declare.getString(R.string.urgence_need_targets), ShadowToast.getTextOfLatestToast())
        // Everyone at Hotel Azur and one member of Dar Jasmin: no predefined situation then, only a voice note.
        withText(root, declare.getString(R.string.urgence_alert_here)).performClick()
        withText(root, "Walid Khelifi").performClick()
        // With recipients in two hotels, the situation section is hidden.
        assertFalse(declare.findViewById<View>(R.id.situationSection).isShown)
        send.performClick()
        // With several hotels, only a voice note can carry the content.
        assertEquals(declare.getString(R.string.urgence_multi_needs_voice), ShadowToast.getTextOfLatestToast())

        hold(declare.findViewById(R.id.recordButton))
        // This spinner position gives the five-minute reminder interval asserted at the end.
        declare.findViewById<Spinner>(R.id.reminderSpinner).setSelection(3)
        // Dar Jasmin refuses the first send; the retry goes to Dar Jasmin alone, with the voice note.
        val jasmin = JobSupport.serverStore().call("member", 1, 2)!!
        jasmin.call("set_active", false)
        send.performClick()
        // After a partial send, the button is enabled again for the retry instead of the activity
        // finishing.
        waitFor("the partial send") { send.isEnabled }
        jasmin.call("set_active", true)
        send.performClick()
        waitFor("the urgences") { declare.isFinishing }
        assertEquals(declare.getString(R.string.urgence_declared_ok), ShadowToast.getTextOfLatestToast())

        // Keeps only the urgences this test created, picked by id, and sorts them by hotel id.
        val sent = runBlocking { api.myUrgences().urgences }.filter { it.id > 5 }.sortedBy { it.hotel_id }
        // Only the first hotel's urgence targets everyone; the second went to a single member.
        assertEquals(listOf(1 to true, 2 to false), sent.map { it.hotel_id to it.target_all })
        // Both urgences carry the voice note and the five-minute reminder, so the retry sent them
        // too.
        assertTrue(sent.all { it.has_voice && it.reminder_interval_min == 5 })
    }

    @Test
    fun `one hotel may declare a predefined situation without a voice note`() {
        signIn("manager@azur.example")
        val declare = launch<UrgenceDeclareActivity>()
        waitFor("the recipients") { "Karim Mansour" in screen(declare) }
        val root = declare.window.decorView

        withText(root, "Karim Mansour").performClick()
        declare.findViewById<View>(R.id.declareButton).performClick()
        // A recipient alone, with neither a situation nor a voice note, is refused for lacking
        // content.
        assertEquals(declare.getString(R.string.urgence_need_content), ShadowToast.getTextOfLatestToast())
        withText(root, "Fire alarm").performClick()
        // Another member of the same hotel keeps the situation picked.
        withText(root, "Ines Jaziri").performClick()
        declare.findViewById<View>(R.id.declareButton).performClick()
        // The activity finishes once the declaration is accepted.
        waitFor("the urgence") { declare.isFinishing }

        val sent = runBlocking { api.myUrgences().urgences }.first()
        // In a single hotel, a situation alone is enough: there is no voice note and no reminder.
        assertTrue(sent.situation_title == "Fire alarm" && !sent.has_voice && sent.reminder_interval_min == null)
    }

    @Test
    fun `a manager adds, edits and deletes urgence situations`() {
        signIn("owner@azur.example", role = "owner")
        val declare = launch<UrgenceDeclareActivity>()
        declare.findViewById<View>(R.id.actionButton).performClick()
        val page = launch<UrgenceSituationsActivity>(shadowOf(declare).nextStartedActivity)
        waitFor("the situations") { "Security" in screen(page) }
        // The dialog's buttons get their listeners once it is shown, on the main looper.
        fun dialog() = shadowOf(Looper.getMainLooper()).idle().let { ShadowDialog.getLatestDialog() as AlertDialog }
        // Reads the English situation list straight from the API.
        fun situations() = runBlocking { api.urgenceSituations(1, "en").situations }

        page.findViewById<View>(R.id.actionButton).performClick()
        // Positive with empty titles shows a toast and leaves the dialog open.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(page.getString(R.string.urgence_need_title), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog().isShowing)
        dialog().findViewById<EditText>(R.id.titleEn)!!.setText("Gas leak")
        dialog().findViewById<EditText>(R.id.titleFr)!!.setText("Fuite de gaz")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the new situation", tickMs = 20) { "Gas leak" in screen(page) }
        // Both translations are saved on the newest situation, which is last in the API list.
        assertEquals(mapOf("en" to "Gas leak", "fr" to "Fuite de gaz"), situations().last().title_translations)

        // Security (inactive) is switched back on.
        row(page, 3).performClick()
        // dialog() is called again at each step and returns whichever dialog is latest.
        dialog().findViewById<CheckBox>(R.id.situationActive)!!.isChecked = true
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the edit") { situations().single { it.title == "Security" }.is_active }

        // Position 4 is the situation added above.
        row(page, 4).performClick()
        // Neutral asks to delete, and the positive button of the confirmation that follows
        // accepts.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the deletion", tickMs = 20) { "Gas leak" !in screen(page) }
        // Four situations remain once the added one is deleted.
        assertEquals(4, situations().size)
    }

    @Test
    fun `an urgence page plays its voice, is taken, closed, reopened and opens its reclamation and order`() {
        signIn("staff@azur.example")
        val list = launch<UrgenceListActivity>()
        waitFor("the pending urgences") { "Water leak" in screen(list) }
        // Newest first: the order call (urgence 3), then the water leak alert (urgence 1).
        row(list, 1).performClick()
        val page = launch<UrgenceDetailActivity>(shadowOf(list).nextStartedActivity)
        waitFor("the urgence") { "Water leak in the bathroom" in screen(page) }
        // The reclamation's voice note plays once by itself.
        assertEquals(page.getString(R.string.voice_pause), page.findViewById<Button>(R.id.urgReplay).text.toString())

        val resolve = page.findViewById<Button>(R.id.urgResolve)
        // Close stays hidden until the urgence is taken.
        assertFalse(resolve.isShown)
        page.findViewById<View>(R.id.urgAssign).performClick()
        waitFor("taken") { resolve.isShown }
        // Taking assigns the urgence to the signed-in user, whose name the page then shows.
        assertTrue(urgence(1).assigned_to_me && page.getString(R.string.urgence_assigned_to, "Karim Mansour") in screen(page))
        resolve.performClick()
        // The same button toggles: closing changes its label to reopen, and reopening changes it
        // back.
        waitFor("closed") { resolve.text.toString() == page.getString(R.string.urgence_reopen) }
        assertEquals("closed", urgence(1).status)
        resolve.performClick()
        waitFor("reopened") { resolve.text.toString() == page.getString(R.string.urgence_close_short) }
        assertEquals("pending", urgence(1).status)

        page.findViewById<View>(R.id.urgOpenReclamation).performClick()
        val reclamation = shadowOf(page).nextStartedActivity
        // The link opens the reclamation screen with the urgence's reclamation id.
        assertEquals(ReclamationDetailActivity::class.java.name to 2, reclamation.component?.className to reclamation.getIntExtra("reclamation_id", 0))

        // Back on the list, position 0 is the newest urgence, the order call.
        row(list, 0).performClick()
        val call = launch<UrgenceDetailActivity>(shadowOf(list).nextStartedActivity)
        waitFor("the order call") { call.findViewById<View>(R.id.urgTargetOpen).isShown }
        call.findViewById<View>(R.id.urgTargetOpen).performClick()
        val order = shadowOf(call).nextStartedActivity
        // The target link opens the order screen with the call's order id.
        assertEquals(OrderDetailActivity::class.java.name to 9, order.component?.className to order.getIntExtra("order_id", 0))
    }

    @Test
    fun `a ringing order call is answered and opens the order, a ringing alert is declined`() {
        signIn("staff@azur.example")
        val call = ringing(3)
        waitFor("the call") { call.getString(R.string.call_new_order) in screen(call) }
        // In ringing mode, the answer and decline row is shown.
        assertTrue(call.findViewById<View>(R.id.callRingRow).isShown)
        call.findViewById<View>(R.id.callAnswer).performClick()
        // Answering finishes the call page and starts the order screen.
        waitFor("the answer") { call.isFinishing }
        val order = shadowOf(call).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name to 9, order.component?.className to order.getIntExtra("order_id", 0))
        // Answering both acknowledges the urgence and takes it.
        assertTrue(urgence(3).acknowledged && urgence(3).assigned_to_me)

        val alert = ringing(1)
        waitFor("the alert") { "Water leak" in screen(alert) }
        alert.findViewById<View>(R.id.callDecline).performClick()
        waitFor("the refusal") { alert.isFinishing }
        // Declining acknowledges the urgence without taking it.
        assertTrue(urgence(1).acknowledged && !urgence(1).assigned_to_me)
    }
}
