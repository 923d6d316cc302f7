// Stand-in for the LiveKit client SDK (called members only): the real SDK's WebRTC engine is native Android code that can't load on the JVM, and there is no LiveKit server here.
package io.livekit.android.room

import io.livekit.android.AudioOptions
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.participant.LocalParticipant
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** A voice room with no server behind it: connecting always succeeds and no one else joins. */
class Room internal constructor(private val audioOptions: AudioOptions) {

    /** The room's events. Both events this stand-in sends are replayed, so a late collector sees them. */
    class Events internal constructor() {
        internal val flow = MutableSharedFlow<RoomEvent>(replay = 2, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        val events: SharedFlow<RoomEvent> get() = flow
    }

    val events = Events()

    val localParticipant = LocalParticipant()

    /** No server, so never anyone. */
    val remoteParticipants: Map<String, Any> = emptyMap()

    suspend fun connect(url: String, token: String) {
        audioOptions.audioHandler?.start()
        events.flow.emit(RoomEvent.Connected(this))
    }

    fun disconnect() {
        audioOptions.audioHandler?.stop()
        events.flow.tryEmit(RoomEvent.Disconnected(this))
    }

    /** Frees what the room holds (its audio); a released room isn't connected again. */
    fun release() {
        audioOptions.audioHandler?.stop()
    }
}
