package com.dorrenex.walkie.voice

import android.content.Context
import android.media.AudioManager
import com.twilio.audioswitch.AudioDevice
import io.livekit.android.AudioOptions
import io.livekit.android.AudioType
import io.livekit.android.LiveKit
import io.livekit.android.LiveKitOverrides
import io.livekit.android.audio.AudioSwitchHandler
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.TrackException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Pairs LiveKit (the voice) with AudioSwitch (the output routing — speakerphone /
 * bluetooth / earpiece).
 */
class VoiceRoomController(private val appContext: Context, private val scope: CoroutineScope) {

    interface Listener {
        fun onConnected() {}
        fun onReconnecting() {}
        fun onDisconnected() {}
        fun onError(message: String) {}
    }

    var listener: Listener? = null

    private var room: Room? = null
    private var audioSwitch: AudioSwitchHandler? = null
    private var events: Job? = null

    suspend fun connect(url: String, token: String, preferEarpiece: Boolean = false, mediaMode: Boolean = false) {
        // With preferEarpiece, wired and Bluetooth headsets still outrank the earpiece and the
        // speaker comes last. Otherwise the speaker outranks even a connected headset.
        val preferred = if (preferEarpiece) listOf(
            AudioDevice.WiredHeadset::class.java,
            AudioDevice.BluetoothHeadset::class.java,
            AudioDevice.Earpiece::class.java,
            AudioDevice.Speakerphone::class.java,
        ) else listOf(
            AudioDevice.Speakerphone::class.java,
            AudioDevice.BluetoothHeadset::class.java,
            AudioDevice.WiredHeadset::class.java,
            AudioDevice.Earpiece::class.java,
        )
        val handler = AudioSwitchHandler(appContext).apply {
            setPreferredDeviceList(preferred)
            // media mode: keep the normal audio mode instead of communication mode.
            if (mediaMode) setAudioMode(AudioManager.MODE_NORMAL)
        }
        // Stored before the room exists, so the routing methods below already work while connect()
        // is running.
        audioSwitch = handler

        // Media mode plays out through the media audio type; otherwise LiveKit's defaults
        // are used with our AudioSwitch handler.
        val audioOptions = if (mediaMode) {
            // The same handler goes into both branches, so the routing methods work in media mode
            // too.
            AudioOptions(AudioType.MediaAudioType(), handler, null, null, true)
        } else {
            AudioOptions(audioHandler = handler)
        }

        val r = LiveKit.create(
            appContext,
            overrides = LiveKitOverrides(
                audioOptions = audioOptions,
            ),
        )
        room = r
        // Reconnected is reported as onConnected, so listeners see a reconnect end the same way as
        // the first connect.
        events = scope.launch {
            r.events.events.collect { e ->
                when (e) {
                    is RoomEvent.Connected -> listener?.onConnected()
                    is RoomEvent.Reconnecting -> listener?.onReconnecting()
                    is RoomEvent.Reconnected -> listener?.onConnected()
                    is RoomEvent.Disconnected -> listener?.onDisconnected()
                    else -> {}
                }
            }
        }
        r.connect(url, token)
    }

    @Throws(TrackException.PublishException::class)
    suspend fun setTalking(on: Boolean) {
        // Does nothing when there is no room.
        room?.localParticipant?.setMicrophoneEnabled(on)
    }

    /**
     * True as soon as connect() has created the room, even before the connection finishes. It
     * stays true after a Disconnected event until disconnect() is called.
     */
    fun isConnected(): Boolean = room != null

    // ---------- audio output routing (headset / bluetooth / speaker / earpiece) ----------

    /** True when a Bluetooth headset is currently available. */
    fun hasBluetooth(): Boolean {
        val h = audioSwitch ?: return false
        return h.availableAudioDevices.any { it is AudioDevice.BluetoothHeadset }
    }

    fun isBluetoothActive(): Boolean = audioSwitch?.selectedAudioDevice is AudioDevice.BluetoothHeadset

    /** Route audio to the Bluetooth headset if present. Returns true on success. */
    fun setBluetooth(): Boolean {
        val h = audioSwitch ?: return false
        // Returns false when connect() hasn't run or no Bluetooth headset is listed. True only
        // means the device was selected, not that audio has moved.
        val bt = h.availableAudioDevices.firstOrNull { it is AudioDevice.BluetoothHeadset } ?: return false
        audioSwitch?.selectDevice(bt)
        return true
    }

    fun setSpeaker() {
        val dev = audioSwitch?.availableAudioDevices?.firstOrNull { it is AudioDevice.Speakerphone }
        audioSwitch?.selectDevice(dev)
    }

    fun setEarpiece() {
        val dev = audioSwitch?.availableAudioDevices?.firstOrNull { it is AudioDevice.Earpiece }
        audioSwitch?.selectDevice(dev)
    }

    enum class AudioKind { EARPIECE, SPEAKER, WIRED, BLUETOOTH }

    /** An output device we can route to (earpiece, speaker, wired headset, bluetooth). */
    data class AudioRoute(val id: String, val label: String, val kind: AudioKind, val selected: Boolean)

    /** Available output routes, in AudioSwitch's own order. */
    fun listAudioRoutes(): List<AudioRoute> {
        val h = audioSwitch ?: return emptyList()
        val selected = h.selectedAudioDevice
        /**
         * Device types not listed below are reported as SPEAKER.
         */
        return h.availableAudioDevices.map { d ->
            val kind = when (d) {
                is AudioDevice.Earpiece -> AudioKind.EARPIECE
                is AudioDevice.Speakerphone -> AudioKind.SPEAKER
                is AudioDevice.WiredHeadset -> AudioKind.WIRED
                is AudioDevice.BluetoothHeadset -> AudioKind.BLUETOOTH
                else -> AudioKind.SPEAKER
            }
            // The id is the device name, so two devices with the same name both resolve to the
            // first one in selectAudioRoute.
            AudioRoute(d.name, d.name, kind, sameDevice(d, selected))
        }
    }

    /** The currently-selected route (what audio is going out on right now), if known. */
    fun selectedRoute(): AudioRoute? = listAudioRoutes().firstOrNull { it.selected }

    /** Route audio to the device with this id (from listAudioRoutes). */
    fun selectAudioRoute(id: String) {
        val h = audioSwitch ?: return
        val dev = h.availableAudioDevices.firstOrNull { it.name == id } ?: return
        h.selectDevice(dev)
    }

    /**
     * A match needs the same device type and the same name, not the same instance.
     */
    private fun sameDevice(a: AudioDevice, b: AudioDevice?): Boolean =
        b != null && a.javaClass == b.javaClass && a.name == b.name

    /** Remote participants + ourselves. */
    fun participantCount(): Int = room?.let { it.remoteParticipants.size + 1 } ?: 0

    fun disconnect() {
        // Errors are ignored so the fields below are always cleared; calling this twice is
        // harmless.
        try { room?.disconnect() } catch (_: Exception) {}
        // The room's events end with it, and release() frees its media resources.
        events?.cancel(); events = null
        try { room?.release() } catch (_: Exception) {}
        room = null
        audioSwitch = null
    }
}
