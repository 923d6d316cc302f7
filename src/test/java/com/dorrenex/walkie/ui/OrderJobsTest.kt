/*
 * Robolectric tests of the receptionist's order screens: the order list filtered by status, an
 * order's detail with its status change, assignment and guest call, and dictating a new order
 * through a voice sheet. orders() goes through the dashboard's first card to the list, and
 * order9() opens one seeded order's detail directly; each of them signs in and sets session.
 * serverOrder uses that session, so it works only after one of those helpers has run. Dialogs are
 * read back through dialog, which takes the newest one shown.
 */
package com.dorrenex.walkie.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class OrderJobsTest {

    /**
     * Set by whichever of orders() or order9() a test calls; reading it earlier throws because it
     * is not yet initialized.
     */
    private lateinit var session: SessionStore

    /** The receptionist's orders page of Hotel Azur, reached from the dashboard's orders card. */
    private fun orders(): OrdersActivity {
        session = JobSupport.signIn("reception@azur.example", role = "receptionist")
        val dashboard = JobSupport.dashboard("receptionist")
        // Position 0 of the receptionist's dashboard grid is the orders card.
        dashboard.findViewById<RecyclerView>(R.id.optionsGrid).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val orders = launch<OrdersActivity>(shadowOf(dashboard).nextStartedActivity)
        waitFor("the orders") { "Order #9" in screen(orders) }
        return orders
    }

    /** Order #9 (room 101, Mr. Dupont, pending, unassigned) as its detail page shows it. */
    private fun order9(): OrderDetailActivity {
        session = JobSupport.signIn("reception@azur.example", role = "receptionist")
        // The detail page gets the hotel, order id and order number as extras, without going
        // through the list.
        val detail = launch<OrderDetailActivity>(Intent(JobSupport.app, OrderDetailActivity::class.java)
            .putExtra("hotel_id", 1).putExtra("order_id", 9).putExtra("order_number", 9))
        waitFor("the order") { "Room 101" in screen(detail) }
        return detail
    }

    /**
     * Makes a blocking request for order id in hotel 1, so assertions see the server's status and
     * not just the screen.
     */
    private fun serverOrder(id: Int) = runBlocking { ApiClient.get(session).order(1, id) }.order

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Counts the adapter's items, not the laid-out rows, so it includes rows off screen.
     */
    private fun count(orders: OrdersActivity) = orders.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount

    @Test
    fun `19 orders are browsed by pending, closed and all`() {
        val orders = orders()
        // The list opens on pending orders, 4 of them, and a closed order must be absent.
        assertEquals(4, count(orders))
        assertFalse("Order #12" in screen(orders))

        withText(orders.window.decorView, "Closed").performClick()
        waitFor("the closed orders") { "Order #12" in screen(orders) }
        assertEquals(8, count(orders))
        withText(orders.window.decorView, "All").performClick()
        // The All filter must hold the 4 pending plus the 8 closed, giving 12.
        waitFor("every order") { count(orders) == 12 }
    }

    @Test
    fun `20 an order row opens the order with its room, lines and note`() {
        val orders = orders()
        // Position 1 of the pending list is the order whose detail the test then checks.
        orders.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val detail = launch<OrderDetailActivity>(shadowOf(orders).nextStartedActivity)
        waitFor("the order") { "Room 101" in screen(detail) }
        val s = screen(detail)
        assertTrue(s, "Order #9" in s && "Fresh orange juice" in s && "No ice please" in s && "Mr. Dupont" in s)
        assertTrue(s, "Start" in s && "New" in s)
    }

    @Test
    fun `21 an order's status changes only once confirmed`() {
        val detail = order9()
        val primary = detail.findViewById<View>(R.id.actionPrimary)

        primary.performClick()
        // Cancelling the confirmation must leave the server status pending.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals("pending", serverOrder(9).status)

        primary.performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Once confirmed, the primary button offers the next step, and the server status is
        // in_progress.
        waitFor("the started order") { "Mark delivered" in screen(detail) }
        assertEquals("in_progress", serverOrder(9).status)
    }

    @Test
    fun `22 an order is assigned to an active member`() {
        val detail = order9()
        detail.findViewById<View>(R.id.assignBtn).performClick()
        waitFor("the members") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }

        val list = dialog().listView
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // The picker lists 6 members, and one seeded member must be left out of them.
        assertEquals(6, names.size)
        assertFalse(names.toString(), names.any { "Yassine" in it })
        // The member is picked by name prefix instead of by position, and the server then shows
        // member id 5 as the assignee.
        list.performItemClick(null, names.indexOfFirst { it.startsWith("Karim Mansour") }, 0)
        waitFor("the assignment") { "Order assigned" == ShadowToast.getTextOfLatestToast() }
        assertEquals(5, serverOrder(9).assigned_to?.id)
        waitFor("the new assignee") { "Karim Mansour" in screen(detail) }
    }

    @Test
    fun `23 the guest is called through the dialer`() {
        val detail = order9()
        detail.findViewById<View>(R.id.callBtn).performClick()

        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent carries the guest's number as a tel URI, so nothing is called without
        // the dialer.
        assertEquals("tel" to "+33 6 12 34 56 78", dial.data?.scheme to dial.data?.schemeSpecificPart)
    }

    @Test
    fun `24 an order is dictated, drafted, edited and created`() {
        val orders = orders()
        // The audio permission is granted before the button is tapped, so the sheet can record
        // without asking.
        shadowOf(JobSupport.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        orders.findViewById<View>(R.id.aiFabRoot).performClick()
        waitFor("the sheet") { orders.supportFragmentManager.findFragmentByTag("voice_order")?.view != null }
        val sheet = orders.supportFragmentManager.findFragmentByTag("voice_order")!!.requireView()
        val record = sheet.findViewById<View>(R.id.recordButton)

        record.performClick()
        // Two taps in a row give a take too short to keep, which is refused with a toast.
        record.performClick()
        assertEquals("Recording too short", ShadowToast.getTextOfLatestToast())
        record.performClick()
        Thread.sleep(600) // the recorder keeps takes of half a second or more, timed by the wall clock
        record.performClick()
        waitFor("the draft") { sheet.findViewById<View>(R.id.confirmStep).isShown }

        val create = sheet.findViewById<View>(R.id.createButton)
        create.performClick()
        // Creating the draft as dictated is refused until every line has a service.
        assertEquals("Each line needs a service", ShadowToast.getTextOfLatestToast())
        val lines = sheet.findViewById<LinearLayout>(R.id.serviceLines)
        // The first line gets list item 0 as its service, and a second line is added with item 4.
        lines.getChildAt(0).findViewById<View>(R.id.lineService).performClick()
        dialog().listView.performItemClick(null, 0, 0)
        sheet.findViewById<View>(R.id.addServiceButton).performClick()
        dialog().listView.performItemClick(null, 4, 0)
        // The plus button is tapped on the second line.
        lines.getChildAt(1).findViewById<View>(R.id.linePlus).performClick()
        sheet.findViewById<View>(R.id.roomField).performClick()
        dialog().listView.performItemClick(null, 1, 0)
        sheet.findViewById<View>(R.id.assigneeField).performClick()
        val members = dialog().listView
        // The assignee is picked by name in the member list, not by position.
        members.performItemClick(null, (0 until members.adapter.count).indexOfFirst { "Karim" in members.adapter.getItem(it).toString() }, 0)
        sheet.findViewById<EditText>(R.id.notesField).setText("Before noon")
        create.performClick()
        // The new order must show in the pending list; the test then checks its room, assignee,
        // notes, item count and the two service names in its preview on the server.
        waitFor("the new order") { "Order #13" in screen(orders) }

        assertEquals("Order #13 created", ShadowToast.getTextOfLatestToast())
        val made = runBlocking { ApiClient.get(session).orders(1, "pending") }.data.single { it.number == 13 }
        assertEquals(listOf("101", "Karim Mansour", "Before noon"), listOf(made.room?.number, made.assigned_to?.name, made.notes))
        assertEquals(3, made.items_count)
        assertTrue(made.items_preview, "Room service" in made.items_preview!! && "Laundry" in made.items_preview!!)
    }
}
