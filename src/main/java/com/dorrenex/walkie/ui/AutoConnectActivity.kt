package com.dorrenex.walkie.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorrenex.walkie.R
import com.dorrenex.walkie.databinding.ActivityAutoConnectBinding
import com.dorrenex.walkie.util.SystemBars
import com.dorrenex.walkie.util.showOverLockScreen
import com.dorrenex.walkie.voice.AutoConnectConfig
import com.dorrenex.walkie.voice.VoiceSessionManager

/**
 * Full-screen auto-connect screen (shift start, opened by [com.dorrenex.walkie.voice.AutoConnectNotifier]
 * and its full-screen notification, also over the lock screen). It follows the walkie joining the
 * scheduled channel: connecting, connected or not connected, with Connect (join again), Open (the
 * voice sheet on the hotels page) and Close.
 */
class AutoConnectActivity : AppCompatActivity(), VoiceSessionManager.UiListener {

    companion object {
        private const val EXTRA_HOTEL = "hotel_id"
        private const val EXTRA_CHANNEL_ID = "channel_id"
        private const val EXTRA_CHANNEL_NAME = "channel_name"

        /** Started from the application context, hence a new task. */
        fun intent(ctx: Context, cfg: AutoConnectConfig): Intent =
            Intent(ctx, AutoConnectActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_HOTEL, cfg.hotelId)
                .putExtra(EXTRA_CHANNEL_ID, cfg.channelId)
                .putExtra(EXTRA_CHANNEL_NAME, cfg.channelName)
    }

    private lateinit var b: ActivityAutoConnectBinding
    private var hotelId = 0
    private var channelId = 0
    private var channelName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showOverLockScreen(this)
        b = ActivityAutoConnectBinding.inflate(layoutInflater)
        setContentView(b.root)
        SystemBars.setup(this)
        SystemBars.padAll(b.root)
        VoiceSessionManager.init(this)

        hotelId = intent.getIntExtra(EXTRA_HOTEL, 0)
        channelId = intent.getIntExtra(EXTRA_CHANNEL_ID, 0)
        channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME).orEmpty()
        b.acTitle.text = getString(R.string.autoconnect_title, channelName)
        b.acChannel.text = channelName
        b.acHint.setText(R.string.autoconnect_hint)

        b.acConnectBtn.setOnClickListener {
            // Joins the scheduled channel again (e.g. after the connection failed).
            if (channelId > 0) VoiceSessionManager.join(hotelId, channelId, channelName)
        }
        b.acOpenBtn.setOnClickListener {
            startActivity(Intent(this, HotelsActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(HotelsActivity.EXTRA_OPEN_VOICE, true))
            finish()
        }
        b.acCloseBtn.setOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        // addListener reports the current state at once.
        VoiceSessionManager.addListener(this)
    }

    override fun onStop() {
        VoiceSessionManager.removeListener(this)
        super.onStop()
    }

    override fun onVoiceStateChanged(state: VoiceSessionManager.State) {
        // State changes may come from any thread.
        runOnUiThread { render(state) }
    }

    private fun render(state: VoiceSessionManager.State) {
        val connecting = state == VoiceSessionManager.State.CONNECTING || state == VoiceSessionManager.State.RECONNECTING
        b.acProgress.visibility = if (connecting) View.VISIBLE else View.GONE
        b.acStatus.text = when (state) {
            VoiceSessionManager.State.CONNECTED -> getString(R.string.status_connected)
            VoiceSessionManager.State.IDLE -> getString(R.string.status_not_connected)
            else -> getString(R.string.autoconnect_connecting, channelName)
        }
        // Connect is offered only while the walkie is not connected.
        b.acConnectBtn.visibility = if (state == VoiceSessionManager.State.IDLE) View.VISIBLE else View.GONE
    }
}
