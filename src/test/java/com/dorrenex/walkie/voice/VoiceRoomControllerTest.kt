/*
 * Checks that connecting a VoiceRoomController reports onConnected to its listener, then
 * disconnects.
 */
package com.dorrenex.walkie.voice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VoiceRoomControllerTest {

    @Test
    fun `connecting to a room tells the listener it is connected`() = runBlocking {
        // Unconfined runs work started in this scope on the calling thread up to its first
        // suspension, so the check can follow connect with no wait.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val controller = VoiceRoomController(RuntimeEnvironment.getApplication(), scope)
        var connected = false
        controller.listener = object : VoiceRoomController.Listener {
            override fun onConnected() { connected = true }
        }

        controller.connect("wss://voice.example", "token")

        assertTrue(connected)
        // Disconnect comes before the scope is cancelled.
        controller.disconnect()
        scope.cancel()
    }
}
