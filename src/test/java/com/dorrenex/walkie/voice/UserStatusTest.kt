/*
 * Checks that UserStatus.from reads each name back and maps null or unknown text to AVAILABLE. It
 * also checks next() for each status in declaration order, which fixes there being exactly three.
 */
package com.dorrenex.walkie.voice

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserStatusTest {

    @Test
    fun `a stored name reads back, anything else is available, and the cycle visits every status`() {
        UserStatus.values().forEach { assertEquals(it, UserStatus.from(it.name)) }
        assertEquals(UserStatus.AVAILABLE, UserStatus.from(null))
        assertEquals(UserStatus.AVAILABLE, UserStatus.from("away"))
        assertEquals(
            listOf(UserStatus.BUSY, UserStatus.OFFLINE, UserStatus.AVAILABLE),
            UserStatus.values().map { it.next() }
        )
    }
}
