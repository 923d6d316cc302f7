/*
 * Robolectric tests of private calls, call groups and the call log, driven through the app's
 * screens while a second API client signed in as the manager plays the other end of each call.
 * Every test signs in as a staff member first; the staff side acts by clicking views, and the
 * other side acts through suspend API calls wrapped in runBlocking. After each step the tests wait
 * for the screen to change and then read call statuses, participants and groups back from the API.
 * The user ids seen in the assertions are 5 for the staff member, 3 for Mehdi, 6 for Nour and 4
 * for Ines.
 */
package com.dorrenex.walkie.ui

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.app
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.JobSupport.texts
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ApiService
import com.dorrenex.walkie.network.CallActionRequest
import com.dorrenex.walkie.network.InitiateCallRequest
import com.dorrenex.walkie.network.RespondCallRequest
import com.dorrenex.walkie.voice.UrgenceWatchService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CallJobsTest {

    /**
     * Direct children only, in index order; a group with no children gives an empty list.
     */
    private fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    /** The first view under [root] that is or holds the text [text]. */
    private fun withText(root: View, text: String): View = if (root is ViewGroup) children(root).firstOrNull { text in texts(it) }?.let { withText(it, text) } ?: root else root

    /**
     * Read as a String so it can be compared with string resources such as call_calling or
     * call_ended.
     */
    private fun state(call: PrivateCallActivity) = call.findViewById<TextView>(R.id.callState).text.toString()

    /**
     * The in-call controls being shown is taken as the sign that this screen has a connected call;
     * polled every 500 ms.
     */
    private fun inCall(call: PrivateCallActivity) = waitFor("the call", tickMs = 500) { call.findViewById<View>(R.id.inCallControls).isShown }

    /**
     * Status of call id in hotel 1 as seen by the given client, for example "cancelled",
     * "rejected" or "accepted".
     */
    private fun callOf(api: ApiService, id: String) = runBlocking { api.privateCallStatus(1, id) }.status

    /** The Messages page, and a tap on the call button of [name]'s row. */
    private fun callFromMessages(name: String): PrivateCallActivity {
        val messages = launch<VoiceMessagesActivity>()
        waitFor("the teammates", tickMs = 50) { name in screen(messages) }
        val list = messages.findViewById<RecyclerView>(R.id.list)
        // Only rows currently bound as RecyclerView children are searched, so the name must be
        // laid out; first throws if no row holds it.
        children(list).first { name in texts(it) }.findViewById<View>(R.id.contactCall).performClick()
        // nextStartedActivity takes the intent the Messages page started, and launch builds the
        // call screen from it.
        return launch(shadowOf(messages).nextStartedActivity)
    }

    @Test
    fun `52 call a colleague, hanging up while it rings cancels the call`() {
        // The staff session is kept to read call statuses from the caller's side; mehdi is the
        // callee's own client.
        val session = JobSupport.signIn("staff@azur.example", role = "staff")
        val mehdi = JobSupport.apiAs("manager@azur.example")
        // Id of the call ringing for Mehdi right now, or null when nothing rings.
        val ringing = { runBlocking { mehdi.incomingPrivateCall(1) }.call?.call_id }

        var call = callFromMessages("Mehdi Gharbi")
        // Before the callee's phone rings, the caller's screen shows the calling state.
        assertEquals(app.getString(R.string.call_calling), state(call))
        waitFor("the ring") { ringing() != null }
        val first = ringing()!!
        call.findViewById<View>(R.id.endCall).performClick()
        waitFor("the screen to close") { call.isFinishing }
        // Hanging up before any answer leaves the call cancelled, not rejected.
        assertEquals("cancelled", callOf(ApiClient.get(session), first))

        call = callFromMessages("Mehdi Gharbi")
        waitFor("the ring") { ringing() != null }
        val id = ringing()!!
        // Mehdi accepts through the API, which should switch the caller's screen to the in-call
        // controls.
        runBlocking { mehdi.respondPrivateCall(1, RespondCallRequest(id, "accept")) }
        inCall(call)
        assertEquals(app.getString(R.string.status_connected), state(call))
        call.findViewById<View>(R.id.micButton).performClick()
        // After one tap the label offers unmute, so the microphone is now muted.
        assertEquals(app.getString(R.string.call_unmute), call.findViewById<TextView>(R.id.micLabel).text)

        // Nour is added to the call from the members not in it yet.
        call.findViewById<View>(R.id.addMemberButton).performClick()
        // The member picker only appears once its list has loaded, so the test waits for the
        // dialog's listView.
        waitFor("the members") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }
        val pick = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The position is found by scanning the adapter for the exact label "Nour Haddad"; first
        // fails the test if she is not offered.
        pick.performItemClick(null, (0 until pick.count).first { pick.adapter.getItem(it) == "Nour Haddad" }, 0)
        waitFor("the invitation") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.call_invited, "Nour Haddad") }
        val here = runBlocking { mehdi.callParticipants(1, id) }.participants.associate { it.id to it.status }
        // Caller 5 and Mehdi 3 are in the call, and the invited Nour 6 is still ringing.
        assertEquals(mapOf(5 to "accepted", 3 to "accepted", 6 to "ringing"), here)

        call.findViewById<View>(R.id.endCall).performClick()
        waitFor("the screen to close") { call.isFinishing }
        assertEquals("accepted", callOf(mehdi, id))
        // The staff member leaving removes only them: the call stays accepted with Mehdi 3 and
        // Nour 6 left in it.
        assertEquals(listOf(3, 6), runBlocking { mehdi.callParticipants(1, id) }.participants.map { it.id })
    }

    @Test
    fun `53 an incoming private call rings, is declined, then answered until the caller hangs up`() {
        JobSupport.signIn("staff@azur.example", role = "staff")
        val mehdi = JobSupport.apiAs("manager@azur.example")
        // The ring reaches the phone as a notification, so the watch service is created and
        // started here and destroyed at the end.
        val watch = Robolectric.buildService(UrgenceWatchService::class.java).create().startCommand(0, 1)
        val alerts = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Finds the call-category notification whose full-screen intent carries this call_id and
        // opens the call screen from that intent; matching the id skips the notification of the
        // call declined earlier.
        val ring = { id: String ->
            var open: Intent? = null
            waitFor("the ring") {
                open = alerts.allNotifications.filter { it.category == Notification.CATEGORY_CALL }
                    .map { shadowOf(it.fullScreenIntent).savedIntent }.firstOrNull { it.getStringExtra("call_id") == id }
                open != null
            }
            launch<PrivateCallActivity>(open!!)
        }
        // Mehdi calls user 5, the signed-in staff member; the !! fails the test if no call id
        // comes back.
        val callMe = { runBlocking { mehdi.initiatePrivateCall(1, InitiateCallRequest(5)) }.call_id!! }

        val first = callMe()
        var call = ring(first)
        // The incoming screen shows the incoming state and the caller's name.
        assertEquals(listOf(app.getString(R.string.call_incoming), "Mehdi Gharbi"), listOf(state(call), call.findViewById<TextView>(R.id.callPeer).text))
        call.findViewById<View>(R.id.callDecline).performClick()
        waitFor("the screen to close") { call.isFinishing }
        // Declining marks the call rejected on the caller's side.
        assertEquals("rejected", callOf(mehdi, first))

        val second = callMe()
        call = ring(second)
        call.findViewById<View>(R.id.callAnswer).performClick()
        inCall(call)
        assertEquals("accepted", callOf(mehdi, second))
        // Mehdi hangs up through the API; the staff screen must show the ended state and then
        // close on its own.
        runBlocking { mehdi.endPrivateCall(1, CallActionRequest(second)) }
        waitFor("the end", tickMs = 500) { state(call) == app.getString(R.string.call_ended) }
        waitFor("the screen to close", tickMs = 500) { call.isFinishing }
        watch.destroy()
    }

    @Test
    fun `54 manage call groups and start a group call, a group without a name is not saved`() {
        val session = JobSupport.signIn("staff@azur.example", role = "staff")
        val api = ApiClient.get(session)
        val messages = launch<VoiceMessagesActivity>()
        messages.findViewById<View>(R.id.callGroupsBtn).performClick()
        // Built with setup() so the list controller can later pause and resume the groups screen
        // to reload it.
        val list = Robolectric.buildActivity(CallGroupsActivity::class.java, shadowOf(messages).nextStartedActivity).setup()
        val groups = list.get()
        waitFor("the groups") { "Front office" in screen(groups) }
        // Clicks the button, opens the editor it started, and waits for the member checkboxes to
        // be listed.
        val edit = { button: View ->
            button.performClick()
            launch<CallGroupEditActivity>(shadowOf(groups).nextStartedActivity).also { e -> waitFor("the members") { "Nour Haddad" in screen(e) } }
        }
        // The first row in groupsContainer that holds the name.
        val row = { name: String -> children(groups.findViewById(R.id.groupsContainer)).first { name in texts(it) } }

        var form = edit(groups.findViewById(R.id.createGroupBtn))
        form.findViewById<View>(R.id.saveBtn).performClick()
        // An empty name sets an error on the name field and the editor stays open.
        assertEquals(app.getString(R.string.group_name_required), form.findViewById<EditText>(R.id.groupName).error)
        form.findViewById<EditText>(R.id.groupName).setText("Linen")
        // withText goes down to the deepest view holding the name, which must be the member's
        // CheckBox itself for the cast to hold.
        for (name in listOf("Nour Haddad", "Ines Jaziri")) (withText(form.findViewById(R.id.membersContainer), name) as CheckBox).isChecked = true
        form.findViewById<View>(R.id.saveBtn).performClick()
        waitFor("the save") { form.isFinishing }
        // The groups screen reloads when it is paused and resumed, which is how the new group gets
        // listed.
        list.pause().resume()
        waitFor("the new group") { "Linen" in screen(groups) }
        // Matches by prefix so it finds the group both before and after the rename; null once the
        // group is gone.
        val linen = { runBlocking { api.callGroups(1) }.groups.firstOrNull { it.name?.startsWith("Linen") == true } }
        // Ines 4 and Nour 6, sorted.
        assertEquals(listOf(4, 6), linen()!!.members.map { it.id }.sorted())

        form = edit(withText(row("Linen"), app.getString(R.string.action_edit)))
        form.findViewById<EditText>(R.id.groupName).setText("Linen room")
        (withText(form.findViewById(R.id.membersContainer), "Ines Jaziri") as CheckBox).isChecked = false
        form.findViewById<View>(R.id.saveBtn).performClick()
        waitFor("the save") { form.isFinishing }
        // Unchecking Ines leaves Nour 6 as the only member.
        assertEquals("Linen room" to listOf(6), linen()!!.let { it.name to it.members.map { m -> m.id } })
        list.pause().resume()
        waitFor("the renamed group") { "Linen room" in screen(groups) }

        // The member list fails to load: a save keeps the group's members.
        form = JobSupport.failing {
            withText(row("Linen room"), app.getString(R.string.action_edit)).performClick()
            launch<CallGroupEditActivity>(shadowOf(groups).nextStartedActivity).also { e ->
                waitFor("the failure") { e.findViewById<View>(R.id.progress).visibility == View.GONE }
            }
        }
        form.findViewById<View>(R.id.saveBtn).performClick()
        waitFor("the save") { form.isFinishing }
        assertEquals(listOf(6), linen()!!.members.map { it.id })

        withText(row("Linen room"), app.getString(R.string.group_call)).performClick()
        // peek leaves the intent in place, so nextStartedActivity below still gets it.
        waitFor("the group call") { shadowOf(groups).peekNextStartedActivity() != null }
        val call = launch<PrivateCallActivity>(shadowOf(groups).nextStartedActivity)
        inCall(call)
        // A group call shows the group's name where a private call shows the peer.
        assertEquals("Linen room", call.findViewById<TextView>(R.id.callPeer).text)
        call.findViewById<View>(R.id.endCall).performClick()
        waitFor("the screen to close") { call.isFinishing }

        form = edit(withText(row("Linen room"), app.getString(R.string.action_edit)))
        form.findViewById<View>(R.id.deleteBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the delete") { form.isFinishing }
        assertEquals(null, linen())
    }

    @Test
    fun `55 call history pages back, shows the missed calls, marks them seen and calls back`() {
        val session = JobSupport.signIn("staff@azur.example", role = "staff")
        val mehdi = JobSupport.apiAs("manager@azur.example")
        // Twenty calls Mehdi gave up on: with the seed's four, more than one page.
        runBlocking { repeat(20) { mehdi.cancelPrivateCall(1, CallActionRequest(mehdi.initiatePrivateCall(1, InitiateCallRequest(5)).call_id!!)) } }
        val messages = launch<VoiceMessagesActivity>()
        // The badge counts 21 unseen missed calls: the twenty made above and one more.
        waitFor("the missed calls") { messages.findViewById<TextView>(R.id.callHistoryBadge).text == "21" }
        messages.findViewById<View>(R.id.callHistoryBtn).performClick()
        val history = launch<CallHistoryActivity>(shadowOf(messages).nextStartedActivity)
        val list = history.findViewById<RecyclerView>(R.id.list)
        // Polled every 50 ms until the first page's rows are bound.
        waitFor("the first page", tickMs = 50) { list.childCount > 0 }
        assertEquals(21, list.adapter!!.itemCount) // one day, twenty calls
        // Opening the log marks the missed calls seen, so the unseen count falls to zero.
        waitFor("the seen marks") { runBlocking { ApiClient.get(session).missedCalls(1) }.missed_unseen == 0 }

        // Scrolling to the end fetches the older calls, down to the oldest, a declined one.
        waitFor("the next page", tickMs = 50) { list.scrollBy(0, 500); app.getString(R.string.calllog_declined) in texts(children(list).last()).joinToString() }

        withText(history.findViewById(R.id.filterChips), app.getString(R.string.calllog_filter_missed)).performClick()
        // The missed filter is applied once 21 items are back and more than one row is bound.
        waitFor("the missed calls", tickMs = 50) { list.adapter!!.itemCount == 21 && list.childCount > 1 }
        children(list).first { "Mehdi Gharbi" in texts(it) }.findViewById<View>(R.id.callBack).performClick()
        val back = shadowOf(history).nextStartedActivity
        // Calling back passes Mehdi's id 3 and his name to the call screen.
        assertEquals(listOf(3, "Mehdi Gharbi"), listOf(back.getIntExtra("peer_id", 0), back.getStringExtra("peer_name")))

        // From the missed-call alert, the log opens and calls straight back.
        val alert = Intent(app, CallHistoryActivity::class.java).putExtra("hotel_id", 1)
            .putExtra(CallHistoryActivity.EXTRA_CALL_BACK_ID, 4).putExtra(CallHistoryActivity.EXTRA_CALL_BACK_NAME, "Ines Jaziri")
        // With the call-back extras set, the log starts a call to Ines at once, without any tap.
        val again = shadowOf(launch<CallHistoryActivity>(alert)).nextStartedActivity
        assertEquals(PrivateCallActivity::class.java.name to 4, again.component?.className to again.getIntExtra("peer_id", 0))
    }
}
