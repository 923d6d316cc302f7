/*
 * Robolectric tests of the bookings and services screens, run with a 1600dp screen height. Each
 * test opens its screen through JobSupport.open as a given user and role, with a menu option and a
 * text to wait for. It then taps views found by their text. Results are checked in two ways:
 * through the row texts, and through data read back with ApiClient on the stored session. One test
 * edits the server store's bookings list directly and resumes the screen to reload it.
 */
package com.dorrenex.walkie.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import androidx.test.platform.app.InstrumentationRegistry
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.app
import com.dorrenex.walkie.JobSupport.call
import com.dorrenex.walkie.JobSupport.list
import com.dorrenex.walkie.JobSupport.next
import com.dorrenex.walkie.JobSupport.open
import com.dorrenex.walkie.JobSupport.row
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.JobSupport.texts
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class CatalogJobsTest {

    /** The session that [open] signed in. */
    private val session get() = SessionStore(app)
    /**
     * Clicks the view that withText finds under the whole window for this text.
     */
    private fun tap(a: Activity, text: String) = withText(a.window.decorView, text).performClick()

    @Test
    fun `25 bookings are counted per service, the event tab keeps to events`() {
        val bookings = open<ServiceBookingsActivity>("reception@azur.example", "receptionist", R.string.opt_bookings, "Excursions")
        // A row's texts: name, frequency, the two times, and the reservation and guest totals.
        assertEquals(listOf("Spa", "Daily", "10:00 · 15:00", "3 reservations  ·  5 guests"), texts(row(list(bookings), "Spa")))

        tap(bookings, "Event")
        // The event tab is loaded once the daily Spa service has left the screen.
        waitFor("the events") { "Spa" !in screen(bookings) }
        assertEquals(listOf("Excursions", "Event", "09:00 · 14:00", "3 reservations  ·  6 guests"), texts(list(bookings).getChildAt(0)))

        // The answer for the daily services comes after the one for the events, picked back since: it is dropped.
        JobSupport.answerLast(slow = { tap(bookings, app.getString(R.string.booking_daily)) }, fast = {
            tap(bookings, "Event")
            waitFor("the events again") { bookings.findViewById<View>(R.id.progress).visibility == View.GONE }
        })
        // The late answer must not replace the event list, so Excursions has to stay on screen.
        JobSupport.never("the events replaced") { "Excursions" !in screen(bookings) }
    }

    @Test
    fun `26 a service's bookings are confirmed and cancelled under a time filter`() {
        val bookings = open<ServiceBookingsActivity>("reception@azur.example", "receptionist", R.string.opt_bookings, "Spa")
        row(list(bookings), "Spa").performClick()
        // next gives the detail screen that the row click started.
        val spa = next<BookingServiceDetailActivity>(bookings)
        waitFor("the bookings") { "Mr. Schmidt" in screen(spa) }

        tap(spa, "10:00")
        // The 10:00 chip filters out Mr. Schmidt, whose booking is at 15:00.
        waitFor("the 10:00 bookings") { "Mr. Schmidt" !in screen(spa) }
        assertTrue("2 reservations  ·  3 guests" in screen(spa))
        row(list(spa), "Famille Haddad").findViewById<View>(R.id.confirmBtn).performClick()
        row(list(spa), "Ms. Rossi").findViewById<View>(R.id.cancelBtn).performClick()
        // Statuses by guest for service 3 in hotel 1; single() requires exactly one service group
        // in the answer.
        val statuses = { runBlocking { ApiClient.get(session).slotBookings(1, serviceId = 3) }
            .bookings_by_service.single().bookings.associate { it.guest_name to it.status } }
        // Mr. Schmidt is still pending in the API, so the time filter hides him only on screen.
        waitFor("the new statuses") { statuses() == mapOf("Ms. Rossi" to "cancelled", "Mr. Schmidt" to "pending", "Famille Haddad" to "confirmed") }
        waitFor("the reload") { app.getString(R.string.bk_confirmed) in texts(row(list(spa), "Famille Haddad")) }
        // A confirmed booking no longer offers a confirm button.
        assertEquals(View.GONE, row(list(spa), "Famille Haddad").findViewById<View>(R.id.confirmBtn).visibility)
        // The 10:00 filter still holds after the reload.
        assertFalse("Mr. Schmidt" in screen(spa))

        // The 10:00 guests withdraw: one time is left, so the time chips go and their filter with them.
        (JobSupport.serverStore().call("getBookings") as MutableList<*>).removeIf { it!!.call("getGuest_name") in listOf("Famille Haddad", "Ms. Rossi") }
        // Resuming the screen makes it load the bookings again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(spa)
        waitFor("the 15:00 booking") { "Mr. Schmidt" in screen(spa) }
        // With only 15:00 left, the time chips are hidden and Mr. Schmidt shows again.
        assertEquals(View.GONE, spa.findViewById<View>(R.id.timeScroller).visibility)
    }

    @Test
    fun `27 services are listed in the language picked, without an add button for staff`() {
        val services = open<ServicesActivity>("reception@azur.example", "receptionist", R.string.opt_services, "Room service")
        assertTrue("Housekeeping" in screen(services))
        // A receptionist gets no button for adding a service.
        assertEquals(View.GONE, services.findViewById<View>(R.id.actionButton).visibility)

        tap(services, "FR")
        waitFor("the French names") { "Service en chambre" in screen(services) }
        // The last text of the shuttle's row is the inactive label.
        assertEquals(app.getString(R.string.inactive), texts(row(list(services), "Navette aéroport")).last())
    }

    @Test
    fun `28 a service shows its texts and price, and what is not translated`() {
        val services = open<ServicesActivity>("reception@azur.example", "receptionist", R.string.opt_services, "Spa")
        row(list(services), "Spa").performClick()
        val spa = next<ServiceDetailActivity>(services)
        assertTrue(listOf("Hammam and massage, by appointment.", "60.00 TND", "Active").all { it in screen(spa) })
        // In English every text is translated, so no untranslated notice appears.
        assertFalse("Not translated" in screen(spa))

        tap(spa, "AR")
        assertTrue("سبا" in screen(spa))
        // In Arabic the name is shown, but the screen still reports a text not translated into
        // Arabic.
        assertTrue(app.getString(R.string.svc_not_translated, "Arabic") in screen(spa))
    }

    @Test
    fun `29 a manager adds a service in two languages and edits one, no name is refused`() {
        val services = open<ServicesActivity>("owner@azur.example", "owner", R.string.opt_services, "Spa")
        services.findViewById<View>(R.id.actionButton).performClick()
        val add = next<ServiceEditActivity>(services)
        tap(add, app.getString(R.string.action_save))
        // Saving with every field empty is refused with the generic failure toast.
        assertEquals(app.getString(R.string.action_failed), ShadowToast.getTextOfLatestToast())

        val fields = fields(add)
        // Field 0 becomes the English name, field 1 the French name and field 6 the price, which
        // the API returns as "25.00".
        fields[0].setText("Yoga"); fields[1].setText("Yoga du matin"); fields[6].setText("25")
        tap(add, app.getString(R.string.action_save))
        waitFor("the new service") { add.isFinishing }
        val api = ApiClient.get(session)
        val yoga = runBlocking { api.services(1) }.services.single { it.names["en"] == "Yoga" }
        assertEquals(mapOf("en" to "Yoga", "fr" to "Yoga du matin") to "25.00", yoga.names to yoga.price)

        row(list(services), "Spa").performClick()
        val spa = next<ServiceDetailActivity>(services)
        spa.findViewById<View>(R.id.actionButton).performClick()
        val edit = next<ServiceEditActivity>(spa)
        // Only the Spa's price changes; its names stay in English, French and Arabic, in that
        // order.
        fields(edit)[6].setText("65")
        tap(edit, app.getString(R.string.action_save))
        waitFor("the edit") { edit.isFinishing }
        val edited = runBlocking { api.services(1) }.services.single { it.id == 3 }
        assertEquals(listOf("en", "fr", "ar") to "65.00", edited.names.keys.toList() to edited.price)
    }

    /**
     * EditTexts that are direct children of editContainer, in layout order; the indexes used above
     * depend on that order.
     */
    private fun fields(edit: Activity) = edit.findViewById<ViewGroup>(R.id.editContainer).children.filterIsInstance<EditText>().toList()
}
