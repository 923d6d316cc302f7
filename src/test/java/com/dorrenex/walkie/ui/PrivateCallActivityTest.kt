/*
 * Checks under Robolectric that PrivateCallActivity's companion helpers treat only "ringing" and
 * "accepted" as a live call and every other status, null included, as over, and that endedText
 * maps an ended status to the string resource the screen shows.
 */
package com.dorrenex.walkie.ui

import com.dorrenex.walkie.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivateCallActivityTest {

    @Test
    fun `a call lives while ringing or accepted and is over on any other status`() {
        assertFalse(PrivateCallActivity.isOver("ringing"))
        assertFalse(PrivateCallActivity.isOver("accepted"))
        // Each status goes through toString as the assertion message, so a failing case names its
        // status, "null" included.
        for (s in listOf("rejected", "missed", "cancelled", "ended", null)) assertTrue(s.toString(), PrivateCallActivity.isOver(s))
        // The screen says how it ended.
        assertEquals(R.string.calllog_declined, PrivateCallActivity.endedText("rejected"))
        assertEquals(R.string.calllog_no_answer, PrivateCallActivity.endedText("missed"))
        assertEquals(R.string.call_ended, PrivateCallActivity.endedText("ended"))
    }
}
