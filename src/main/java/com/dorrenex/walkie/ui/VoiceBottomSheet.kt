/*
 * Shows a hotel's voice channels with live participant counts, lets the user join one, and then
 * swaps the channel list for a push-to-talk panel. When the view is created, the sheet registers
 * itself as the VoiceSessionManager UI listener, wires its controls, starts an asynchronous
 * channel load and renders the manager's current state. State callbacks are posted to the view and
 * re-render it, and reaching CONNECTED also refreshes participants. The channel list, presence
 * map, notice and switching flag are shared fields: loadChannels fills them, and renderChannels
 * and updateConnectedControls read them.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.Channel
import com.dorrenex.walkie.network.ChannelPresenceInfo
import com.dorrenex.walkie.util.SystemBars
import com.dorrenex.walkie.voice.AutoConnectScheduler
import com.dorrenex.walkie.voice.QuickSwitch
import com.dorrenex.walkie.voice.VoiceSessionManager
import kotlinx.coroutines.launch

class VoiceBottomSheet : BottomSheetDialogFragment(), VoiceSessionManager.UiListener {

    private lateinit var session: SessionStore
    /**
     * Starts as the session's stored hotel and is replaced by the hotel that loadChannels actually
     * picks.
     */
    private var hotelId = 0
    private var channels: List<Channel> = emptyList()
    /**
     * Presence keyed by channel_id; a failed fetch keeps the previous map instead of clearing it.
     */
    private var participantsByChannel: Map<Int, ChannelPresenceInfo> = emptyMap()
    /**
     * Comes from the channels response and is passed unchanged to every join call.
     */
    private var channelSwitching = false

    private var statusText: TextView? = null
    private lateinit var channelsScroll: View
    private lateinit var channelsContainer: LinearLayout
    private lateinit var talkContainer: View
    private lateinit var pttButton: View
    private lateinit var pttHint: TextView
    private lateinit var voiceWave: VoiceWaveView
    private lateinit var connectedCount: TextView
    private lateinit var participantsToggle: ImageButton
    private lateinit var audioToggle: ImageButton
    private lateinit var participantsList: LinearLayout

    /**
     * While false, updateConnectedControls skips rebuilding the participant rows.
     */
    private var showingParticipants = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_voice, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SystemBars.padBottom(view)
        session = SessionStore(requireContext())
        hotelId = session.currentHotelId
        // init receives the application context, which outlives this sheet.
        VoiceSessionManager.init(requireContext().applicationContext)
        VoiceSessionManager.uiListener = this

        statusText = view.findViewById(R.id.statusText)
        channelsScroll = view.findViewById(R.id.channelsScroll)
        channelsContainer = view.findViewById(R.id.channelsContainer)
        talkContainer = view.findViewById(R.id.talkContainer)
        pttButton = view.findViewById(R.id.pttButton)
        pttHint = view.findViewById(R.id.pttHint)
        voiceWave = view.findViewById(R.id.voiceWave)
        connectedCount = view.findViewById(R.id.connectedCount)
        participantsToggle = view.findViewById(R.id.participantsToggle)
        audioToggle = view.findViewById(R.id.audioToggle)
        participantsList = view.findViewById(R.id.participantsList)

        view.findViewById<ImageButton>(R.id.closeButton).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.leaveButton).setOnClickListener { onLeaveTapped() }

        setupPtt()
        audioToggle.setOnClickListener { toggleAudio() }
        participantsToggle.setOnClickListener { toggleParticipants() }
        // loadChannels only launches a coroutine, so the state rendered below appears before any
        // channels arrive.
        loadChannels()
        // restoreIfNeeded runs before state is read, so renderState sees whatever state it leaves.
        VoiceSessionManager.restoreIfNeeded()
        renderState(VoiceSessionManager.state)
    }

    // Inside the auto-connect window, leaving offers a snooze instead of disconnecting.
    private fun onLeaveTapped() {
        if (!AutoConnectScheduler.isAutoConnectWindowNow(requireContext())) {
            VoiceSessionManager.leave()
            dismiss()
            return
        }
        // mins and labels share indices, so `which` picks both; choosing the third entry snoozes
        // for 20 minutes.
        val mins = intArrayOf(5, 10, 20, 30, 60, 120)
        val labels = mins.map { getString(R.string.autoconnect_snooze_minutes, it) }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.autoconnect_snooze_title))
            .setItems(labels) { _, which ->
                AutoConnectScheduler.snooze(requireContext(), mins[which])
                // The sheet closes without calling leave, so the session stays up during the
                // snooze.
                dismiss()
            }
            .setNegativeButton(getString(R.string.action_cancel), null)
            .show()
    }

    override fun onDestroyView() {
        // The identity check stops a sheet that registered later from being unhooked by this one.
        if (VoiceSessionManager.uiListener === this) VoiceSessionManager.uiListener = null
        super.onDestroyView()
    }

    private fun loadChannels() {
        setStatus(getString(R.string.loading_channels))
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(session)
                val hotels = api.hotels().hotels
                if (hotels.isEmpty()) {
                    setStatus(getString(R.string.no_hotel_available))
                    return@launch
                }
                // Falls back to the first hotel when the stored id is absent; for example, stored
                // 7 with hotels 3 and 5 selects 3.
                val hotel = hotels.firstOrNull { it.id == session.currentHotelId } ?: hotels[0]
                hotelId = hotel.id
                // The stored role is overwritten only when the server sends one.
                hotel.role?.let { session.currentHotelRole = it }
                val response = api.channels(hotelId)
                channels = response.channels
                // notice is declared further down but is assigned here, before renderChannels
                // reads it.
                notice = response.notice
                channelSwitching = response.channel_switching
                QuickSwitch.update(session, hotelId, response)
                participantsByChannel = fetchParticipants()
                renderChannels()
                // Writes the status only when idle, so a connecting or connected status is not
                // overwritten.
                if (VoiceSessionManager.state == VoiceSessionManager.State.IDLE) {
                    setStatus(getString(R.string.status_not_connected))
                }
                updateConnectedControls()
            } catch (_: Exception) {
                setStatus(getString(R.string.failed_channels))
            }
        }
    }

    private var notice: String? = null

    /**
     * On error this returns the current map, so counts stay stale rather than dropping to zero.
     */
    private suspend fun fetchParticipants(): Map<Int, ChannelPresenceInfo> {
        return try {
            val api = ApiClient.get(session)
            api.voiceParticipants(hotelId).channels.associateBy { it.channel_id }
        } catch (_: Exception) {
            participantsByChannel
        }
    }

    private fun refreshParticipants() {
        lifecycleScope.launch {
            participantsByChannel = fetchParticipants()
            renderChannels()
            updateConnectedControls()
        }
    }

    private fun renderChannels() {
        val ctx = requireContext()
        channelsContainer.removeAllViews()

        if (channels.isEmpty()) {
            // A contact_manager notice hides the admin action even for users who can manage the
            // hotel.
            val canAdmin = notice != "contact_manager" && session.canManageHotel
            val emptyMsg = when {
                notice == "contact_manager" -> R.string.voice_contact_manager
                canAdmin -> R.string.no_channels_admin
                else -> R.string.no_channels
            }
            val emptyBlock = LayoutInflater.from(ctx).inflate(
                R.layout.view_voice_empty, channelsContainer, false
            )
            emptyBlock.findViewById<TextView>(R.id.voiceEmptyText).setText(emptyMsg)
            val action = emptyBlock.findViewById<View>(R.id.voiceEmptyAction)
            // Only admins get the button, which opens ChannelsActivity for this hotel and closes
            // the sheet.
            if (canAdmin) {
                action.visibility = View.VISIBLE
                action.setOnClickListener {
                    startActivity(
                        Intent(ctx, ChannelsActivity::class.java)
                            .putExtra("hotel_id", hotelId),
                    )
                    dismiss()
                }
            } else {
                action.visibility = View.GONE
            }
            channelsContainer.addView(emptyBlock)
            return
        }

        val heading = TextView(ctx).apply {
            text = getString(R.string.select_channel)
            setTextColor(ctx.getColor(R.color.text_muted))
            textSize = 13f
            setPadding(0, 0, 0, 12)
        }
        channelsContainer.addView(heading)

        val inflater = LayoutInflater.from(ctx)
        for (channel in channels) {
            val row = inflater.inflate(R.layout.item_channel, channelsContainer, false)
            row.findViewById<TextView>(R.id.channelName).text = channel.name
            // A channel with no presence entry counts as 0, which hides the icon and blanks the
            // count.
            val count = participantsByChannel[channel.id]?.count ?: 0
            val countView = row.findViewById<TextView>(R.id.channelCount)
            val peopleIcon = row.findViewById<View>(R.id.channelPeopleIcon)
            if (count > 0) {
                peopleIcon.visibility = View.VISIBLE
                countView.text = count.toString()
            } else {
                peopleIcon.visibility = View.GONE
                countView.text = ""
            }
            row.setOnClickListener {
                // A manual join clears any auto-connect snooze before joining.
                AutoConnectScheduler.clearSnooze(requireContext())
                VoiceSessionManager.join(hotelId, channel.id, channel.name, channelSwitching)
            }
            channelsContainer.addView(row)
        }
    }

    private fun toggleParticipants() {
        showingParticipants = !showingParticipants
        participantsList.visibility = if (showingParticipants) View.VISIBLE else View.GONE
        // Hiding the list discards its rows; showing it refetches presence before repopulating.
        if (showingParticipants) refreshParticipants() else participantsList.removeAllViews()
    }

    private fun populateParticipants(info: ChannelPresenceInfo?) {
        participantsList.removeAllViews()
        // A null info or null users list leaves the list empty; a user without a name shows as
        // "User" plus the id.
        info?.users?.forEach { user ->
            val label = TextView(requireContext()).apply {
                text = user.name ?: "User ${user.id}"
                setTextColor(requireContext().getColor(R.color.text))
                textSize = 14f
                // Converts 6dp to pixels; at density 2.0 this gives 12px of vertical padding.
                val padding = (6f * resources.displayMetrics.density).toInt()
                setPadding(0, padding, 0, padding)
            }
            participantsList.addView(label)
        }
    }

    private fun updateConnectedControls() {
        val info = participantsByChannel[VoiceSessionManager.channelId]
        // The server's count wins; the manager's own participantCount is used only when the
        // channel has no presence entry.
        val count = info?.count ?: VoiceSessionManager.participantCount()
        connectedCount.text = getString(R.string.connected_count, count)
        participantsToggle.visibility =
            if (session.canSeeParticipants) View.VISIBLE else View.GONE
        if (showingParticipants) populateParticipants(info)
        updateAudioIcon()
    }

    private fun toggleAudio() {
        // When Bluetooth is active, switches to the speaker; otherwise tries Bluetooth and shows a
        // toast if setBluetooth returns false. Either way the icon is then read back from the
        // manager.
        if (VoiceSessionManager.isBluetoothActive) {
            VoiceSessionManager.setSpeaker()
        } else if (!VoiceSessionManager.setBluetooth()) {
            Toast.makeText(requireContext(), getString(R.string.no_bluetooth), Toast.LENGTH_SHORT).show()
        }
        updateAudioIcon()
    }

    private fun updateAudioIcon() {
        val bluetooth = VoiceSessionManager.isBluetoothActive
        audioToggle.setImageResource(
            if (bluetooth) R.drawable.ic_bluetooth else R.drawable.ic_speaker
        )
    }

    private fun setupPtt() {
        // Returning true on DOWN claims the gesture so that UP or CANCEL follows. CANCEL is
        // treated like UP, so talking stops when the touch is taken away, and other actions such
        // as MOVE return false.
        pttButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pttButton.setBackgroundResource(R.drawable.ptt_button_active)
                    voiceWave.isActive = true
                    pttHint.text = getString(R.string.release_stop)
                    VoiceSessionManager.setTalking(true)
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    pttButton.setBackgroundResource(R.drawable.ptt_button)
                    voiceWave.isActive = false
                    pttHint.text = getString(R.string.press_hold_talk)
                    VoiceSessionManager.setTalking(false)
                    true
                }
                else -> false
            }
        }
    }

    override fun onVoiceStateChanged(state: VoiceSessionManager.State) {
        // Posting moves the work to the UI thread; once the view is gone, view is null and the
        // update is dropped.
        view?.post {
            renderState(state)
            if (state == VoiceSessionManager.State.CONNECTED) refreshParticipants()
        }
    }

    private fun renderState(state: VoiceSessionManager.State) {
        // CONNECTING changes only the status text, RECONNECTING keeps the talk panel visible, and
        // any other state does nothing.
        when (state) {
            VoiceSessionManager.State.IDLE -> {
                showTalkUi(false)
                setStatus(getString(R.string.status_not_connected))
            }
            VoiceSessionManager.State.CONNECTING -> setStatus(getString(R.string.status_connecting))
            VoiceSessionManager.State.CONNECTED -> {
                showTalkUi(true)
                setStatus(getString(R.string.status_connected))
                updateConnectedControls()
            }
            VoiceSessionManager.State.RECONNECTING -> {
                showTalkUi(true)
                setStatus(getString(R.string.status_reconnecting))
            }
            else -> {}
        }
    }

    private fun showTalkUi(connected: Boolean) {
        // The channel list and the talk panel are always shown one at a time, never together.
        channelsScroll.visibility = if (connected) View.GONE else View.VISIBLE
        talkContainer.visibility = if (connected) View.VISIBLE else View.GONE
    }

    private fun setStatus(text: String) {
        statusText?.text = text
    }
}
