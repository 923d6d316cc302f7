/*
 * Robolectric tests of the voice messaging screens, reached from the hotels page's messages tab:
 * the conversation list with its search and unread counts, and a thread where voice, text and
 * photo messages are sent and a photo is opened full screen. openMessages launches the hotels
 * page, taps the tab and launches the started intent, and row finds a list row by the text it
 * contains. The thread test checks each send twice, once through the server's thread length, which
 * grows one message at a time from 4 to 7, and once on the screen.
 */
package com.dorrenex.walkie.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.app
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.JobSupport.texts
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.util.PhotoUpload
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** A tall screen, so every row of the lists is laid out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
class MessageJobsTest {

    /** The row of [list] showing [name]. */
    private fun row(list: RecyclerView, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }

    private fun openMessages(): VoiceMessagesActivity {
        val base = launch<HotelsActivity>()
        base.findViewById<View>(R.id.navMessages).performClick()
        return launch<VoiceMessagesActivity>(shadowOf(base).nextStartedActivity)
    }

    @Test
    fun `50 browse conversations and teammates, a search that matches nobody shows the empty line`() {
        JobSupport.signIn("staff@azur.example", role = "staff")
        val messages = openMessages()
        waitFor("the conversations", tickMs = 50) { "Nour Haddad" in screen(messages) }
        val list = messages.findViewById<RecyclerView>(R.id.list)

        // Threads first, newest first, with their unread counts; then teammates with no thread yet.
        assertEquals(listOf("Ines Jaziri", "Mehdi Gharbi", "Leila Trabelsi", "Nour Haddad", "Sami Ben Ali"),
            (0 until list.childCount).map { texts(list.getChildAt(it))[1] })
        // The unread counts appear as text in their rows: 1 for one thread and 2 for another.
        assertTrue(texts(row(list, "Ines Jaziri")).contains("1"))
        assertTrue(texts(row(list, "Mehdi Gharbi")).contains("2"))
        assertEquals("1", messages.findViewById<android.widget.TextView>(R.id.callHistoryBadge).text)

        val search = messages.findViewById<EditText>(R.id.search)
        // A query that matches nobody must show the empty line.
        search.setText("zz")
        assertEquals(View.VISIBLE, messages.findViewById<View>(R.id.empty).visibility)
        // The uppercase query still leaves one row, so the search ignores case, and the empty line
        // hides again.
        search.setText("NOUR")
        waitFor("the filtered list", tickMs = 50) { list.childCount == 1 }
        assertEquals(View.GONE, messages.findViewById<View>(R.id.empty).visibility)
    }

    @Test
    fun `51 read a thread, send a voice, a text and a photo message and view a photo`() {
        val session = JobSupport.signIn("staff@azur.example", role = "staff")
        val messages = openMessages()
        waitFor("the conversations", tickMs = 50) { "Mehdi Gharbi" in screen(messages) }
        row(messages.findViewById(R.id.list), "Mehdi Gharbi").performClick()
        val thread = launch<VoiceThreadActivity>(shadowOf(messages).nextStartedActivity)
        waitFor("the thread", tickMs = 50) { "Can you check the bathroom of room 101?" in screen(thread) }
        val api = ApiClient.get(session)
        // The test waits until the server reports an unread count of 1 for the conversation with
        // user 3 after the thread has been opened.
        waitFor("the thread marked read") { runBlocking { api.voiceConversations(1) }.conversations.first { it.user_id == 3 }.unread_count == 1 }

        // A tap on the microphone is too short to record: the screen says to hold it.
        val record = thread.findViewById<View>(R.id.recordButton)
        // A touch event carries only an action, at time 0 and position (1, 1), so a long press is
        // made from a real sleep between down and up.
        val touch = { action: Int -> record.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0)) }
        touch(MotionEvent.ACTION_DOWN); touch(MotionEvent.ACTION_UP)
        assertEquals(app.getString(R.string.hold_to_record), ShadowToast.getTextOfLatestToast())
        // The 900 ms hold is long enough to record, so one voice message is sent and the thread
        // grows from 4 to 5.
        touch(MotionEvent.ACTION_DOWN); Thread.sleep(900); touch(MotionEvent.ACTION_UP)
        val thread3 = { runBlocking { api.voiceThread(1, 3) }.voice_messages }
        waitFor("the voice message") { thread3().size == 5 }

        thread.findViewById<EditText>(R.id.messageInput).setText("Room 101 is done.")
        thread.findViewById<View>(R.id.sendButton).performClick()
        // The text message makes 6, and the wait also needs it to be on the screen.
        waitFor("the text", tickMs = 50) { thread3().size == 6 && "Room 101 is done." in screen(thread) }

        val shot = File(PhotoUpload.dir(app), "pick.jpg")
        // An 800×600 JPEG is written into the upload directory so that the picker's result can
        // point at a real file.
        shot.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        thread.findViewById<View>(R.id.attachButton).performClick()
        val pick = shadowOf(thread).nextStartedActivityForResult
        // The picker is answered by hand with the file's URI, as if the user had chosen it, and
        // the upload takes the thread to 7.
        shadowOf(thread).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(shot)))
        waitFor("the photo") { thread3().size == 7 }
        // The last three messages must be, in order, the voice, text and image just sent, and all
        // must be marked as sent by this user.
        assertEquals(listOf("voice", "text", "image"), thread3().takeLast(3).map { it.type })
        assertTrue(thread3().takeLast(3).all { it.is_sender })
        // The list is reloaded separately from the server, so the test waits until its adapter
        // also holds 7 items.
        waitFor("the reloaded thread", tickMs = 50) { thread.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 7 }

        // The colleague's photo opens full screen.
        val photo = thread.findViewById<RecyclerView>(R.id.list).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { it.findViewById<ImageView>(R.id.msgImage) }.first()
        }
        photo.performClick()
        val viewer = launch<ImageViewerActivity>(shadowOf(thread).nextStartedActivity)
        // The viewer loads the image after launch, so the test waits until a drawable is set.
        waitFor("the photo shown") { viewer.findViewById<ImageView>(R.id.fullImage).drawable != null }
    }
}
