// Stand-in for the microphone: a Robolectric shadow of MediaRecorder (there is no microphone under Robolectric) that writes the output file when recording stops, so recorded clips exist.
package com.dorrenex.walkie.stubs

import android.media.MediaRecorder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File

/** On stop() after start(), writes the file set with setOutputFile: an MP4 (M4A) header and silence. */
@Implements(MediaRecorder::class)
class MicrophoneShadow : ShadowMediaRecorder() {

    @Implementation
    override fun stop() {
        val path = if (state == STATE_RECORDING) outputPath else null
        super.stop()
        if (path != null) File(path).writeBytes(CLIP)
    }

    companion object {
        /** An ftyp box (brand M4A) then an mdat box of 1024 zero bytes. */
        private val CLIP = box("ftyp", "M4A ".toByteArray() + ByteArray(4) + "M4A isom".toByteArray()) +
            box("mdat", ByteArray(1024))

        private fun box(type: String, body: ByteArray): ByteArray {
            val size = 8 + body.size
            return byteArrayOf((size ushr 24).toByte(), (size ushr 16).toByte(), (size ushr 8).toByte(), size.toByte()) +
                type.toByteArray() + body
        }
    }
}
