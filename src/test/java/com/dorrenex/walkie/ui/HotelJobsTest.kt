/*
 * Robolectric tests of the hotels home and the screens it opens: hotel cards with subscription,
 * order counts and weekly or monthly stats, the dashboard for each role, the create-hotel form,
 * and the feedback and complaint lists reached from the stats rows. Most tests start from
 * ownerHotels, which signs in and waits until both cards show their order counts, and then reach a
 * card's views through card, which needs that card's holder to be laid out. Navigation is checked
 * by reading the intent the activity started through its Robolectric shadow and launching that
 * intent by hand, because Robolectric does not start the next activity itself. Dialogs are read
 * back through dialog, which takes the newest one shown.
 */
package com.dorrenex.walkie.ui

import android.app.Activity
import android.content.DialogInterface
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.JobSupport.withText
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The tall screen lets the list lay out both hotel cards and the dashboard grid, so view holders
 * exist for every position the tests read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class HotelJobsTest {

    /** The owner's hotels home, once both cards show their open orders. */
    private fun ownerHotels(): HotelsActivity {
        JobSupport.signIn("owner@azur.example", hotelId = 0)
        val hotels = launch<HotelsActivity>()
        // Both counts must be present, not just one, so that card(hotels, 0) and card(hotels, 1)
        // are both bound before a caller touches them.
        waitFor("both cards") { "2 open orders" in screen(hotels) && "4 open orders" in screen(hotels) }
        return hotels
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, and the !!
     * then throws, so callers must first wait until the card's text is on screen.
     */
    private fun card(hotels: HotelsActivity, position: Int): View =
        hotels.findViewById<RecyclerView>(R.id.hotelsList).findViewHolderForAdapterPosition(position)!!.itemView

    /** Opens the stats panel of Hotel Azur's card, once its weekly stats are in. */
    private fun azurStats(hotels: HotelsActivity): View {
        // The toggle only opens the panel, and the stats arrive afterwards, so the wait on the
        // weekly figure is needed before any row can be tapped.
        card(hotels, 0).findViewById<View>(R.id.statsToggle).performClick()
        waitFor("the week's stats") { "6 · ★ 4" in screen(hotels) }
        // The card is looked up again after the wait rather than reused from before the click.
        return card(hotels, 0)
    }

    /** The tappable stats row labelled [label]. */
    private fun row(root: View, label: String) = withText(root, label).parent as View

    /**
     * The cast throws if the newest dialog is not an AlertDialog, so tests that must wait for a
     * dialog to appear poll with a safe cast first.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun `13 my hotels show their subscription, open orders and stats`() {
        val hotels = ownerHotels()
        val s = screen(hotels)

        // One card is on an active subscription and the other on a trial, and each status line
        // appears once.
        assertTrue(s, "●  Active · 200 days left" in s && "●  Trial · 9 days left" in s)
        // For the card with 4 open orders, 2 new plus 2 in progress gives 4; for the other, 1 plus
        // 1 gives its 2.
        assertTrue(s, "2 new · 2 in progress" in s && "1 new · 1 in progress" in s)
        // Sign-in set hotelId to 0, so reading 1 here shows that opening the home stored a current
        // hotel in the session.
        assertEquals(1, SessionStore(hotels).currentHotelId)

        val azur = azurStats(hotels)
        assertTrue(screen(hotels), "3 open of 4" in screen(hotels))
        // The month chip swaps the panel from the week's 6 feedbacks to the month's 7, both with
        // the ★ 4 rating shown.
        azur.findViewById<View>(R.id.chipMonth).performClick()
        assertTrue(screen(hotels), "7 · ★ 4" in screen(hotels))
    }

    @Test
    fun `14 a hotel card opens its dashboard, management cards for the owner only`() {
        val hotels = ownerHotels()
        card(hotels, 0).performClick()

        val intent = shadowOf(hotels).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, intent.component?.className)
        val dashboard = launch<DashboardActivity>(intent)
        // The wait counts the grid children whose badge is shown and expects exactly 2, so the
        // page is checked only once both badge loads have landed.
        waitFor("the badges") { dashboard.findViewById<RecyclerView>(R.id.optionsGrid).let { g ->
            (0 until g.childCount).count { g.getChildAt(it).findViewById<View>(R.id.optBadge).isShown } == 2 } }
        val s = screen(dashboard)
        assertTrue(s, "EXECUTIVE PORTAL" in s && "Channels" in s && "Reports" in s)
        assertTrue(s, "Live operations" in s)

        // Signing in again as staff replaces the session before the second dashboard is launched
        // from the same intent.
        JobSupport.signIn("staff@azur.example", role = "staff")
        // The extra sets the role the dashboard reads, and the staff view must lack the owner's
        // reports and live-operations cards.
        val staff = launch<DashboardActivity>(intent.putExtra("hotel_role", "staff"))
        assertFalse(screen(staff), "Reports" in screen(staff) || "Live operations" in screen(staff))
        assertTrue(screen(staff), "STAFF PORTAL" in screen(staff))
    }

    @Test
    fun `15 a new user creates their hotel, name and e-mail required`() {
        // hotelId 0 gives a user with no current hotel, which is the case where the create button
        // shows.
        val session = JobSupport.signIn("new@hotel-app.example", hotelId = 0)
        val hotels = launch<HotelsActivity>()
        val create = hotels.findViewById<View>(R.id.createHotelButton)
        waitFor("the create button") { create.isShown }
        create.performClick()
        // The form is started for a result, so the test keeps this intent in order to hand the
        // result back to the home later.
        val started = shadowOf(hotels).nextStartedActivityForResult.intent
        val form = launch<HotelCreateActivity>(started)
        // The form's rows mix inputs with other views, so the EditText indexes below count only
        // the inputs, while rows.last() is the submit row.
        val rows = form.findViewById<LinearLayout>(R.id.editContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
        val fields = rows.filterIsInstance<EditText>()

        // With only the name filled in, the first submit must be refused with a toast.
        fields[0].setText("Hotel Neptune")
        rows.last().performClick()
        assertEquals("Name and email are required", ShadowToast.getTextOfLatestToast())

        // The e-mail field is a text field, so the keyboard opens on it.
        assertEquals(InputType.TYPE_CLASS_TEXT, fields[1].inputType and InputType.TYPE_MASK_CLASS)
        fields[1].setText("hello@neptune.example")
        fields[4].setText("Bizerte")
        // The languages field opens a list dialog instead of taking typed text, and picking item 1
        // then confirming writes both language names back into the field.
        fields[7].performClick()
        dialog().listView.performItemClick(null, 1, 0)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The field is read only after the dialog has closed.
        waitFor("the languages") { !dialog().isShowing }
        assertEquals("English, Français", fields[7].text.toString())
        rows.last().performClick()
        waitFor("the hotel") { form.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // The server must now list exactly one hotel for this user, owned by them, and the
        // session's current hotel must be that new id.
        val mine = runBlocking { ApiClient.get(session).hotels() }.hotels.single()
        assertEquals("Hotel Neptune" to "owner", mine.name to mine.role)
        assertEquals(mine.id, session.currentHotelId)
        // Robolectric does not route a result back by itself, so it is delivered by hand; the home
        // then reloads, shows the new card and hides the create button.
        shadowOf(hotels).receiveResult(started, Activity.RESULT_OK, null)
        waitFor("the new card") { "Hotel Neptune" in screen(hotels) }
        assertFalse(create.isShown)
    }

    @Test
    fun `16 the stats' feedback row lists the period's guest feedbacks`() {
        val hotels = ownerHotels()
        row(azurStats(hotels), "Feedback").performClick()

        val intent = shadowOf(hotels).nextStartedActivity
        // The row passes the panel's selected period, which is the week by default, to the
        // feedback list.
        assertEquals("week", intent.getStringExtra("period"))
        val feedbacks = launch<FeedbacksActivity>(intent)
        waitFor("the feedbacks") { "Fast and still hot, thank you!" in screen(feedbacks) }
        // The week's 6 feedbacks fill the adapter, and a feedback outside that week must be
        // absent.
        assertEquals(6, feedbacks.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        assertTrue(screen(feedbacks), "The pizza was cold." in screen(feedbacks))
        assertFalse("Lovely stay, great staff." in screen(feedbacks))
    }

    @Test
    fun `17 the stats' complaints row lists the pending ones and opens the picked one`() {
        val hotels = ownerHotels()
        row(azurStats(hotels), "Open complaints").performClick()
        // The complaint list loads before its dialog appears, so the wait uses a safe cast until
        // an AlertDialog with a list exists.
        waitFor("the list") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }

        val list = dialog().listView
        assertEquals(
            listOf("Water leak in the bathroom · Room 101", "Stained towels · Room 202", "Minibar not refilled · Room 102"),
            (0 until list.adapter.count).map { list.adapter.getItem(it).toString() },
        )
        list.performItemClick(null, 1, 0)
        val intent = shadowOf(hotels).nextStartedActivity
        assertEquals(ReclamationDetailActivity::class.java.name, intent.component?.className)
        // Picking the second listed complaint opens complaint id 1 of hotel 1, which shows that
        // the list is not ordered by id.
        assertEquals(1 to 1, intent.getIntExtra("hotel_id", 0) to intent.getIntExtra("reclamation_id", 0))
    }

    @Test
    fun `18 live operations shows the hotel's stats by period`() {
        JobSupport.signIn("owner@azur.example", role = "owner")
        // This test reaches the stats from the dashboard's live-operations pill instead of from a
        // hotel card.
        val dashboard = JobSupport.dashboard("owner")
        dashboard.findViewById<TextView>(R.id.actionPill).performClick()

        val stats = launch<HotelStatsActivity>(shadowOf(dashboard).nextStartedActivity)
        waitFor("the week") { "6 · ★ 4" in screen(stats) }
        assertTrue(screen(stats), "3 open of 4" in screen(stats) && "Hotel Azur" in screen(stats))
        withText(stats.window.decorView, "This month").performClick()
        waitFor("the month") { "7 · ★ 4" in screen(stats) }
        row(stats.window.decorView, "Feedback").performClick()
        // After switching to This month, the feedback row passes month rather than the default
        // week.
        assertEquals("month", shadowOf(stats).nextStartedActivity.getStringExtra("period"))
    }
}
