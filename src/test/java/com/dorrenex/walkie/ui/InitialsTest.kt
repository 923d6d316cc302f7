/*
 * Checks the initialsOf helper on three inputs: two words out of three give the first letter of
 * each, uppercased; a padded single word gives one letter; and a blank string gives a question
 * mark.
 */
package com.dorrenex.walkie.ui

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitialsTest {

    @Test
    fun `avatar initials are the first letters of the first two words, or a question mark`() {
        // The doubled space and the third word are skipped, and the lowercase first letter comes
        // back uppercased.
        assertEquals("JD", initialsOf("jean  Dupont Martin"))
        assertEquals("M", initialsOf(" Marie "))
        assertEquals("?", initialsOf("  "))
    }
}
