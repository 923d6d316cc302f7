package com.dorrenex.walkie.ui

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import java.io.File

/**
 * Records short voice messages as AAC in an MP4 container, capped at [MAX_MS].
 */
class VoiceRecorder(private val context: Context) {
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L

    fun start(): Boolean {
        stopQuietly()
        val out = File(context.cacheDir, "vmsg_${System.currentTimeMillis()}.m4a")
        file = out
        return try {
            // API 31 adds the Context constructor. Older versions use the no-arg one.
            val r = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
            // Held at once, so a failure below is released by stopQuietly().
            recorder = r
            // MediaRecorder requires this order: source, format, encoder settings, output,
            // prepare, start.
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setAudioEncodingBitRate(64_000)
            r.setAudioSamplingRate(44_100)
            r.setOutputFile(out.absolutePath)
            r.setMaxDuration(MAX_MS)
            r.prepare()
            r.start()
            startedAt = System.currentTimeMillis()
            true
        } catch (_: Exception) {
            stopQuietly()
            false
        }
    }

    /** Stops recording and returns the clip with its duration, or null if it was too short or failed. */
    fun stop(): Pair<File, Int>? {
        val r = recorder ?: return null
        // Cleared first, so a repeated stop() returns null.
        recorder = null
        return try {
            // stop() throws when no audio was captured. The catch below then deletes the file.
            r.stop()
            r.release()
            // Elapsed wall-clock time can pass the cap after the recorder auto-stops, so it is
            // clamped. A 75 s hold reports 60_000.
            val length = (System.currentTimeMillis() - startedAt).toInt().coerceAtMost(MAX_MS)
            val f = file
            // Clips under 500 ms are discarded and their file deleted.
            if (f == null || !f.exists() || length < 500) { f?.delete(); null } else f to length
        } catch (_: Exception) {
            r.release()
            file?.delete()
            null
        }
    }

    fun cancel() {
        stopQuietly()
        file?.delete()
        file = null
    }

    private fun stopQuietly() {
        // stop() throws when no audio was captured; the recorder is released all the same.
        try { recorder?.stop() } catch (_: Exception) {}
        recorder?.release()
        recorder = null
    }

    companion object {
        const val MAX_MS = 60_000
    }
}
