/*
 * Drives the reclamation screens end to end under Robolectric: the filtered list, a reclamation's
 * detail actions, text and voice comments, and escalation to an urgence. Each test signs in
 * through JobSupport, launches an activity, polls with waitFor until seeded text appears, then
 * acts on views directly. The outcome is read back through ApiService inside runBlocking, so
 * assertions check what the server stored and not only what the screen shows. openLeak must run
 * before leak, because it is the only place that sets api. hold sends real touch events around a
 * sleep, so push-to-talk recording gets a measurable length.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.app
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.JobSupport.withText
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ApiService
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

// A tall screen, so every row of the seeded lists is laid out.
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner::class)
class ReclamationJobsTest {

    /**
     * lateinit and set only in openLeak, so calling leak() before openLeak throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: ApiService

    /** Signs in as the Hotel Azur manager and opens reclamation 2 (the water leak: a voice note, a photo, pending). */
    private fun openLeak(): ReclamationDetailActivity {
        api = ApiClient.get(JobSupport.signIn("manager@azur.example"))
        val detail = launch<ReclamationDetailActivity>(
            Intent(app, ReclamationDetailActivity::class.java).putExtra("hotel_id", 1).putExtra("reclamation_id", 2),
        )
        waitFor("the reclamation") { "Water leak in the bathroom" in screen(detail) }
        return detail
    }

    /**
     * Re-fetches reclamation 2 of hotel 1 on every call, so each assertion sees the server's
     * current state.
     */
    private fun leak() = runBlocking { api.reclamation(1, 2).reclamation }

    /** Holds [button] down for most of a second, as a push-to-talk press. */
    private fun hold(button: View) {
        // Both events carry timestamps of 0, so only the real 800 ms sleep separates down from up;
        // the comment test expects at least 500 ms of voice from this press.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        Thread.sleep(800)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun `the reclamations list shows the pending ones, all on the chip, and opens a photo and a reclamation`() {
        JobSupport.signIn("manager@azur.example")
        val list = launch<ReclamationsActivity>()
        waitFor("the pending reclamations") { "Minibar not refilled" in screen(list) }
        // The default view lists pending reclamations only, so the latch is absent until the
        // filter changes.
        assertTrue("Stained towels" in screen(list) && "Broken window latch" !in screen(list))

        // Child 1 of the chip group is the chip that brings in every reclamation, as the wait
        // below confirms.
        list.findViewById<ViewGroup>(R.id.filterChips).getChildAt(1).performClick()
        waitFor("every reclamation", tickMs = 20) { "Broken window latch" in screen(list) }

        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, which is
        // why the class asks for a tall screen.
        val row = list.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<ViewGroup>(R.id.recPhotos).getChildAt(0).performClick()
        // nextStartedActivity takes each started intent off the queue, so the later call sees the
        // row click and not this photo.
        val photo = shadowOf(list).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, photo.component?.className)
        assertTrue(photo.getStringExtra("url")!!.startsWith("https://hotel-app.example/"))
        row.performClick()
        assertEquals(2, shadowOf(list).nextStartedActivity.getIntExtra("reclamation_id", 0))
    }

    @Test
    fun `a reclamation plays its voice, opens its photo, closes, reopens and takes text and voice comments`() {
        // Any data source reports a 2000 ms duration and no preparation delay, so playback can
        // start and the button switches to its pause label.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(2000, 0) }
        val detail = openLeak()

        val voice = detail.findViewById<Button>(R.id.recAudioBtn)
        voice.performClick()
        assertEquals(detail.getString(R.string.voice_pause), voice.text.toString())
        detail.findViewById<ViewGroup>(R.id.recPhotos).getChildAt(0).performClick()
        assertEquals(leak().photos[0], shadowOf(detail).nextStartedActivity.getStringExtra("url"))

        val status = detail.findViewById<Button>(R.id.statusBtn)
        status.performClick()
        // The status button toggles: once closed it offers reopen, once reopened it offers
        // mark-closed, and the server status is checked after each step.
        waitFor("closed") { status.text.toString() == detail.getString(R.string.reclamation_reopen) }
        assertEquals("closed", leak().status)
        status.performClick()
        waitFor("reopened") { status.text.toString() == detail.getString(R.string.reclamation_mark_closed) }
        assertEquals("pending", leak().status)

        val input = detail.findViewById<EditText>(R.id.commentInput)
        val send = detail.findViewById<View>(R.id.sendComment)
        // Whitespace-only text is tried first; the two comments and zero toasts checked below show
        // it added nothing.
        input.setText("   ")
        send.performClick()
        input.setText("Plumber is on the way")
        send.performClick()
        hold(detail.findViewById(R.id.recordComment))
        // Two children in the container means both the text comment and the voice comment arrived.
        waitFor("the comments") { detail.findViewById<ViewGroup>(R.id.commentsContainer).childCount == 2 }

        // Destructuring takes the first two comments in the order the server returns them and
        // expects the text comment first.
        val (text, spoken) = leak().comments
        assertEquals("Plumber is on the way" to false, text.body to text.has_voice)
        assertTrue(spoken.has_voice && spoken.duration_ms!! >= 500)
        // The input is cleared after a successful send.
        assertEquals("", input.text.toString())
        // Nothing failed on the way (a blank comment would have been refused with a toast).
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun `a reclamation is escalated to an urgence for two members with a voice note`() {
        val detail = openLeak()
        detail.findViewById<View>(R.id.convertBtn).performClick()
        // The intent the convert button started is launched here, so the escalation screen gets
        // exactly the extras the detail screen sent.
        val convert = launch<ReclamationToUrgenceActivity>(shadowOf(detail).nextStartedActivity)
        waitFor("the members") { "Karim Mansour" in screen(convert) }
        val root = convert.window.decorView
        val declare = convert.findViewById<View>(R.id.declareButton)

        // Declaring with nobody chosen is refused with the need-targets toast.
        declare.performClick()
        assertEquals(convert.getString(R.string.urgence_need_targets), ShadowToast.getTextOfLatestToast())

        withText(root, "Karim Mansour").performClick()
        withText(root, "Nour Haddad").performClick()
        hold(convert.findViewById(R.id.recordButton))
        declare.performClick()
        // The screen finishing is the only success signal waited on.
        waitFor("the urgence") { convert.isFinishing }

        // first() relies on the urgence just declared heading the manager's list.
        val urgence = runBlocking { api.myUrgences().urgences }.first()
        assertEquals(2, urgence.reclamation?.id)
        assertTrue(urgence.has_voice && !urgence.target_all)
        // Two other accounts confirm who received it: staff2 sees the urgence and reception does
        // not.
        assertTrue(runBlocking { JobSupport.apiAs("staff2@azur.example").myUrgences() }.urgences.any { it.id == urgence.id })
        assertFalse(runBlocking { JobSupport.apiAs("reception@azur.example").myUrgences() }.urgences.any { it.id == urgence.id })
    }

    @Test
    fun `escalating to all staff needs no voice note`() {
        openLeak()
        // Launches the escalation screen directly with reclamation 2 serialized by Gson; openLeak
        // is still needed to sign in and to set api.
        val convert = launch<ReclamationToUrgenceActivity>(
            Intent(app, ReclamationToUrgenceActivity::class.java).putExtra("hotel_id", 1)
                .putExtra("reclamation_json", Gson().toJson(leak())),
        )
        waitFor("the members") { "Karim Mansour" in screen(convert) }
        // Everyone is selected and nothing is recorded, so the urgence must go out without a voice
        // note.
        convert.findViewById<View>(R.id.selectAll).performClick()
        convert.findViewById<View>(R.id.declareButton).performClick()
        waitFor("the urgence") { convert.isFinishing }

        val urgence = runBlocking { api.myUrgences().urgences }.first()
        assertTrue(urgence.reclamation?.id == 2 && urgence.target_all && !urgence.has_voice)
    }
}
