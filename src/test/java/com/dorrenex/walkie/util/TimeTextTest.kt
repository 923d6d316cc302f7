/*
 * Checks TimeText's parsing and display of server timestamps under a fixed default zone and UK
 * locale. Several ISO-8601 shapes must give the same instant. stamp shows the day and the clock,
 * or the clock alone for today. Bad input gives null dates and an empty stamp.
 */
package com.dorrenex.walkie.util

import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeTextTest {

    /**
     * This is the zone before the test; setUp changes the process default, and tearDown restores
     * it.
     */
    private val zone = TimeZone.getDefault()

    @Before fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Tunis")) // UTC+1
        Locale.setDefault(Locale.UK)
    }

    @After fun tearDown() = TimeZone.setDefault(zone)

    @Test
    fun `server timestamps are shown in the device's time zone, with or without fraction and offset`() {
        val date = TimeText.parse("2025-01-31T14:05:00Z")!!
        // 14:05 UTC at UTC+1 reads 15:05.
        assertEquals("15:05", TimeText.clock(date))
        assertEquals("31 Jan", TimeText.dayMonth(date))
        assertEquals(date, TimeText.parse("2025-01-31T14:05:00.000000Z"))
        // 16:05 at +02:00 is 14:05 UTC, the same instant as the first string.
        assertEquals(date, TimeText.parse("2025-01-31T16:05:00+02:00"))
        assertEquals("31 Jan 15:05", TimeText.stamp("2025-01-31T14:05:00Z"))
        // A plain date (a stay's check-in) is its day.
        assertEquals("2 Feb", TimeText.day("2025-02-02"))
    }

    @Test
    fun `today's stamp is the clock alone`() {
        val now = Date()
        // An instant string for now always falls on today, so only the clock part may show.
        assertEquals(TimeText.clock(now), TimeText.stamp(now.toInstant().toString()))
    }

    @Test
    fun `a missing or unreadable timestamp gives no date and an empty stamp`() {
        // Null, empty, a plain word, and an out-of-range month, day and hour must all fail the
        // same way.
        for (bad in listOf(null, "", "yesterday", "2025-13-40T25:00:00Z")) {
            assertNull(TimeText.parse(bad))
            assertNull(TimeText.day(bad))
            assertEquals("", TimeText.stamp(bad))
        }
    }
}
