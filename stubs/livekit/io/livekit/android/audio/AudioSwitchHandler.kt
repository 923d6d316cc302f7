// Stand-in for the LiveKit client SDK (called members only): the real SDK's WebRTC engine is native Android code that can't load on the JVM, and there is no LiveKit server here. Routing is the real AudioSwitch's.
package io.livekit.android.audio

import android.content.Context
import android.media.AudioManager
import com.twilio.audioswitch.AudioDevice
import com.twilio.audioswitch.AudioSwitch

/**
 * Hands device listing and selection on to a [AudioSwitch] made, with the preferred device list,
 * when the room connects. Before that no device is listed.
 */
class AudioSwitchHandler(private val context: Context) {
    private var preferred: List<Class<out AudioDevice>>? = null
    private var audioMode: Int? = null
    private var audioSwitch: AudioSwitch? = null

    fun setPreferredDeviceList(list: List<Class<out AudioDevice>>) { preferred = list }

    /** The audio mode set once AudioSwitch has activated (it switches to communication mode). */
    fun setAudioMode(mode: Int) { audioMode = mode }

    val availableAudioDevices: List<AudioDevice> get() = audioSwitch?.availableAudioDevices ?: emptyList()

    val selectedAudioDevice: AudioDevice? get() = audioSwitch?.selectedAudioDevice

    fun selectDevice(device: AudioDevice?) { audioSwitch?.selectDevice(device) }

    internal fun start() {
        if (audioSwitch != null) return
        val s = preferred?.let { AudioSwitch(context, false, {}, it) } ?: AudioSwitch(context)
        s.start { _, _ -> }
        s.activate()
        audioMode?.let { (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = it }
        audioSwitch = s
    }

    internal fun stop() {
        audioSwitch?.stop()
        audioSwitch = null
    }
}
