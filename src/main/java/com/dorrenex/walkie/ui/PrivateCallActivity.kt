package com.dorrenex.walkie.ui

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.databinding.ActivityPrivateCallBinding
import com.dorrenex.walkie.network.CallJoinResponse
import com.dorrenex.walkie.network.CallMember
import com.dorrenex.walkie.network.CallParticipantsResponse
import com.dorrenex.walkie.util.CallRingtone
import com.dorrenex.walkie.util.SystemBars
import com.dorrenex.walkie.util.showOverLockScreen
import com.dorrenex.walkie.voice.VoiceRoomController
import com.dorrenex.walkie.voice.VoiceSessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Private call screen (also used for group calls).
 *
 * Outgoing ([outgoingIntent]): starts the call and polls its status while it rings. Incoming
 * (started by the watch service with `incoming`=true): rings until Answer or Decline. Group
 * ([GroupCall]): the call already exists and is joined at once. Once the call is accepted the
 * screen joins its voice room through [VoiceRoomController] (earpiece first) and offers mute,
 * audio route, add a member and hang up, while it polls the status to notice the other side
 * hanging up. The walkie channel is suspended for the whole call and resumed when the screen
 * closes.
 *
 * Call status: "ringing" waits, "accepted" is a live call, anything else ("rejected",
 * "missed", "cancelled", "ended") means the call is over.
 */
class PrivateCallActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_HOTEL = "hotel_id"
        const val EXTRA_CALL_ID = "call_id"
        const val EXTRA_PEER_ID = "peer_id"
        const val EXTRA_PEER_NAME = "peer_name"
        const val EXTRA_INCOMING = "incoming"
        const val EXTRA_GROUP = "group"

        private const val RING_POLL_MS = 1500L
        private const val CALL_POLL_MS = 3000L
        /** How long the end of the call stays on screen before it closes. */
        private const val ENDED_SHOWN_MS = 1500L
        private const val RING_REPEATS = 10

        /** Calls [peerId] at [hotelId]; [name] is shown until the call is answered. */
        fun outgoingIntent(ctx: Context, hotelId: Int, peerId: Int, name: String): Intent =
            Intent(ctx, PrivateCallActivity::class.java)
                .putExtra(EXTRA_HOTEL, hotelId)
                .putExtra(EXTRA_PEER_ID, peerId)
                .putExtra(EXTRA_PEER_NAME, name)

        /** Joins the group call [callId] that [GroupCall] has just started. */
        internal fun groupIntent(ctx: Context, hotelId: Int, callId: String, name: String): Intent =
            Intent(ctx, PrivateCallActivity::class.java)
                .putExtra(EXTRA_HOTEL, hotelId)
                .putExtra(EXTRA_CALL_ID, callId)
                .putExtra(EXTRA_PEER_NAME, name)
                .putExtra(EXTRA_GROUP, true)

        /** True once the call is neither ringing nor accepted. */
        internal fun isOver(status: String?): Boolean = status != "ringing" && status != "accepted"

        /** The line shown when the call ended with [status]. */
        internal fun endedText(status: String?): Int = when (status) {
            "rejected" -> R.string.calllog_declined
            "missed" -> R.string.calllog_no_answer
            "cancelled" -> R.string.calllog_cancelled
            else -> R.string.call_ended
        }
    }

    private enum class Phase { RINGING_OUT, RINGING_IN, CONNECTING, IN_CALL, ENDED }

    lateinit var session: SessionStore
    var hotelId = 0
    var peerId = 0
    private var callId: String? = null
    private var phase = Phase.CONNECTING
    /** Set once the voice room was joined: leaving then ends the call instead of cancelling it. */
    private var wasInCall = false
    /** Set when the screen has released the call, so it is never released twice. */
    private var closed = false
    private var muted = false

    private var controller: VoiceRoomController? = null
    private var ringPlayer: MediaPlayer? = null
    private var pollJob: Job? = null
    private var tickJob: Job? = null

    private lateinit var b: ActivityPrivateCallBinding
    private lateinit var hero: View
    private lateinit var ringRow: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        hotelId = intent.getIntExtra(EXTRA_HOTEL, session.currentHotelId)
        peerId = intent.getIntExtra(EXTRA_PEER_ID, 0)
        callId = intent.getStringExtra(EXTRA_CALL_ID)
        val incoming = intent.getBooleanExtra(EXTRA_INCOMING, false)
        val group = intent.getBooleanExtra(EXTRA_GROUP, false)

        // An incoming call rings over the lock screen.
        if (incoming) showOverLockScreen(this)
        b = ActivityPrivateCallBinding.inflate(layoutInflater)
        setContentView(b.root)
        SystemBars.setup(this, lightNavBar = false)
        SystemBars.padAll(b.root)

        hero = findViewById(R.id.callHero)
        ringRow = findViewById(R.id.callRingRow)
        CallHero.showLogo(hero)
        b.callPeer.text = intent.getStringExtra(EXTRA_PEER_NAME)?.takeIf { it.isNotBlank() }
            ?: getString(R.string.app_name)

        // The ring row's layout is already the call's decline / answer pair.
        findViewById<View>(R.id.callDecline).setOnClickListener { reject() }
        findViewById<View>(R.id.callAnswer).setOnClickListener { accept() }
        b.endCall.setOnClickListener { hangUpTapped() }
        b.micButton.setOnClickListener { toggleMute() }
        b.audioButton.setOnClickListener { nextAudioRoute() }
        b.addMemberButton.setOnClickListener { addMember() }

        // The walkie gives up the microphone and the audio for the whole call.
        VoiceSessionManager.init(this)
        VoiceSessionManager.suspendForPrivateCall()

        val id = callId
        when {
            id != null && group -> joinGroup(id)
            id != null && incoming -> ringIn(id)
            else -> callOut()
        }
    }

    private fun setPhase(p: Phase) {
        phase = p
        val ringing = p == Phase.RINGING_OUT || p == Phase.RINGING_IN
        if (ringing) CallHero.pulse(hero) else CallHero.stopPulse(hero)
        ringRow.visibility = if (p == Phase.RINGING_IN) View.VISIBLE else View.GONE
        b.endBtn.visibility = if (p == Phase.RINGING_IN || p == Phase.ENDED) View.GONE else View.VISIBLE
        b.inCallControls.visibility = if (p == Phase.IN_CALL) View.VISIBLE else View.GONE
        b.callDuration.visibility = if (p == Phase.IN_CALL) View.VISIBLE else View.GONE
        when (p) {
            Phase.RINGING_OUT -> b.callState.setText(R.string.call_calling)
            Phase.RINGING_IN -> b.callState.setText(R.string.call_incoming)
            Phase.CONNECTING -> b.callState.setText(R.string.status_connecting)
            Phase.IN_CALL -> b.callState.setText(R.string.status_connected)
            Phase.ENDED -> {}
        }
    }

    // ---- Starting the call --------------------------------------------------------------------

    private fun callOut() {
        setPhase(Phase.RINGING_OUT)
        lifecycleScope.launch {
            val id = try {
                withContext(Dispatchers.IO) { initiateResponse() }.call_id
            } catch (e: Exception) {
                toast(readableApiError(e))
                null
            }
            if (id == null) { finishCallScreen(); return@launch }
            callId = id
            pollRinging(id)
        }
    }

    private fun ringIn(id: String) {
        setPhase(Phase.RINGING_IN)
        ringPlayer = CallRingtone.start(this, RING_REPEATS)
        pollRinging(id)
    }

    private fun joinGroup(id: String) {
        setPhase(Phase.CONNECTING)
        lifecycleScope.launch {
            val r = try {
                withContext(Dispatchers.IO) { fetchAcceptedStatus(this@PrivateCallActivity, id) }
            } catch (e: Exception) {
                toast(readableApiError(e)); finishCallScreen(); return@launch
            }
            join(id, r)
        }
    }

    /** While it rings: the caller joins once the call is accepted; either side closes once it
     *  is over. A failed poll is retried at the next tick. */
    private fun pollRinging(id: String) {
        pollJob = lifecycleScope.launch {
            while (true) {
                delay(RING_POLL_MS)
                val r = try {
                    withContext(Dispatchers.IO) { fetchRingingStatus(this@PrivateCallActivity, id) }
                } catch (e: Exception) {
                    continue
                }
                if (isOver(r.status)) { remoteEnded(id, r.status); return@launch }
                // An incoming call keeps ringing when a group call is accepted by someone else.
                if (phase == Phase.RINGING_OUT && r.status == "accepted") { join(id, r); return@launch }
            }
        }
    }

    private fun accept() {
        val id = callId ?: return
        pollJob?.cancel()
        stopRing()
        setPhase(Phase.CONNECTING)
        lifecycleScope.launch {
            val r = try {
                withContext(Dispatchers.IO) { acceptResponse(id) }
            } catch (e: Exception) {
                toast(readableApiError(e)); finishCallScreen(); return@launch
            }
            join(id, r)
        }
    }

    private fun reject() {
        val id = callId
        pollJob?.cancel()
        stopRing()
        lifecycleScope.launch {
            // A failed reject still closes the screen; the call then ends as missed.
            if (id != null) try { withContext(Dispatchers.IO) { rejectCall(this@PrivateCallActivity, id) } } catch (_: Exception) {}
            finishCallScreen()
        }
    }

    // ---- In the call --------------------------------------------------------------------------

    /** Joins the voice room with the answer's url and token; without them the call is over. */
    private suspend fun join(id: String, r: CallJoinResponse) {
        val url = r.url
        val token = r.token
        if (url.isNullOrBlank() || token.isNullOrBlank()) { remoteEnded(id, r.status); return }
        setPhase(Phase.CONNECTING)
        val c = VoiceRoomController(applicationContext, lifecycleScope)
        controller = c
        c.listener = object : VoiceRoomController.Listener {
            override fun onReconnecting() { if (phase == Phase.IN_CALL) b.callState.setText(R.string.status_reconnecting) }
            override fun onConnected() { if (phase == Phase.IN_CALL) b.callState.setText(R.string.status_connected) }
        }
        try {
            joinRoom(c, url, token)
            c.setTalking(true)
        } catch (e: Exception) {
            toast(readableApiError(e))
            endCallAndLeave(true, id)
            return
        }
        wasInCall = true
        setPhase(Phase.IN_CALL)
        showRoute(c.selectedRoute())
        startTimer()
        pollDuringCall(id)
    }

    /** Notices the other side hanging up, and keeps the participants line current. */
    private fun pollDuringCall(id: String) {
        pollJob = lifecycleScope.launch {
            while (true) {
                delay(CALL_POLL_MS)
                try {
                    val s = withContext(Dispatchers.IO) { fetchDuringCallStatus(this@PrivateCallActivity, id) }
                    if (isOver(s.status)) { remoteEnded(id, s.status); return@launch }
                    showParticipants(withContext(Dispatchers.IO) { fetchParticipants(this@PrivateCallActivity, id) })
                } catch (e: Exception) {
                    // A failed poll is retried at the next tick.
                }
            }
        }
    }

    private fun showParticipants(p: CallParticipantsResponse) {
        if (p.is_group) p.group_name?.takeIf { it.isNotBlank() }?.let { b.callPeer.text = it }
        val others = p.participants.filter { it.id != session.userId }
        b.callParticipants.text = others.joinToString(", ") { it.name ?: "User ${it.id}" }
        // A plain two-person call needs no list under the name.
        b.callParticipants.visibility = if (p.is_group || others.size > 1) View.VISIBLE else View.GONE
    }

    private fun startTimer() {
        val start = SystemClock.elapsedRealtime()
        tickJob = lifecycleScope.launch {
            while (true) {
                val s = ((SystemClock.elapsedRealtime() - start) / 1000).toInt()
                b.callDuration.text = getString(R.string.calllog_duration_ms, s / 60, s % 60)
                delay(1000)
            }
        }
    }

    private fun toggleMute() {
        val c = controller ?: return
        muted = !muted
        lifecycleScope.launch { try { c.setTalking(!muted) } catch (_: Exception) {} }
        b.micButton.isActivated = muted
        b.micLabel.setText(if (muted) R.string.call_unmute else R.string.call_mute)
    }

    /** Moves the audio to the next available output (earpiece, speaker, headset, Bluetooth). */
    private fun nextAudioRoute() {
        val c = controller ?: return
        val routes = c.listAudioRoutes()
        if (routes.isEmpty()) return
        val next = routes[(routes.indexOfFirst { it.selected } + 1) % routes.size]
        c.selectAudioRoute(next.id)
        showRoute(next)
    }

    private fun showRoute(route: VoiceRoomController.AudioRoute?) {
        route ?: return
        b.audioLabel.setText(when (route.kind) {
            VoiceRoomController.AudioKind.EARPIECE -> R.string.call_route_earpiece
            VoiceRoomController.AudioKind.SPEAKER -> R.string.call_route_speaker
            VoiceRoomController.AudioKind.WIRED -> R.string.call_route_wired
            VoiceRoomController.AudioKind.BLUETOOTH -> R.string.call_route_bluetooth
        })
    }

    /** Lists who can still be invited; picking one invites them into this call. */
    private fun addMember() {
        val id = callId ?: return
        lifecycleScope.launch {
            val members = try {
                withContext(Dispatchers.IO) { fetchAvailableMembers(this@PrivateCallActivity, id) }
            } catch (e: Exception) {
                toast(readableApiError(e)); return@launch
            }
            if (members.isEmpty()) { toast(getString(R.string.call_no_members)); return@launch }
            AlertDialog.Builder(this@PrivateCallActivity)
                .setTitle(R.string.call_add_member)
                .setItems(members.map { it.name ?: "User ${it.id}" }.toTypedArray()) { _, which -> invite(id, members[which]) }
                .setNegativeButton(R.string.action_cancel, null)
                .show()
        }
    }

    private fun invite(id: String, member: CallMember) {
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { inviteRequest(id, member) }
                toast(getString(R.string.call_invited, member.name ?: "User ${member.id}"))
            } catch (e: Exception) {
                toast(readableApiError(e))
            }
        }
    }

    // ---- Ending -------------------------------------------------------------------------------

    /** Hang-up button: a call still ringing out is cancelled, a joined call is ended. */
    private fun hangUpTapped() {
        val id = callId
        pollJob?.cancel()
        lifecycleScope.launch {
            if (phase == Phase.RINGING_OUT) hangUp(id) else endCallAndLeave(true, id)
        }
    }

    /** The call was ended elsewhere (declined, missed, cancelled, hung up): says so, then closes. */
    private fun remoteEnded(id: String, status: String?) {
        pollJob?.cancel()
        stopRing()
        setPhase(Phase.ENDED)
        b.callState.setText(endedText(status))
        lifecycleScope.launch {
            delay(ENDED_SHOWN_MS)
            endCallAndLeave(false, id)
        }
    }

    /** Releases the call (ring, room, polls), gives the walkie back and closes the screen. */
    fun finishCallScreen() {
        if (closed) return
        closed = true
        release()
        finish()
    }

    private fun release() {
        pollJob?.cancel()
        tickJob?.cancel()
        stopRing()
        controller?.disconnect()
        controller = null
        VoiceSessionManager.resumeAfterPrivateCall()
    }

    private fun stopRing() {
        try { ringPlayer?.stop() } catch (_: Exception) {}
        ringPlayer?.release()
        ringPlayer = null
    }

    override fun onDestroy() {
        // Closed without hanging up (back, task removed): the call is still ended or cancelled on
        // the server, on a scope that outlives the screen.
        if (!closed) {
            closed = true
            release()
            val id = callId
            if (id != null) {
                val s = session
                val h = hotelId
                val joined = wasInCall
                CoroutineScope(Dispatchers.IO).launch {
                    try { endCallOnDestroy(joined, s, h, id) } catch (_: Exception) {}
                }
            }
        }
        super.onDestroy()
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
