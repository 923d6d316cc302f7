// Stand-in for the LiveKit client SDK (called members only): the real SDK's WebRTC engine is native Android code that can't load on the JVM, and there is no LiveKit server here.
package io.livekit.android.events

import io.livekit.android.room.Room

/** What happens to a room, on [Room.events]. This stand-in sends Connected and Disconnected. */
sealed class RoomEvent(val room: Room) {
    class Connected(room: Room) : RoomEvent(room)
    class Reconnecting(room: Room) : RoomEvent(room)
    class Reconnected(room: Room) : RoomEvent(room)
    class Disconnected(room: Room) : RoomEvent(room)
}
