/*
 * Drives the owner's staff screens end to end under Robolectric: listing by name and by team,
 * adding and editing members, status toggles, QR login codes, contacts, reception tags and weekly
 * schedules. openStaff signs in as the owner and reaches UsersActivity through the dashboard's
 * teams card; most tests start there and find rows by their text. Dialogs are taken from
 * Robolectric's latest dialog after the main looper is idled, so each dialog helper acts on
 * whatever opened last. Every change made on screen is then read back through the API with the
 * same session.
 */
package com.dorrenex.walkie.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.app
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.JobSupport.texts
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.JobSupport.withText
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.android.Intents
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class StaffJobsTest {

    /**
     * Only rows currently attached to the RecyclerView are returned, so rows off screen are
     * missed; the tall screen keeps all of them laid out.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
    /**
     * The first row whose texts contain name; throws NoSuchElementException if there is none.
     */
    private fun row(list: RecyclerView, name: String) = rows(list).first { name in texts(it) }
    /**
     * Each row's label comes from whichever id it has: a user row's name, a team header's name, or
     * a member row's name, tried in that order.
     */
    private fun names(list: RecyclerView) = rows(list).map {
        (it.findViewById<TextView?>(R.id.userName) ?: it.findViewById<TextView?>(R.id.teamHeaderName)
            ?: it.findViewById<TextView>(R.id.memberName)).text.toString()
    }
    /**
     * Idles the main looper first, so a dialog posted by the last click is showing before it is
     * fetched.
     */
    private fun latest(): Dialog { shadowOf(Looper.getMainLooper()).idle(); return ShadowDialog.getLatestDialog() }
    /**
     * The cast fails for framework dialogs such as the date and time pickers; use latest() for
     * those.
     */
    private fun dialog() = latest() as AlertDialog
    private fun pick(item: String) = dialog().listView.let { l ->
        l.performItemClick(null, (0 until l.count).first { l.adapter.getItem(it).toString() == item }, 0)
    }
    /**
     * Presses the positive button on an androidx AlertDialog or a framework one (the date and time
     * pickers extend the latter), then idles so the click's effects run.
     */
    private fun ok(d: Dialog = latest()) {
        ((d as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE) ?: (d as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    /**
     * The form's EditTexts in layout order.
     */
    private fun fields(edit: Activity) = edit.findViewById<ViewGroup>(R.id.editContainer).children.filterIsInstance<EditText>().toList()
    private fun toast(id: Int, vararg args: Any) = assertEquals(app.getString(id, *args), ShadowToast.getTextOfLatestToast())

    /** Signs in as the owner and opens the staff screen from the dashboard's "teams" card. */
    private fun openStaff(): Pair<SessionStore, UsersActivity> {
        val session = JobSupport.signIn("owner@azur.example", role = "owner")
        val dashboard = JobSupport.dashboard("owner")
        // The options grid is searched like any list; its click's intent is then launched by hand.
        row(dashboard.findViewById(R.id.optionsGrid), app.getString(R.string.opt_teams)).performClick()
        val users = launch<UsersActivity>(shadowOf(dashboard).nextStartedActivity)
        waitFor("the staff") { "Yassine Ferchichi" in screen(users) }
        return session to users
    }

    /** Opens [name]'s edit form from the staff list. */
    private fun openEdit(name: String): Pair<SessionStore, UserEditActivity> {
        val (session, users) = openStaff()
        row(users.findViewById(R.id.list), name).performClick()
        return session to launch<UserEditActivity>(shadowOf(users).nextStartedActivity)
    }

    @Test
    fun `35 browse staff A to Z and by team, a collapsed team hides its members`() {
        val (_, users) = openStaff()
        val list = users.findViewById<RecyclerView>(R.id.list)
        // Names sort A to Z, and the inactive member is listed too.
        assertEquals(listOf("Ines Jaziri", "Karim Mansour", "Leila Trabelsi", "Mehdi Gharbi", "Nour Haddad", "Sami Ben Ali", "Yassine Ferchichi"), names(list))
        assertEquals(app.getString(R.string.inactive), row(list, "Yassine Ferchichi").findViewById<TextView>(R.id.userStatus).text)

        withText(list.rootView, app.getString(R.string.filter_by_team)).performClick()
        // Nine rows: three headers, one of them for unassigned members, and six members.
        waitFor("the teams") { list.childCount == 9 }
        assertEquals(listOf("Front office", "Ines Jaziri", "Housekeeping", "Karim Mansour", "Nour Haddad",
            app.getString(R.string.unassigned), "Leila Trabelsi", "Mehdi Gharbi", "Sami Ben Ali"), names(list))
        // Row 2 is the Housekeeping header, and its texts name the team's channel.
        assertTrue(app.getString(R.string.team_channel_is, "Housekeeping") in texts(rows(list)[2]))

        rows(list)[2].performClick()
        // Tapping the header hides its two members, leaving seven rows, while its count still
        // reads 2.
        waitFor("the collapse") { list.childCount == 7 }
        assertEquals(listOf("Front office", "Ines Jaziri", "Housekeeping", app.getString(R.string.unassigned)), names(list).take(4))
        assertEquals("2", rows(list)[2].findViewById<TextView>(R.id.teamHeaderCount).text)
    }

    @Test
    fun `36 add a staff member, a short password is refused first`() {
        val (session, users) = openStaff()
        users.findViewById<View>(R.id.actionButton).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The action button opens a popup; its first item is fired through the popup's listener.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        val edit = launch<UserEditActivity>(shadowOf(users).nextStartedActivity)
        // The form's fields in order: name, email, password.
        val (name, email, password) = fields(edit)
        name.setText("Olfa Riahi"); email.setText("olfa@azur.example"); password.setText("short")
        withText(edit.window.decorView, app.getString(R.string.action_save)).performClick()
        // The minimum length, 8, is passed to the message as its format argument.
        toast(R.string.user_password_too_short, 8)

        password.setText("olfa-pass-1")
        // The role button shows "Staff" until changed; the role is stored in lower case.
        withText(edit.window.decorView, "Staff").performClick()
        pick("Receptionist")
        withText(edit.window.decorView, app.getString(R.string.action_save)).performClick()
        waitFor("the save") { edit.isFinishing }
        toast(R.string.saved_ok)
        val added = runBlocking { ApiClient.get(session).hotelUsers(1) }.users.single { it.email == "olfa@azur.example" }
        assertEquals("Olfa Riahi" to "receptionist", added.name to added.role)
    }

    @Test
    fun `37 edit a staff member, a blank name is refused first`() {
        val (session, edit) = openEdit("Nour Haddad")
        val (name) = fields(edit)
        // A whitespace-only name counts as blank and is refused.
        name.setText("  ")
        withText(edit.window.decorView, app.getString(R.string.action_save)).performClick()
        toast(R.string.action_failed)

        name.setText("Nour Haddad Ali")
        withText(edit.window.decorView, "Staff").performClick()
        pick("Manager")
        // Tapping the active toggle turns it off, so the saved member is inactive.
        withText(edit.window.decorView, app.getString(R.string.active)).performClick()
        withText(edit.window.decorView, app.getString(R.string.action_save)).performClick()
        waitFor("the save") { edit.isFinishing }
        val nour = runBlocking { ApiClient.get(session).hotelUsers(1) }.users.single { it.id == 6 }
        assertEquals(Triple("Nour Haddad Ali", "manager", false), Triple(nour.name, nour.role, nour.is_active))
    }

    @Test
    fun `38 deactivate one account and reactivate another from the status pill`() {
        val (session, users) = openStaff()
        val list = users.findViewById<RecyclerView>(R.id.list)
        // Reads a row's status pill text by member name.
        val status = { name: String -> row(list, name).findViewById<TextView>(R.id.userStatus).text.toString() }
        // Each pair holds a name and the label expected after the tap: Karim goes active to
        // inactive, Yassine inactive to active; ok confirms the prompt.
        for ((name, now) in listOf("Karim Mansour" to R.string.inactive, "Yassine Ferchichi" to R.string.active)) {
            row(list, name).findViewById<View>(R.id.userStatus).performClick()
            ok()
            waitFor("$name's new status") { status(name) == app.getString(now) }
        }
        val active = runBlocking { ApiClient.get(session).hotelUsers(1) }.users.associate { it.id to it.is_active }
        // Ids 5 and 7 are Karim and Yassine.
        assertEquals(false to true, active[5] to active[7])
    }

    @Test
    fun `39 a member's QR login code signs them in once, a second scan is refused`() {
        val (session, users) = openStaff()
        row(users.findViewById(R.id.list), "Karim Mansour").findViewById<View>(R.id.userQr).performClick()
        waitFor("the QR code") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog shows the code as a bitmap 700 pixels wide.
        val bmp = (dialog().findViewById<ImageView>(R.id.qrDialogImage)!!.drawable as BitmapDrawable).bitmap
        assertEquals(700, bmp.width)
        val pixels = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // ZXing decodes the bitmap, so the scans below use exactly the data the dialog encodes.
        val data = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, pixels)))).text

        // Clears the token to sign out, opens login, taps scan, then hands back the decoded data
        // as the scanner's OK result.
        fun scan(): LoginActivity {
            session.token = null
            val login = launch<LoginActivity>()
            login.findViewById<View>(R.id.scanQrButton).performClick()
            val scanner = shadowOf(login).nextStartedActivityForResult.intent
            shadowOf(login).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, data))
            // Stops on either outcome: login finishing or its error showing.
            waitFor("the sign-in") { login.isFinishing || login.findViewById<View>(R.id.loginError).isShown }
            return login
        }
        assertTrue(scan().isFinishing)
        // The scan signed in user 5.
        assertEquals(5, session.userId)
        val again = scan()
        assertEquals(app.getString(R.string.qr_login_failed), again.findViewById<TextView>(R.id.loginError).text)
        // The refused second scan leaves no token behind.
        assertNull(session.token)
    }

    @Test
    fun `40 add, edit and delete a member's contacts and call one, an empty value is refused`() {
        val (session, users) = openStaff()
        row(users.findViewById(R.id.list), "Mehdi Gharbi").findViewById<View>(R.id.userContacts).performClick()
        val contacts = dialog()
        val lines = contacts.findViewById<LinearLayout>(R.id.contactsList)!!
        val line = { value: String -> lines.children.first { value in texts(it) } }
        waitFor("the contacts") { lines.childCount == 2 }

        // The contacts dialog's positive button opens the add dialog.
        contacts.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val add = dialog()
        add.findViewById<EditText>(R.id.contactLabel)!!.setText("Desk")
        // A label with no value is refused, and the same add dialog is filled in and confirmed
        // again.
        ok(add)
        toast(R.string.contacts_need_fields)
        add.findViewById<EditText>(R.id.contactValue)!!.setText("+216 71 000 105")
        ok(add)
        waitFor("the new contact") { lines.childCount == 3 }

        line("mehdi.gharbi@azur.example").findViewById<View>(R.id.contactEdit).performClick()
        dialog().findViewById<EditText>(R.id.contactValue)!!.setText("m.gharbi@azur.example")
        ok()
        waitFor("the edited contact") { lines.children.any { "m.gharbi@azur.example" in texts(it) } }
        line("+216 22 300 400").findViewById<View>(R.id.contactEdit).performClick()
        // The edit dialog's neutral button deletes; ok confirms the prompt that follows.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        ok()
        waitFor("the deleted contact") { lines.childCount == 2 }

        // Mehdi is user 3.
        val saved = runBlocking { ApiClient.get(session).userContacts(1, 3) }.contacts.map { it.label to it.value }
        assertEquals(listOf("Work" to "m.gharbi@azur.example", "Desk" to "+216 71 000 105"), saved)
        line("+216 71 000 105").performClick()
        val dial = shadowOf(users).nextStartedActivity
        // The dial URI drops the spaces and encodes "+" as %2B.
        assertEquals(Intent.ACTION_DIAL to "tel:%2B21671000105", dial.action to dial.dataString)
    }

    @Test
    fun `43 assign an open-ended then a period reception tag and remove it, a period needs an end`() {
        val (session, edit) = openEdit("Karim Mansour")
        // Found by its no-tag label.
        val button = withText(edit.window.decorView, app.getString(R.string.reception_tag_none))
        button.performClick()
        dialog().findViewById<View>(R.id.tagAssignOpen)!!.performClick()
        waitFor("the open tag") { button.text == app.getString(R.string.reception_tag_open) }

        button.performClick()
        dialog().findViewById<View>(R.id.tagAssignPeriod)!!.performClick()
        val period = dialog()
        ok(period)
        // A period with no end is refused.
        toast(R.string.reception_tag_need_end)
        period.findViewById<View>(R.id.periodEnd)!!.performClick()
        // The end is set through a date picker followed by a time picker, each confirmed as it
        // opens.
        ok(latest() as DatePickerDialog) // the default end, 8 hours from now
        ok(latest() as TimePickerDialog)
        ok(period)
        // A period tag's label begins with "From ".
        waitFor("the period tag") { button.text.startsWith("From ") }
        val tag = runBlocking { ApiClient.get(session).hotelUsers(1) }.users.single { it.id == 5 }.receptionist_tag!!
        assertTrue(tag.is_active && !tag.is_open_ended && tag.ends_at != null)

        button.performClick()
        dialog().findViewById<View>(R.id.tagRemove)!!.performClick()
        waitFor("the removal") { button.text == app.getString(R.string.reception_tag_none) }
        assertNull(runBlocking { ApiClient.get(session).hotelUsers(1) }.users.single { it.id == 5 }.receptionist_tag)
    }

    @Test
    fun `44 edit a weekly schedule and auto-connect, auto-connect needs a channel`() {
        val (session, edit) = openEdit("Karim Mansour")
        withText(edit.window.decorView, app.getString(R.string.sched_open_button)).performClick()
        val sched = launch<MemberScheduleActivity>(shadowOf(edit).nextStartedActivity)
        val days = sched.findViewById<LinearLayout>(R.id.daysContainer)
        waitFor("the template") { days.childCount == 7 }
        // day(i) is the first inner group of day row i: child 0 is the work-day toggle, child 1
        // the start time and child 3 the end time.
        val day = { i: Int -> (days.getChildAt(i) as ViewGroup).getChildAt(0) as ViewGroup }
        fun time(button: View, h: Int) {
            button.performClick()
            // The picker's time is set to h:00 before it is confirmed.
            ok((latest() as TimePickerDialog).apply { updateTime(h, 0) })
        }

        // Screen row i is day_of_week i + 1 on the server, as the checks of days 6 and 1 below
        // show.
        day(5).getChildAt(0).performClick() // Saturday becomes a work day, 09:00–13:00
        time(day(5).getChildAt(1), 9)
        time(day(5).getChildAt(3), 13)
        withText(days.getChildAt(0), app.getString(R.string.sched_add_part2)).performClick() // Monday gets 16:00–18:00
        val spinner = sched.findViewById<Spinner>(R.id.channelSpinner)
        // Position 0 leaves auto-connect without a channel.
        spinner.setSelection(0)
        sched.findViewById<View>(R.id.saveButton).performClick()
        toast(R.string.sched_pick_channel)

        spinner.setSelection(1) // Reception
        sched.findViewById<View>(R.id.saveButton).performClick()
        waitFor("the save") { sched.isFinishing }
        val api = ApiClient.get(session)
        val tpl = runBlocking { api.weeklyTemplate(1, 5) }.template.associateBy { it.day_of_week }
        assertEquals(listOf(true, "09:00", "13:00"), tpl[6]!!.let { listOf(it.is_work_day, it.start_time, it.end_time) })
        assertEquals("16:00" to "18:00", tpl[1]!!.start_time_2 to tpl[1]!!.end_time_2)
        // Auto-connect is saved with channel 1, the one picked at position 1.
        assertEquals(1, runBlocking { api.getAutoConnect(1, 5) }.auto_connect.channel_id)

        // A schedule that failed to load isn't saved over the stored one.
        withText(edit.window.decorView, app.getString(R.string.sched_open_button)).performClick()
        // The launch runs inside JobSupport.failing, then waits for the progress spinner to hide.
        val unloaded = JobSupport.failing {
            launch<MemberScheduleActivity>(shadowOf(edit).nextStartedActivity).also { s ->
                waitFor("the failure") { s.findViewById<View>(R.id.progress).visibility == View.GONE }
            }
        }
        unloaded.findViewById<View>(R.id.saveButton).performClick()
        // never keeps checking for a while that the screen doesn't finish.
        JobSupport.never("a save") { unloaded.isFinishing }
        assertEquals(true to 1, runBlocking { api.getAutoConnect(1, 5) }.auto_connect.let { it.enabled to it.channel_id })
        // tpl was read after the first save, so equal maps mean the stored template is untouched.
        assertEquals(tpl, runBlocking { api.weeklyTemplate(1, 5) }.template.associateBy { it.day_of_week })
    }
}
