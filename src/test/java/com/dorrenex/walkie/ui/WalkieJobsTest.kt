/*
 * Robolectric tests of push to talk: the voice sheet opened from the hotels home, joining a
 * channel and talking, seeing participants, switching audio to a Bluetooth headset, and leaving or
 * snoozing inside an auto-connect window. VoiceSessionManager is process-wide, so its appContext
 * and session fields are nulled by reflection before each test and the session is left after each
 * one. Other users act through JobSupport.apiAs while the sheet is open, and results are read back
 * from the API and from Robolectric's shadows.
 */
package com.dorrenex.walkie.ui

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.app
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.texts
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ChannelActiveRequest
import com.dorrenex.walkie.network.SaveTemplateRequest
import com.dorrenex.walkie.network.SetAutoConnectRequest
import com.dorrenex.walkie.network.TemplateDay
import com.dorrenex.walkie.voice.AutoConnectScheduler
import com.dorrenex.walkie.voice.VoiceForegroundService
import com.dorrenex.walkie.voice.VoiceSessionManager
import com.dorrenex.walkie.voice.VoiceSessionManager.State
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog

@RunWith(RobolectricTestRunner::class)
class WalkieJobsTest {

    /** Each test is a new app process: the process-wide voice session binds this test's application. */
    @Before
    fun unbind() = listOf("appContext", "session").forEach {
        // The fields are static on the object's class, so the receiver passed to set is null.
        VoiceSessionManager::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
    }

    @After
    fun leave() = VoiceSessionManager.leave()

    /** The centre button of the hotels home opens the voice sheet; it waits for the channel list. */
    private fun openSheet(): VoiceBottomSheet {
        val hotels = launch<HotelsActivity>()
        hotels.findViewById<View>(R.id.voiceFab).performClick()
        // Looks the fragment up afresh on each call, since it is null until the fragment manager
        // has added it.
        val sheet = { hotels.supportFragmentManager.findFragmentByTag("voice") as VoiceBottomSheet? }
        // The sheet is ready once a channel name shows in its view.
        waitFor("the channels") { sheet()?.view?.let { "Reception" in texts(it) } == true }
        return sheet()!!
    }

    private fun channels(sheet: VoiceBottomSheet): Map<String, View> {
        // Channel rows are children of a plain container, and children without a channel name view
        // are skipped.
        val list = sheet.requireView().findViewById<android.view.ViewGroup>(R.id.channelsContainer)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { row -> row.findViewById<TextView>(R.id.channelName)?.let { it.text.toString() to row } }.toMap()
    }

    private fun joinReception(sheet: VoiceBottomSheet) {
        channels(sheet).getValue("Reception").performClick()
        // Waits for both the manager's connected state and the sheet's count of connected users.
        waitFor("the channel") { VoiceSessionManager.state == State.CONNECTED && "1 connected" in texts(sheet.requireView()) }
    }

    /**
     * Dispatches one touch event at (1, 1) with zero timestamps.
     */
    private fun touch(view: View, action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))

    @Test
    fun `47 join a radio channel and push to talk, a channel the user may not join is refused`() {
        val session = JobSupport.signIn("staff@azur.example", role = "staff")
        val sheet = openSheet()
        // The staff user is shown only these two channels.
        assertEquals(listOf("Reception", "Housekeeping"), channels(sheet).keys.toList())

        // The admin switches Housekeeping off while the sheet is open: joining it is refused.
        runBlocking { JobSupport.apiAs("admin@azur.example").setChannelActive(1, 2, ChannelActiveRequest(false)) }
        channels(sheet).getValue("Housekeeping").performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.channel_not_allowed) }
        // The refused join leaves the manager idle.
        assertEquals(State.IDLE, VoiceSessionManager.state)

        joinReception(sheet)
        val view = sheet.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.talkContainer).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.participantsToggle).visibility) // staff don't see who is on
        touch(view.findViewById(R.id.pttButton), MotionEvent.ACTION_DOWN)
        // While the button is held the user is talking, and the hint asks them to release it.
        assertTrue(VoiceSessionManager.isTalking())
        assertEquals(app.getString(R.string.release_stop), view.findViewById<TextView>(R.id.pttHint).text)
        touch(view.findViewById(R.id.pttButton), MotionEvent.ACTION_UP)
        assertFalse(VoiceSessionManager.isTalking())

        // The server lists this user alone in the channel.
        val here = runBlocking { ApiClient.get(session).voiceParticipants(1) }.channels.single()
        assertEquals(1 to listOf(5), here.channel_id to here.users.map { it.id })
        // Drains the started services until none are left; the foreground service must be among
        // them.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(started.toString(), VoiceForegroundService::class.java.name in started)
    }

    @Test
    fun `48 see who is on the channel and switch to a Bluetooth headset and back to the speaker`() {
        JobSupport.signIn("manager@azur.example", role = "manager")
        // The Bluetooth connect permission is granted before the sheet opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT)
        // Another user takes a voice token first, so the Reception row shows a count of one before
        // the manager joins.
        runBlocking { JobSupport.apiAs("staff@azur.example").voiceToken(1, 1) }
        val sheet = openSheet()
        assertEquals("1", channels(sheet).getValue("Reception").findViewById<TextView>(R.id.channelCount).text)
        channels(sheet).getValue("Reception").performClick()
        waitFor("the channel") { "2 connected" in texts(sheet.requireView()) }
        val view = sheet.requireView()
        view.findViewById<View>(R.id.participantsToggle).performClick()
        // A manager can open the participants list, which shows both users.
        waitFor("the participants") { texts(view.findViewById(R.id.participantsList)) == listOf("Karim Mansour", "Mehdi Gharbi") }

        // No headset yet: the sheet says so and stays on the speaker.
        val audio = view.findViewById<android.widget.ImageButton>(R.id.audioToggle)
        // Reads the drawable resource that the button currently shows.
        val icon = { shadowOf(audio.drawable).createdFromResId }
        audio.performClick()
        assertEquals(app.getString(R.string.no_bluetooth), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_speaker, icon())

        // A headset connects (the system's broadcast), then the button moves the audio to it and back.
        val headset = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        shadowOf(headset).setName("Headset")
        // BluetoothClass has no public constructor, so it is built by reflection with the headset
        // device class.
        shadowOf(headset).setBluetoothClass(org.robolectric.util.ReflectionHelpers.callConstructor(android.bluetooth.BluetoothClass::class.java,
            org.robolectric.util.ReflectionHelpers.ClassParameter.from(Int::class.java, android.bluetooth.BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)))
        app.sendBroadcast(android.content.Intent(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, android.bluetooth.BluetoothProfile.STATE_CONNECTED)
            .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, headset))
        // Waits until the manager has picked the headset up from the broadcast.
        waitFor("the headset") { VoiceSessionManager.hasBluetooth() }
        audio.performClick()
        assertEquals(R.drawable.ic_bluetooth, icon())
        audio.performClick()
        assertEquals(R.drawable.ic_speaker, icon())
    }

    @Test
    fun `49 leave the channel, or inside the auto-connect window snooze it`() {
        val session = JobSupport.signIn("staff@azur.example", role = "staff")
        val here = { runBlocking { ApiClient.get(session).voiceParticipants(1) }.channels }
        var sheet = openSheet()
        // Leaving while the join still waits for its token keeps the user off the channel.
        channels(sheet).getValue("Reception").performClick()
        // leave runs straight after the click, before the join's token has come back.
        VoiceSessionManager.leave()
        // Private flag, read by reflection to tell when the pending join has finished.
        val joining = VoiceSessionManager::class.java.getDeclaredField("joining").apply { isAccessible = true }
        waitFor("the join to end") { !joining.getBoolean(null) }
        assertEquals(State.IDLE, VoiceSessionManager.state)
        joinReception(sheet)
        // Outside any auto-connect window, leaving disconnects at once.
        sheet.requireView().findViewById<View>(R.id.leaveButton).performClick()
        waitFor("the sheet to close") { !sheet.isAdded }
        assertEquals(State.IDLE, VoiceSessionManager.state)
        // The server no longer lists anyone in the channel.
        waitFor("the leave") { here().isEmpty() }

        // The admin gives the member a shift all week with auto-connect on Reception.
        runBlocking {
            val admin = JobSupport.apiAs("admin@azur.example")
            // Days 0 to 6 each get a shift, with the same start and end time.
            admin.saveWeeklyTemplate(1, 5, SaveTemplateRequest((0..6).map { TemplateDay(it, true, "00:00", "00:00") }))
            admin.setAutoConnect(1, 5, SetAutoConnectRequest(true, 1))
        }
        sheet = openSheet()
        // The scheduler must see the new work config before the leave button will ask instead of
        // disconnecting.
        waitFor("the work config") { AutoConnectScheduler.isAutoConnectWindowNow(app) }
        joinReception(sheet)
        val leave = sheet.requireView().findViewById<View>(R.id.leaveButton)
        leave.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(State.CONNECTED, VoiceSessionManager.state)
        leave.performClick()
        // Taken just before the snooze is picked, so the snooze end can be measured from it.
        val now = System.currentTimeMillis()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 3, 0) // 30 min
        waitFor("the sheet to close") { !sheet.isAdded }
        assertEquals(State.IDLE, VoiceSessionManager.state)
        // The snooze ends about 30 minutes after the pick, give or take five seconds.
        assertEquals(30 * 60_000.0, (session.autoConnectSnoozeUntil - now).toDouble(), 5_000.0)
        waitFor("the leave") { here().isEmpty() }
    }
}
