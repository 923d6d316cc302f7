/*
 * Checks the realtime link end to end against the replacement server. The link is built from the
 * poll response of a signed-in staff user. It must wake once when its subscription succeeds, and
 * again when a second account, reception, assigns an order. Both accounts share one SessionStore
 * by swapping its token.
 */
package com.dorrenex.walkie.voice

import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.AssignRequest
import com.dorrenex.walkie.network.LoginRequest
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
class RealtimeClientTest {

    @Test
    fun `the realtime link subscribes and wakes when another user assigns an order`() {
        ReplacementServer.ensureStarted()
        ReplacementServer.reset()
        val session = SessionStore(RuntimeEnvironment.getApplication())
        // Each login asks the server for a fresh token for the given account, blocking until the
        // suspend call returns.
        val login = { email: String -> runBlocking { ApiClient.get(session).login(LoginRequest(email, "secret123", "test")).token } }
        session.token = login("reception@azur.example")
        // The assignment later goes through this client, taken while reception's token is in the
        // session, so the wake comes from a user other than staff.
        val reception = ApiClient.get(session)
        session.token = login("staff@azur.example")

        // Joined as UrgenceWatchService joins it.
        val wakes = AtomicInteger()
        // SupervisorJob keeps one failed child from cancelling the rest, and IO suits blocking
        // network work; the scope is cancelled at the end.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val realtime = RealtimeClient(
            scope,
            authorize = { socketId, channel -> ApiClient.get(session).broadcastingAuth(socketId, channel).auth },
            onWake = { wakes.incrementAndGet() },
        )
        realtime.update(runBlocking { ApiClient.get(session).poll(1) }.realtime)
        // Polls the counter every 20 ms for up to 10 s and reports whether at least n wakes
        // arrived; counts are cumulative, so the second wait asks for 2.
        val waitFor = { n: Int ->
            val deadline = System.currentTimeMillis() + 10_000
            while (wakes.get() < n && System.currentTimeMillis() < deadline) Thread.sleep(20)
            wakes.get() >= n
        }

        assertTrue("subscription_succeeded wakes", waitFor(1))
        runBlocking { reception.assignOrder(1, 9, AssignRequest(5)) }
        assertTrue("the assignment wakes staff's link", waitFor(2))
        // The link is stopped before its scope is cancelled.
        realtime.stop()
        scope.cancel()
    }
}
