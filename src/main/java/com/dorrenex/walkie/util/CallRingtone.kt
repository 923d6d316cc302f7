package com.dorrenex.walkie.util

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager

/** The phone's ringtone for an incoming call or alert. */
object CallRingtone {

    /**
     * Plays the default ringtone [times] times over; the caller stops and releases the player.
     * `null` when there's no ringtone to play.
     */
    fun start(ctx: Context, times: Int): MediaPlayer? {
        val player = MediaPlayer()
        return try {
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            player.setDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            var left = times
            player.setOnCompletionListener { if (--left > 0) it.start() }
            player.prepare()
            player.start()
            player
        } catch (_: Exception) {
            player.release()
            null
        }
    }
}
