package com.dorrenex.walkie.voice

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log

/**
 * Walkie beeps and short vibrations around press-to-talk.
 *
 * Two tones:
 *   START - TONE_PROP_BEEP with a 60 ms vibration.
 *   END   - TONE_PROP_BEEP2 with a 30 ms vibration.
 *
 * The tone is tried on MUSIC, VOICE_CALL and NOTIFICATION in that order and
 * plays on the first stream that is not muted and accepts it. If none does, a
 * warning is logged.
 */
object TalkTone {

    private const val BEEP_MS = 180

    // Guard interval for callers around the talk tones.
    const val GUARD_MS = 300L

    private const val TAG = "TalkTone"
    /**
     * Releases are posted to the main thread, whatever thread started the tone.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Candidate streams, tried in order; we stop at the first one that works.
    private val STREAMS = intArrayOf(
        AudioManager.STREAM_MUSIC,
        AudioManager.STREAM_VOICE_CALL,
        AudioManager.STREAM_NOTIFICATION
    )

    /** Tone and vibration at the start of a talk. */
    fun start(context: Context?) {
        beep(context, ToneGenerator.TONE_PROP_BEEP)
        // Vibrates even if no stream played the tone.
        vibrate(context, 60L)
    }

    /** Tone and vibration at the end of a talk. */
    fun end(context: Context?) {
        beep(context, ToneGenerator.TONE_PROP_BEEP2)
        vibrate(context, 30L)
    }

    private fun beep(context: Context?, tone: Int) {
        val am = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        for (stream in STREAMS) {
            // Skip a stream that is muted/zero-volume - playing there is wasted and,
            // worse, would keep us from trying one that works.
            val usable = try {
                // With no AudioManager or an unreadable volume, the stream is tried anyway.
                am == null || am.getStreamVolume(stream) != 0
            } catch (_: Exception) { true }
            if (!usable) continue

            val generator = try {
                // Construction can fail for a stream. The next one is then tried.
                ToneGenerator(stream, TONE_VOLUME)
            } catch (_: Exception) {
                continue
            }
            val accepted = try {
                generator.startTone(tone, BEEP_MS)
            } catch (_: Exception) {
                false
            }
            if (!accepted) {
                // A rejected generator is released at once so it does not hold an audio resource.
                try { generator.release() } catch (_: Exception) {}
                continue
            }
            // Playing on this stream; release after the tone has finished.
            handler.postDelayed({
                try { generator.release() } catch (_: Exception) {}
            }, (BEEP_MS + 400).toLong())
            return
        }
        Log.w(TAG, "no audio stream accepted the talk tone")
    }

    // Short haptic confirmation; any failure is ignored.
    private fun vibrate(context: Context?, ms: Long) {
        if (context == null) return
        try {
            // VibratorManager exists from API 31. Earlier devices use VIBRATOR_SERVICE.
            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)
                    ?.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            } ?: return
            // VibrationEffect needs API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(ms)
            }
        } catch (_: Exception) { /* no vibrator / no permission */ }
    }
    // Tone volume (0..100).
    private const val TONE_VOLUME = 100
}
