/*
 * Plays one voice clip at a time through a single MediaPlayer and reports the current url and
 * playing flag to onChange after each state change. toggle routes a tap to pause or resume of the
 * current clip, or else to play. play releases any previous player, builds a new one with the
 * session's bearer token and prepares it asynchronously. prepared records whether that preparation
 * has finished, and the listeners ignore callbacks from a player that has since been replaced.
 */
package com.dorrenex.walkie.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore

/**
 * Downloads and plays a voice message from its (authenticated) file URL.
 *
 * A failed clip reports an error to the UI instead of escaping the screen.
 */
class VoicePlayer(
    private val context: Context,
    private val session: SessionStore,
    private val onChange: (url: String?, playing: Boolean) -> Unit,
) {
    private var player: MediaPlayer? = null
    private var prepared = false
    var url: String? = null
        private set
    var playing = false
        private set

    fun toggle(url: String) {
        val p = player
        if (p != null && url == this.url) {
            // A tap before preparation finishes cancels the load instead of calling start on an
            // unprepared player.
            if (!prepared) stop()
            else if (p.isPlaying) { p.pause(); update(url, false) }
            else { p.start(); update(url, true) }
        } else play(url)
    }

    fun play(url: String) {
        release()
        val mp = MediaPlayer()
        try {
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build(),
            )
            mp.setDataSource(context, Uri.parse(url), mapOf("Authorization" to "Bearer ${session.token}"))
            mp.setOnPreparedListener { if (player === it) { prepared = true; it.start() } }
            mp.setOnCompletionListener { if (player === it) stop() }
            mp.setOnErrorListener { erroredPlayer, _, _ ->
                if (player === erroredPlayer) { stop(); failed() }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            mp.prepareAsync()
        } catch (_: Exception) {
            mp.release()
            update(null, false)
            failed()
            return
        }
        // Stored only after setup succeeded. The UI is told it is playing right away, while audio
        // starts later in the prepared listener.
        player = mp
        update(url, true)
    }

    fun stop() {
        release()
        update(null, false)
    }

    fun release() {
        player?.release()
        player = null
        prepared = false
    }

    /** Bind a play button to the state of one clip. */
    fun showOn(button: MaterialButton, clip: String?, icon: Int, label: Int) {
        // The clip in use shows pause while playing and resume while paused; any other clip gets
        // the caller's own icon and label.
        val mine = clip != null && clip == url
        button.setIconResource(if (mine && playing) R.drawable.ic_pause else if (mine) R.drawable.ic_play else icon)
        button.setText(if (mine && playing) R.string.voice_pause else if (mine) R.string.voice_resume else label)
    }

    private fun update(url: String?, playing: Boolean) {
        this.url = url
        this.playing = playing
        onChange(url, playing)
    }

    private fun failed() {
        Toast.makeText(context, context.getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
    }
}
