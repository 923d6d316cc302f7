/*
 * Checks AutoConnectScheduler. toConfig maps the server's work config onto AutoConnectConfig.
 * inWindow tells whether a moment falls in a working part of the weekly template. nextTrigger
 * picks the next alarm time from the next shift start and any snooze end. Every moment is built in
 * the same zone the config names, so the expected instants line up with the template's clock
 * times.
 */
package com.dorrenex.walkie.voice

import com.dorrenex.walkie.network.AutoConnect
import com.dorrenex.walkie.network.MyWorkConfigResponse
import com.dorrenex.walkie.network.TemplateDay
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutoConnectSchedulerTest {

    /** Monday 2025-03-03 in Tunis time, at [h]:[m]. */
    private fun monday(h: Int, m: Int = 0, plusDays: Int = 0): Long =
        Calendar.getInstance(TimeZone.getTimeZone("Africa/Tunis")).apply {
            // clear() zeroes seconds and milliseconds, so each moment falls exactly on the minute.
            clear()
            set(2025, Calendar.MARCH, 3 + plusDays, h, m)
        }.timeInMillis

    // Monday 09:00–17:00 plus a night part 22:00–06:00; Tuesday off.
    private val config = AutoConnectScheduler.toConfig(
        7,
        MyWorkConfigResponse(
            timezone = "Africa/Tunis",
            weekly_template = listOf(
                TemplateDay(1, true, "09:00", "17:00", "22:00", "06:00"),
                TemplateDay(2, false, "09:00", "17:00"),
            ),
            auto_connect = AutoConnect(true, 3, "Reception"),
        )
    )

    @Test
    fun `the work config maps onto the auto-connect config`() {
        assertEquals(AutoConnectConfig(true, 7, 3, "Reception",
            listOf(AutoConnectDay(1, true, "09:00", "17:00", "22:00", "06:00"), AutoConnectDay(2, false, "09:00", "17:00")),
            "Africa/Tunis"), config)
        // Without a channel there is nothing to join.
        assertFalse(AutoConnectScheduler.toConfig(7, MyWorkConfigResponse(auto_connect = AutoConnect(true, null))).enabled)
    }

    @Test
    fun `the window covers each part, an end before the start runs into the next day, and off days are out`() {
        assertTrue(AutoConnectScheduler.inWindow(config, monday(9)))
        // The end is exclusive: 17:00 is out while 09:00 is in, and 08:59 is before the start.
        assertFalse(AutoConnectScheduler.inWindow(config, monday(17)))
        assertFalse(AutoConnectScheduler.inWindow(config, monday(8, 59)))
        // 05:00 on Tuesday still belongs to Monday's 22:00–06:00 night part, but 10:00 that day is
        // Tuesday's off day.
        assertTrue(AutoConnectScheduler.inWindow(config, monday(5, plusDays = 1)))
        assertFalse(AutoConnectScheduler.inWindow(config, monday(10, plusDays = 1)))
        assertFalse(AutoConnectScheduler.inWindow(config.copy(enabled = false), monday(10)))
    }

    @Test
    fun `the next alarm is the next start after now, or an earlier snooze end`() {
        // A start equal to now does not count, so from 09:00 the next start is the 22:00 night
        // part.
        assertEquals(monday(22), AutoConnectScheduler.nextTrigger(config, 0L, monday(9)))
        // A snooze end at 09:20 comes before the 22:00 start, so it becomes the alarm.
        assertEquals(monday(9, 20), AutoConnectScheduler.nextTrigger(config, monday(9, 20), monday(9)))
        // Tuesday is off, so after Monday night the next start is a week later.
        assertEquals(monday(9, plusDays = 7), AutoConnectScheduler.nextTrigger(config, 0L, monday(23)))
        // A disabled config arms nothing at all.
        assertNull(AutoConnectScheduler.nextTrigger(config.copy(enabled = false), 0L, monday(9)))
    }
}
