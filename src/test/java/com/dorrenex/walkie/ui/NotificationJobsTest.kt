/*
 * Robolectric tests of the notifications list and of the unread badges in the bottom bar. Each
 * test signs in as a seeded user, launches the list, waits for its content and then taps rows
 * through open, which returns the intent started by the tap so its target and extras can be
 * checked. Unread counts are read from the server through unread, so every mark-read step is
 * checked both on the server and on the screen. One test runs the first load through
 * JobSupport.failing to show the failure text, then reloads outside it to reach the empty state.
 */
package com.dorrenex.walkie.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A tall screen, so every row of the seeded lists is laid out.
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {

    /** The row at [position], once a reload has been laid out. */
    private fun row(list: Activity, position: Int): View {
        // Idling the main looper first lets a pending reload be laid out; otherwise the holder can
        // be null and the !! throws.
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps a row and returns the intent of the page it opens. */
    private fun open(list: Activity, position: Int) =
        row(list, position).performClick().let { shadowOf(list).nextStartedActivity }

    /**
     * Each call makes a blocking request for the server's current unread count.
     */
    private fun unread(s: SessionStore) = runBlocking { ApiClient.get(s).notificationsUnread().unread_count }

    @Test
    fun `a manager opens notifications, which are marked read, then marks all read`() {
        val session = JobSupport.signIn("manager@azur.example")
        val list = launch<NotificationsActivity>()
        waitFor("the notifications") { "Daily report" in screen(list) }
        val pill = list.findViewById<View>(R.id.actionPill)
        assertEquals(View.VISIBLE, pill.visibility)

        // Newest first: reclamation 2 (unread), reclamation 1 (already read), the daily report (unread).
        val again = open(list, 1)
        assertEquals(ReclamationDetailActivity::class.java.name, again.component?.className)
        assertEquals(1, again.getIntExtra("reclamation_id", 0))
        assertEquals(2, unread(session))

        // Opening the unread complaint in row 0 takes the count from 2 to 1, and the wait covers
        // the mark-read request finishing after the tap.
        assertEquals(2, open(list, 0).getIntExtra("reclamation_id", 0))
        waitFor("the mark-read") { unread(session) == 1 }

        // The mark-all pill hides itself once nothing is unread, and then the count is 0 and row
        // 2's dot is invisible.
        pill.performClick()
        waitFor("all read") { pill.visibility == View.GONE }
        assertEquals(0, unread(session))
        assertEquals(View.INVISIBLE, row(list, 2).findViewById<View>(R.id.unreadDot).visibility)

        // The daily report opens the KPI report page with a non-blank date extra.
        val report = open(list, 2)
        assertEquals(KpiReportActivity::class.java.name, report.component?.className)
        assertFalse(report.getStringExtra("report_date").isNullOrBlank())
    }

    @Test
    fun `a failed load says so, and a later one with nothing says there are no notifications`() {
        JobSupport.signIn("staff2@azur.example")
        // Only the first load runs inside failing, and the failure text must show before the block
        // ends, so the wait sits inside it.
        val page = JobSupport.failing {
            Robolectric.buildActivity(NotificationsActivity::class.java).setup().also { p ->
                waitFor("the failure") { p.get().getString(R.string.failed_notifications) in screen(p.get()) }
            }
        }
        // The pause and resume cycle drives the second load outside the failing block; once its
        // progress hides, the empty line must read no_notifications.
        page.pause().resume()
        val list = page.get()
        waitFor("the reload") { list.findViewById<View>(R.id.progress).visibility == View.GONE }
        assertEquals(list.getString(R.string.no_notifications), list.findViewById<TextView>(R.id.empty).text.toString())
    }

    @Test
    fun `a missed call opens the call log and an assigned order its order`() {
        JobSupport.signIn("staff@azur.example")
        val list = launch<NotificationsActivity>()
        waitFor("the notifications") { "Order #8" in screen(list) }

        // For this user the missed call is in row 0 and opens the call log, and the assigned order
        // in row 1 opens order 8.
        assertEquals(CallHistoryActivity::class.java.name, open(list, 0).component?.className)
        val order = open(list, 1)
        assertEquals(OrderDetailActivity::class.java.name, order.component?.className)
        assertEquals(8, order.getIntExtra("order_id", 0))
    }

    @Test
    fun `the bottom bar counts unread notifications, and unread messages with missed calls`() {
        JobSupport.signIn("staff@azur.example")
        val page = launch<UrgenceListActivity>()
        val notifications = page.findViewById<TextView>(R.id.navNotifBadge)
        val messages = page.findViewById<TextView>(R.id.navMessagesBadge)
        // Two unread notifications; three unread messages and one missed call.
        waitFor("the badges") { notifications.isShown && messages.isShown }
        // The messages badge adds the 3 unread messages and the 1 missed call, giving 4.
        assertEquals("2" to "4", notifications.text.toString() to messages.text.toString())

        page.findViewById<View>(R.id.navNotifications).performClick()
        val list = launch<NotificationsActivity>(shadowOf(page).nextStartedActivity)
        waitFor("the notifications") { list.findViewById<View>(R.id.actionPill).isShown }
        list.findViewById<View>(R.id.actionPill).performClick()
        val badge = list.findViewById<TextView>(R.id.navNotifBadge)
        // Marking all read on the list page clears that page's notifications badge, while its
        // messages badge still reads 4.
        waitFor("the badge to clear") { badge.visibility == View.GONE }
        assertEquals("4", list.findViewById<TextView>(R.id.navMessagesBadge).text.toString())
    }
}
