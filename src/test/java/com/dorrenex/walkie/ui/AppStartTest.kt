/*
 * Robolectric start-up checks: a launch of LoginActivity alone shows the email field and the login
 * button, while after JobSupport.signIn a launch of HotelsActivity must list "Hotel Azur" inside a
 * DrawerLayout with the top bar, bottom bar and voice button all displayed.
 */
package com.dorrenex.walkie.ui

import android.view.View
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun `the launcher shows the login form`() {
        val login = launch<LoginActivity>()

        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.emailInput).visibility)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.loginButton).visibility)
    }

    @Test
    fun `a stored session opens the hotels home inside the shared chrome`() {
        JobSupport.signIn("owner@azur.example")

        val hotels = launch<HotelsActivity>()
        // The chrome is checked only once the hotel name is on screen, so the assertions run
        // against the loaded home page.
        JobSupport.waitFor("the hotels") { "Hotel Azur" in JobSupport.screen(hotels) }

        assertTrue(hotels.findViewById<View>(R.id.drawer) is androidx.drawerlayout.widget.DrawerLayout)
        // isShown is true only when the view and every ancestor are visible, so this checks the
        // bars are really displayed and not just present in the layout.
        for (id in listOf(R.id.topBar, R.id.bottomBar, R.id.voiceFab)) {
            assertTrue(hotels.findViewById<View>(id).isShown)
        }
    }
}
