/*
 * Checks, with the real application context, how SessionStore turns the current hotel role into
 * three rights flags, and what clear() keeps.
 */
package com.dorrenex.walkie.data

import org.robolectric.RuntimeEnvironment
import com.dorrenex.walkie.network.Region
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionStoreTest {

    private val session = SessionStore(RuntimeEnvironment.getApplication())

    @Test
    fun `each role widens the rights of the one before it, and no role has none`() {
        // Sets the role, then reads the flags in a fixed order: manage hotel, see participants,
        // dispatch orders.
        val rights = { role: String? ->
            session.currentHotelRole = role
            listOf(session.canManageHotel, session.canSeeParticipants, session.canDispatchOrders)
        }
        // Capitalised "Owner" gets full rights too, so matching this role does not depend on case.
        assertEquals(listOf(true, true, true), rights("Owner"))
        assertEquals(listOf(true, true, true), rights("admin_hotel"))
        assertEquals(listOf(false, true, true), rights("manager"))
        assertEquals(listOf(false, false, true), rights("receptionist"))
        // An unknown role such as "staff" and no role at all both get no rights.
        assertEquals(listOf(false, false, false), rights("staff"))
        assertEquals(listOf(false, false, false), rights(null))
    }

    @Test
    fun `clearing the session signs out but keeps the chosen region`() {
        // The region is chosen before the token is set, so the test shows that clear() drops the
        // token and keeps the region's API base URL.
        session.region.select(Region("eu", "Europe", "FR", "https://eu.example/api/", "https://eu.example",
            "https://eu.example/p", "https://eu.example/d"))
        session.token = "abc"
        assertTrue(session.isLoggedIn)

        session.clear()

        assertFalse(session.isLoggedIn)
        assertEquals("https://eu.example/api/", session.region.apiBaseUrl)
    }
}
