package com.dorrenex.walkie.voice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Process-wide walkie-talkie authority.
 *
 * This manager is the single place that owns "which channel are we on" and keeps
 * the voice [VoiceRoomController] (a LiveKit room) connected, rejoining it after
 * unexpected drops ([ensureConnected], [scheduleRejoin]).
 */
object VoiceSessionManager : VoiceRoomController.Listener {

    enum class State { IDLE, CONNECTING, CONNECTED, RECONNECTING }

    interface UiListener {
        fun onVoiceStateChanged(state: State)
    }

    private const val TAG = "VoiceSession"
    private const val TALK_TIMEOUT_MS = 10000L
    private var tonedBurst = false
    /**
     * 10 × 60 × 1000 = 600,000 ms.
     */
    private const val DENY_TTL_MS = 10 * 60 * 1000L

    private val deniedChannels = ConcurrentHashMap<Int, Long>()

    private var appContext: Context? = null
    private var session: SessionStore? = null
    internal val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    var channelId = 0
        private set
    private var channelName: String? = null
    private var hotelId = 0
    @Volatile var shouldBeConnected = false
        private set
    @Volatile private var stateValue = State.IDLE
    @Volatile private var talking = false

    /** True when this channel was joined as a member pick. */
    @Volatile var pickedByMember = false
        private set

    /** Walkie is yielding to a private (Phone) call — don't fight for the mic. */
    @Volatile var privateCallActive = false
        private set

    private var controller: VoiceRoomController? = null
    @Volatile private var joining = false
    private var lastAttemptAt = 0L
    private var rejoinJob: Job? = null

    // Primary state observer; additional ones register through addListener.
    var uiListener: UiListener? = null
    private val listeners = CopyOnWriteArraySet<UiListener>()
    private val talkListeners = CopyOnWriteArraySet<(Boolean) -> Unit>()
    private val talkHandler = Handler(Looper.getMainLooper())
    private val autoStopTalk = Runnable { setTalking(false) }
    /**
     * Runs 300 ms after toggleTalk. If the room dropped or talk already started in that gap, the
     * mic stays closed and the burst flag is cleared.
     */
    private val openMic = Runnable {
        if (stateValue == State.CONNECTED && !talking) {
            setTalking(true)
            talkHandler.removeCallbacks(autoStopTalk)
            talkHandler.postDelayed(autoStopTalk, TALK_TIMEOUT_MS)
        } else {
            tonedBurst = false
        }
    }

    fun init(context: Context) {
        // Idempotent: only the first call binds the application context and store.
        if (appContext == null) {
            appContext = context.applicationContext
            session = SessionStore(context)
        }
    }

    /** Additional state observer, notified alongside [uiListener]; synced immediately. */
    fun addListener(l: UiListener) {
        listeners.add(l)
        // New observers get the current state at once instead of waiting for the next change.
        l.onVoiceStateChanged(stateValue)
    }

    fun removeListener(l: UiListener) {
        listeners.remove(l)
    }

    /** Point the walkie at a channel (called when the user picks one). */
    fun join(hotelId: Int, channelId: Int, channelName: String, byMember: Boolean = false) {
        // Without this, a later 403 on an explicit pick would bounce to a channel from an older
        // background switch.
        switchedFrom = null   // explicit join clears any pending switch fallback
        aim(hotelId, channelId, channelName, byMember)
    }

    /**
     * Background channel switch for a click-through from the ambient tile stack.
     * If the new channel is refused, [refused] bounces back to the previous one.
     * No-op when no channel is joined or a private call owns the audio.
     */
    fun switchTo(channelId: Int, channelName: String) {
        val store = session ?: return
        if (privateCallActive) return
        // Process death strands the primary channel in memory; rebuild it before
        // reading it so this click still switches rather than cold-joining.
        restoreIfNeeded()
        // After process death hotelId is 0 in memory, so fall back to the persisted hotel.
        val hid = if (hotelId > 0) hotelId else store.voiceHotelId
        if (hid <= 0 || channelId <= 0 || channelId == this.channelId) return
        // New radio: the old talkback must not bleed into the switched-to channel.
        if (talking) setTalking(false)
        // Only arm the instant bounce when there's a REAL current channel.
        // Captured after restoreIfNeeded, so a resume/process-death hands the
        // cycled tile an instant bounce target instead of dropping it in the rejoin loop.
        val anchor = this.channelName
        val previous = anchor?.let { Previous(this.channelId, it, pickedByMember) }
        aim(hid, channelId, channelName, byMember = true)
        // Arm the fallback that [refused] bounces back to.
        switchedFrom = previous?.takeIf { it.channelId > 0 }
    }

    /**
     * Point the walkie at a channel and connect it. Shared by [join] (an explicit
     * pick, which clears any pending switch-fallback), [switchTo] (a background
     * switch from the cycle tile, which ARMS a fallback) and [refused].
     */
    private fun aim(hotelId: Int, channelId: Int, channelName: String, byMember: Boolean) {
        val app = appContext ?: return
        // Fresh attempt on this channel (e.g. after an explicit re-pick) clears any earlier refusal.
        deniedChannels.remove(channelId)
        this.hotelId = hotelId
        this.channelId = channelId
        this.channelName = channelName
        this.pickedByMember = byMember
        shouldBeConnected = true
        session?.let {
            it.voiceShouldConnect = true
            it.voiceHotelId = hotelId
            it.voiceChannelId = channelId
            it.voiceChannelName = channelName
            it.voicePickedByMember = byMember
        }
        VoiceForegroundService.start(app, "Voice channel — $channelName", "Connected — tap to open")
        connect()
    }

    /**
     * Leave the walkie-talkie channel entirely. Clears the persisted intent so a
     * restart doesn't auto-resume, and notifies the server so the leave is explicit.
     */
    fun leave() {
        shouldBeConnected = false
        pickedByMember = false
        switchedFrom = null
        // Cancel any pending rejoin so it can't reconnect after the leave.
        rejoinJob?.cancel(); rejoinJob = null
        session?.voiceShouldConnect = false
        session?.voicePickedByMember = false
        controller?.disconnect()
        controller = null
        setState(State.IDLE)
        appContext?.let { VoiceForegroundService.stop(it) }
        val sess = session ?: return
        // Local state is cleared before the network call, so leaving works offline.
        scope.launch(Dispatchers.IO) {
            try {
                ApiClient.get(sess).leaveVoice()
            } catch (e: Exception) {
                // best effort (e.g. no network); local state already cleared
            }
        }
    }

    fun addTalkListener(listener: (Boolean) -> Unit) { talkListeners.add(listener) }
    fun removeTalkListener(listener: (Boolean) -> Unit) { talkListeners.remove(listener) }

    fun setTalking(on: Boolean) {
        // Local flag and talk listeners update at once. The room call is launched on the Main
        // scope and its failure is ignored, so the UI can briefly lead the room.
        talking = on
        if (!on) {
            talkHandler.removeCallbacks(autoStopTalk)
            // Released while the talk tone is still playing: end it.
            if (tonedBurst) { tonedBurst = false; TalkTone.end(appContext) }
        }
        talkListeners.forEach { it(on) }
        controller?.let { vc ->
            scope.launch {
                try {
                    vc.setTalking(on)
                } catch (e: Exception) {
                    // best effort; the room may already be gone
                }
            }
        }
    }

    fun toggleTalk() {
        if (talking) { setTalking(false); return }
        if (stateValue != State.CONNECTED) {
            Log.i(TAG, "toggleTalk ignored: not connected to a channel")
            return
        }
        // Repeated toggles within the 300 ms window leave only one pending mic open.
        talkHandler.removeCallbacks(openMic)
        tonedBurst = true
        TalkTone.start(appContext)
        // Let the talk tone play before the mic opens.
        talkHandler.postDelayed(openMic, TalkTone.GUARD_MS)
    }

    fun isTalking(): Boolean = talking

    // ── Audio output (Speaker / Bluetooth) ──────────────────────────────────
    fun setSpeaker() = controller?.setSpeaker()
    fun setBluetooth(): Boolean = controller?.setBluetooth() ?: false
    fun hasBluetooth(): Boolean = controller?.hasBluetooth() ?: false
    val isBluetoothActive: Boolean get() = controller?.isBluetoothActive() ?: false

    fun participantCount(): Int = controller?.participantCount() ?: 0

    val state: State get() = stateValue
    fun getChannelName(): String? = channelName
    fun getHotelId(): Int = hotelId

    /**
     * Give up the mic for a private (Phone) call. Drops the walkie room without
     * clearing [shouldBeConnected], so [resumeAfterPrivateCall] can rejoin the
     * channel the user picked.
     */
    fun suspendForPrivateCall() {
        privateCallActive = true
        rejoinJob?.cancel(); rejoinJob = null
        controller?.disconnect()
        controller = null
        // RECONNECTING tells the UI the walkie will come back once the call ends.
        setState(if (shouldBeConnected) State.RECONNECTING else State.IDLE)
        Log.i(TAG, "Walkie suspended for private call (rejoin after: $shouldBeConnected)")
    }

    /** Private call ended — reconnect to the channel kept in [suspendForPrivateCall]. */
    fun resumeAfterPrivateCall() {
        privateCallActive = false
        if (shouldBeConnected) {
            // Without this reset, a call shorter than the 10 s throttle would silently skip the
            // reconnect.
            lastAttemptAt = 0L   // allow immediate reconnect past the watchdog cooldown
            ensureConnected("after-private-call")
        }
    }

    /**
     * Rebuild the walkie-talkie intent from disk after the process was killed.
     * Must run before anything reads shouldBeConnected / channelId.
     */
    fun restoreIfNeeded() {
        val sess = session ?: return
        if (privateCallActive) return
        // In-memory intent is already live and may be newer than disk. Don't overwrite it.
        if (shouldBeConnected) return
        // A persisted hotel id of 0 means no channel was ever saved.
        if (sess.isLoggedIn && sess.voiceShouldConnect && sess.voiceHotelId != 0) {
            hotelId = sess.voiceHotelId
            channelId = sess.voiceChannelId
            channelName = sess.voiceChannelName
            pickedByMember = sess.voicePickedByMember
            shouldBeConnected = true
            Log.i(TAG, "Restoring persisted voice session: hotel=$hotelId channel=$channelId")
            ensureConnected("restore")
        }
    }

    /** Connect if the user wants to be on a walkie channel but isn't (at most one attempt per 10 s). */
    fun ensureConnected(reason: String) {
        if (privateCallActive) return
        if (!shouldBeConnected) return
        if (stateValue == State.CONNECTED) return
        if (joining) return
        val now = System.currentTimeMillis()
        // Throttle: at most one attempt per 10,000 ms. Callers that must go at once (scheduled
        // rejoin, end of a private call) reset lastAttemptAt to 0 first.
        if (now - lastAttemptAt < 10_000) return
        lastAttemptAt = now
        Log.i(TAG, "ensureConnected($reason): state=$stateValue — reconnecting")
        setState(State.RECONNECTING)
        connect()
    }

    internal fun connect() {
        val app = appContext ?: return
        val sess = session ?: return
        if (joining) return
        joining = true
        // Keep RECONNECTING when ensureConnected already set it, so the UI doesn't flip back to a
        // first-time CONNECTING.
        if (stateValue != State.RECONNECTING) setState(State.CONNECTING)
        scope.launch {
            // Snapshot of the channel this attempt is for. A pick made while the coroutine is
            // suspended changes channelId, and the comparisons below use that difference to tell a
            // stale attempt from a current one.
            val boundFor = channelId
            try {
                // Detach before disconnecting so the old room's callbacks, such as onDisconnected
                // scheduling a rejoin, no longer reach this manager.
                controller?.listener = null
                controller?.disconnect()
                controller = null

                val api = ApiClient.get(sess)
                // A channel id of 0 or less is sent as null rather than as a channel.
                val resp = api.voiceToken(hotelId, boundFor.takeIf { it > 0 })
                // A leave or a private call made while the token was on its way wins: no room.
                if (!shouldBeConnected || privateCallActive) return@launch
                val url = resp.url
                // Only a LiveKit provider with a non-empty URL can be joined. Anything else goes
                // to IDLE without scheduling a retry.
                if (resp.provider != "livekit" || url.isNullOrEmpty()) {
                    Log.w(TAG, "Server provider is not livekit — cannot connect")
                    setState(State.IDLE)
                    return@launch
                }

                val c = VoiceRoomController(app, scope)
                c.listener = this@VoiceSessionManager
                controller = c
                c.connect(url, resp.token, preferEarpiece = false)
                // Set after c.connect returns, so CONNECTED is reported only once the room join
                // has completed without throwing.
                setState(State.CONNECTED)
                // Still on the channel we connected for: the switch took — drop any
                // armed bounce target and refresh the strip.
                if (channelId == boundFor) {
                    switchedFrom = null
                    launch { QuickSwitch.refresh(sess, hotelId, true) }
                }

            } catch (e: Exception) {
                Log.w(
                    TAG,
                    "connect failed: ${e.message}"
                )
                controller?.listener = null
                controller?.disconnect()
                controller = null

                // Only act about the channel we were tuned to: a failed fallback
                // mustn't resurrect a timeline we've since moved off.
                if (channelId == boundFor) {
                    // 403 means the server refused this channel. Retrying would not help, so it
                    // goes to refused() instead of the rejoin loop.
                    if (e is HttpException && e.code() == 403) {
                        refused(boundFor)
                    } else if (shouldBeConnected) {
                        setState(State.RECONNECTING)
                        scheduleRejoin(5_000L)
                    } else {
                        setState(State.IDLE)
                    }
                }
            } finally {
                joining = false
                // A pick made while we were connecting queued up; service it now.
                if (shouldBeConnected && channelId != boundFor) connect()
            }
        }
    }

    /** Refresh the quick-switch strip for the channel we are on. */
    fun refreshQuickSwitch() {
        val sess = session ?: return
        if (stateValue != State.CONNECTED) return
        scope.launch { QuickSwitch.refresh(sess, hotelId) }
    }

    /** A join was refused (403) — switch back if we were switching, else deny access. */
    internal fun refused(target: Int) {
        val previous = switchedFrom
        switchedFrom = null   // consume the fallback either way
        // Bounce back only to a different channel. If the fallback is the refused channel itself,
        // bouncing would loop on 403s, so that case is treated as a plain denial.
        if (previous != null && previous.channelId != target) {
            Log.w(TAG, "switch to channel $target refused — back to ${previous.channelId}")
            deniedChannels[target] = System.currentTimeMillis()   // don't re-pick/cycle the refused channel
            appContext?.let { Toast.makeText(it, it.getString(R.string.channel_not_allowed), Toast.LENGTH_LONG).show() }
            aim(hotelId, previous.channelId, previous.channelName, previous.pickedByMember)
            return
        }
        denyAccess(target)
    }

    /** True while [channelId] was refused within the last [DENY_TTL_MS]. */
    fun isAccessDenied(channelId: Int): Boolean {
        val at = deniedChannels[channelId] ?: return false
        // Expired entries are removed lazily on read. With DENY_TTL_MS = 600,000, a refusal at t
        // blocks until t + 600,000 ms.
        if (System.currentTimeMillis() - at > DENY_TTL_MS) { deniedChannels.remove(channelId); return false }
        return true
    }

    private fun denyAccess(deniedChannelId: Int) {
        Log.w(TAG, "access denied for channel $deniedChannelId")
        deniedChannels[deniedChannelId] = System.currentTimeMillis()   // remembered for isAccessDenied
        shouldBeConnected = false
        pickedByMember = false
        rejoinJob?.cancel(); rejoinJob = null
        session?.voiceShouldConnect = false
        session?.voicePickedByMember = false
        setState(State.IDLE)
        appContext?.let {
            VoiceForegroundService.stop(it)
            Toast.makeText(it, it.getString(R.string.channel_not_allowed), Toast.LENGTH_LONG).show()
        }
    }

    internal var switchedFrom: Previous? = null
    private fun scheduleRejoin(delayMs: Long) {
        rejoinJob?.cancel()
        rejoinJob = scope.launch {
            delay(delayMs)
            // Re-checked after the delay: the user may have left, or the room may have recovered,
            // meanwhile.
            if (shouldBeConnected && stateValue != State.CONNECTED) {
                // The delay already spaces attempts, so the throttle must not swallow this one.
                lastAttemptAt = 0L
                ensureConnected("scheduled-rejoin")
            }
        }
    }

    private fun setState(s: State) {
        stateValue = s
        uiListener?.onVoiceStateChanged(s)
        listeners.forEach { it.onVoiceStateChanged(s) }
    }

    // ── VoiceRoomController.Listener ──

    override fun onConnected() { setState(State.CONNECTED) }

    override fun onReconnecting() {
        // Transient WebRTC reconnect — reflect honestly, but don't tear down the room.
        setState(State.RECONNECTING)
    }

    override fun onDisconnected() {
        if (shouldBeConnected) {
            // Room dropped on its own (handover, server restart, etc.). Rejoin after a short delay.
            Log.w(TAG, "Room disconnected unexpectedly — scheduling rejoin")
            // The dropped room is discarded here, not disconnected again; connect() starts from a
            // null controller.
            controller = null
            setState(State.RECONNECTING)
            scheduleRejoin(3_000L)
        } else {
            setState(State.IDLE)
        }
    }

    override fun onError(message: String) {
        Log.w(TAG, "Room error: $message")
    }

    /**
     * Channel to return to when a background switch is refused.
     */
    internal class Previous(val channelId: Int, val channelName: String, val pickedByMember: Boolean)
}
