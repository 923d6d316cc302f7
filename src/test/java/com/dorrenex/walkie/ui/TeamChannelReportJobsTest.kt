/*
 * Robolectric tests that sign in as the owner, open a dashboard card and drive the real screens
 * for teams, channels and daily reports. Each check is made both on screen and by asking the API
 * directly. The private helpers find rows by their texts, read the latest dialog after idling the
 * main looper, pick dialog items by label and press positive buttons. open must run before teams()
 * or any direct api call, because it is what assigns the lateinit api.
 */
package com.dorrenex.walkie.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.net.Uri
import android.view.View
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
import com.dorrenex.walkie.JobSupport.withText
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ApiService
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/**
 * The h1600dp qualifier gives a tall screen, so every seeded row is laid out as a RecyclerView
 * child, which rows() depends on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TeamChannelReportJobsTest {

    /**
     * Assigned by open; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var api: ApiService

    /**
     * Only attached children are returned, in screen order, so a row outside the laid-out area
     * would be missing.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
    /**
     * Returns the first row whose texts contain the name; if no row matches it throws
     * NoSuchElementException, which fails the test there.
     */
    private fun row(list: RecyclerView, name: String) = rows(list).first { name in texts(it) }
    /**
     * A row is a user, a team header or a team member, so the name comes from whichever of the
     * three views the row holds; a row with none of them throws a NullPointerException.
     */
    private fun names(list: RecyclerView) = rows(list).map {
        (it.findViewById<TextView?>(R.id.userName) ?: it.findViewById<TextView?>(R.id.teamHeaderName)
            ?: it.findViewById<TextView>(R.id.memberName)).text.toString()
    }
    /**
     * Idling first lets a dialog shown from a posted callback exist before the latest one is read;
     * the cast fails if the latest dialog is not an AlertDialog.
     */
    private fun dialog(): AlertDialog { shadowOf(Looper.getMainLooper()).idle(); return ShadowDialog.getLatestDialog() as AlertDialog }
    /**
     * Clicks the list position whose adapter item prints exactly as the label; throws if no item
     * matches.
     */
    private fun pick(item: String) = dialog().listView.let { l ->
        l.performItemClick(null, (0 until l.count).first { l.adapter.getItem(it).toString() == item }, 0)
    }
    /**
     * Calls the latest popup menu's click listener with the item at that index, without showing
     * the menu: index 1 of the action button menu opens the team form, and on a team header 0
     * edits and 1 deletes.
     */
    private fun menu(item: Int) = ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.getItem(item)) }
    /**
     * Idling after the click lets the work the button posts run before the caller waits or
     * asserts.
     */
    private fun ok(d: AlertDialog = dialog()) { d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); shadowOf(Looper.getMainLooper()).idle() }

    /** Taps [view] and returns the dialog it opens once its list has loaded. */
    private fun opens(view: View): AlertDialog {
        // Kept so the wait can tell a new dialog from the one already showing, such as the form
        // the tapped view belongs to.
        val before = ShadowDialog.getLatestDialog()
        view.performClick()
        // The picker dialog shows only once its list has loaded, so calling dialog() straight
        // after the click would still return the older dialog.
        waitFor("the dialog") { dialog() !== before }
        return dialog()
    }

    /** Signs in as the owner and opens the dashboard card [title] of Hotel Azur. */
    private inline fun <reified T : Activity> open(title: Int): T {
        // Keeps a client for the signed-in session so tests can read the server's state behind the
        // screens.
        api = ApiClient.get(JobSupport.signIn("owner@azur.example", role = "owner"))
        val dashboard = JobSupport.dashboard("owner")
        // The card is found by its title text, and the click only records the next intent, so
        // launch starts the activity from it.
        row(dashboard.findViewById(R.id.optionsGrid), app.getString(title)).performClick()
        return launch(shadowOf(dashboard).nextStartedActivity)
    }

    private fun openTeams(): RecyclerView {
        val users = open<UsersActivity>(R.string.opt_teams)
        // The list counts as loaded once a seeded staff name appears on screen.
        waitFor("the staff") { "Yassine Ferchichi" in screen(users) }
        return users.findViewById(R.id.list)
    }

    /**
     * Reads the teams straight from the API, blocking the test thread until the call returns.
     */
    private fun teams() = runBlocking { api.teams(1) }.teams

    @Test
    fun `41 create, edit and delete a team, it needs a manager first`() {
        val list = openTeams()
        // The action button opens a popup menu whose second item opens the new-team form.
        list.rootView.findViewById<View>(R.id.actionButton).performClick()
        menu(1)
        val form = dialog()
        form.findViewById<EditText>(R.id.teamName)!!.setText("Maintenance crew")
        // A name alone is not enough: the form keeps its positive button disabled until a manager
        // is picked.
        assertFalse(form.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        opens(form.findViewById(R.id.teamManager)!!)
        pick("Sami Ben Ali") // the only manager leading no team
        // The channel item's label is built from team_channel_inactive, so the test formats the
        // same string rather than matching the bare channel name.
        opens(form.findViewById(R.id.teamChannel)!!)
        pick(app.getString(R.string.team_channel_inactive, "Maintenance"))
        ok(form)
        waitFor("the new team") { "Maintenance crew" in names(list) }
        assertEquals(app.getString(R.string.team_created), ShadowToast.getTextOfLatestToast())
        // The new team's header row shows the chosen channel with that same inactive label.
        assertTrue(app.getString(R.string.team_channel_inactive, "Maintenance") in texts(row(list, "Maintenance crew")))

        row(list, "Maintenance crew").findViewById<View>(R.id.teamHeaderMenu).performClick()
        menu(0)
        val edit = dialog()
        edit.findViewById<EditText>(R.id.teamName)!!.setText("Repairs")
        opens(edit.findViewById(R.id.teamChannel)!!)
        // Picking the no-channel entry clears the team's channel, which the API then reports as
        // null.
        pick(app.getString(R.string.team_no_channel))
        ok(edit)
        waitFor("the renamed team") { "Repairs" in names(list) }
        val repairs = teams().single { it.name == "Repairs" }
        // Pairs the manager id with the channel, so one assertion checks that editing kept the
        // manager and dropped the channel.
        assertEquals(1 to null, repairs.manager?.id to repairs.communication_channel)

        row(list, "Repairs").findViewById<View>(R.id.teamHeaderMenu).performClick()
        menu(1)
        // Delete asks for confirmation, and ok() presses the positive button of that latest
        // dialog.
        ok()
        waitFor("the deleted team") { "Repairs" !in names(list) }
        // Only the two seeded teams remain, in the API's order.
        assertEquals(listOf("Front office", "Housekeeping"), teams().map { it.name })
    }

    @Test
    fun `42 move a member to another team, then out of every team`() {
        val list = openTeams()
        // Switches the list from users to teams, where each team header is followed by its members
        // and the unassigned section comes last.
        withText(list.rootView, app.getString(R.string.filter_by_team)).performClick()
        // The grouped view has nine rows, the same count the final assertion lists after the
        // moves.
        waitFor("the teams") { list.childCount == 9 }
        row(list, "Ines Jaziri").findViewById<View>(R.id.memberMove).performClick()
        // The move button opens a dialog of team names, and picking one sends the member there.
        pick("Housekeeping")
        // Once the move lands, Front office has no members left, so its header is directly
        // followed by the Housekeeping header.
        waitFor("the move") { names(list).take(2) == listOf("Front office", "Housekeeping") }
        row(list, "Karim Mansour").findViewById<View>(R.id.memberMove).performClick()
        pick(app.getString(R.string.unassign))
        // The last four rows are the unassigned people, so this waits for the name to appear among
        // them.
        waitFor("the unassignment") { "Karim Mansour" in names(list).takeLast(4) }

        assertEquals(listOf("Front office", "Housekeeping", "Nour Haddad", "Ines Jaziri", app.getString(R.string.unassigned),
            "Karim Mansour", "Leila Trabelsi", "Mehdi Gharbi", "Sami Ben Ali"), names(list))
        // Member ids per team, in API order: the first team is empty and the second holds two
        // members.
        assertEquals(listOf(emptyList(), listOf(6, 4)), teams().map { t -> t.members.map { it.id } })
    }

    @Test
    fun `45 switch, create, edit and delete channels, a channel needs a name and a hex colour`() {
        val channels = open<ChannelsActivity>(R.string.opt_channels)
        val list = channels.findViewById<RecyclerView>(R.id.list)
        // The four seeded channels are all laid out as rows.
        waitFor("the channels") { list.childCount == 4 }
        assertEquals(listOf("Reception", "Housekeeping", "Maintenance", "Management"),
            rows(list).map { it.findViewById<TextView>(R.id.channelName).text.toString() })
        // The switch turns the channel on, and the API is polled until it reports the channel
        // active.
        row(list, "Maintenance").findViewById<View>(R.id.channelActive).performClick()
        // A lambda, so each call reads the channels from the API afresh instead of reusing a stale
        // list.
        val managed = { runBlocking { api.managedChannels(1) }.channels }
        waitFor("the switch") { managed().single { it.name == "Maintenance" }.is_active }

        channels.findViewById<View>(R.id.actionButton).performClick()
        val form = launch<ChannelEditActivity>(shadowOf(channels).nextStartedActivity)
        val name = form.findViewById<EditText>(R.id.channelName)
        val color = form.findViewById<EditText>(R.id.channelColor)
        val save = form.findViewById<View>(R.id.saveBtn)
        // Saving an empty form sets an error on the name field and does not finish the activity.
        save.performClick()
        assertEquals(app.getString(R.string.channel_name_required), name.error)
        name.setText("Pool")
        // A colour this short is rejected, and the error lands on the colour field.
        color.setText("#12")
        save.performClick()
        assertEquals(app.getString(R.string.channel_color_invalid), color.error)
        color.setText("#00ACC1")
        // The placeholder stays disabled until the teams and people have loaded, so the test waits
        // before clicking it.
        waitFor("the teams and people") { withText(form.window.decorView, app.getString(R.string.channel_pick_placeholder)).isEnabled }
        withText(form.window.decorView, app.getString(R.string.channel_pick_placeholder)).performClick()
        dialog().listView.performItemClick(null, 0, 0) // Front office
        // Confirms the pick in the dialog.
        ok()
        save.performClick()
        // A successful save finishes the activity, which is the signal that the API can be
        // checked.
        waitFor("the new channel") { form.isFinishing }
        val pool = managed().single { it.name == "Pool" }
        assertEquals("#00ACC1" to listOf("Front office"), pool.color to pool.allowed_teams.map { it.name })

        row(list, "Reception").performClick()
        val edit = launch<ChannelEditActivity>(shadowOf(channels).nextStartedActivity)
        edit.findViewById<EditText>(R.id.channelDescription).setText("Front desk and concierge")
        // Reception shuts out a former member, whom the member picker no longer lists: a save keeps them out.
        waitFor("the teams and people") { withText(edit.window.decorView, "Yassine Ferchichi").isEnabled }
        withText(edit.window.decorView, "Yassine Ferchichi").performClick()
        ok()
        edit.findViewById<View>(R.id.saveBtn).performClick()
        waitFor("the edit") { edit.isFinishing }
        // After the save, only the former member is listed as excluded.
        assertEquals(listOf(7), managed().single { it.name == "Reception" }.excluded_users.map { it.id })
        row(list, "Management").performClick()
        val gone = launch<ChannelEditActivity>(shadowOf(channels).nextStartedActivity)
        // Delete asks for confirmation, which ok() accepts.
        gone.findViewById<View>(R.id.deleteBtn).performClick()
        ok()
        waitFor("the deletion") { gone.isFinishing }
        // orEmpty turns a missing description into an empty string, so the new channel compares
        // equal to an empty value; the deleted channel no longer appears.
        assertEquals(listOf("Reception" to "Front desk and concierge", "Housekeeping" to "Rooms and linen", "Maintenance" to "Repairs", "Pool" to ""),
            managed().map { it.name to it.description.orEmpty() })
    }

    @Test
    fun `46 read the daily reports, open one as a PDF and share it`() {
        val reports = open<DailyReportsActivity>(R.string.opt_reports)
        val list = reports.findViewById<RecyclerView>(R.id.list)
        // Waits until at least two report rows are laid out before tapping the first one.
        waitFor("the reports") { list.childCount > 1 }
        list.getChildAt(0).performClick()
        val started = shadowOf(reports).nextStartedActivity
        // The tapped row passes its date as an extra, and that date must match the first report
        // the API lists.
        val date = started.getStringExtra(KpiReportActivity.EXTRA_DATE)!!
        assertEquals(runBlocking { api.dailyReports(1) }.reports.first().date, date)
        val sheet = launch<KpiReportActivity>(started)
        // The report's scroll view is shown only once the report has loaded.
        waitFor("the report") { sheet.findViewById<View>(R.id.scroll).isShown }
        assertTrue(screen(sheet), date in screen(sheet))

        withText(sheet.window.decorView, app.getString(R.string.report_pdf)).performClick()
        // peek waits for the viewer intent without consuming it, so the next line can still take
        // it.
        waitFor("the PDF") { shadowOf(sheet).peekNextStartedActivity() != null }
        val view = shadowOf(sheet).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/pdf", view.action to view.type)
        // The file name carries the report date, and ISO-8859-1 maps each byte to one char, so the
        // PDF markers can be searched as text.
        val pdf = File(app.cacheDir, "reports/report_1_$date.pdf").readBytes().toString(Charsets.ISO_8859_1)
        // Checks the PDF header, the end-of-file marker and a page count of at least one.
        assertTrue(pdf.startsWith("%PDF-") && pdf.trimEnd().endsWith("%%EOF") && Regex("/Count [1-9]") in pdf)

        withText(sheet.window.decorView, app.getString(R.string.report_share)).performClick()
        waitFor("the share sheet") { shadowOf(sheet).peekNextStartedActivity() != null }
        // Sharing starts a chooser, and the real share intent is wrapped in its EXTRA_INTENT.
        val share = shadowOf(sheet).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared stream is the same URI that the viewer opened.
        assertEquals(view.data, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }
}
