/*
 * Switches the app language twice from the hotels page's language chip, first to menu item 1 and
 * then to item 2, and checks that each reopened page shows that language's texts and layout
 * direction. For each language the test picks the item in the popup menu, applies the stored
 * per-app locale as a Robolectric qualifier, relaunches the page and waits for every expected
 * text.
 */
package com.dorrenex.walkie.ui

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class LanguageJobTest {

    @Test
    fun `the language chip shows the screens in French, then in Arabic from right to left`() {
        JobSupport.signIn("owner@azur.example")
        var page = launch<HotelsActivity>()
        val expected = mapOf(
            1 to listOf("FR", "Bon retour", "4 commandes ouvertes", "2 nouvelles · 2 en cours", "Réclamations"),
            2 to listOf("AR", "مرحبًا بعودتك", "٤ طلبات مفتوحة", "٢ جديدان · قيد التنفيذ: ٢", "الشكاوى"))
        // Each map entry pairs a menu position with the chip label and page texts that must show
        // after choosing it, and the map keeps the French pass before the Arabic one.
        for ((item, texts) in expected) {
            page.findViewById<View>(R.id.langButton).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            // The listener is called directly with the chosen item, because clicking the shadow
            // popup does not pick an item.
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(item))
            // The system's part: it applies the stored per-app language to the app and reopens the page.
            RuntimeEnvironment.setQualifiers("+" + AppCompatDelegate.getApplicationLocales()[0]!!.language)
            page = launch<HotelsActivity>()
            JobSupport.waitFor("the hotels") { texts.all { it in screen(page) } }
            // Only the second item, Arabic, must turn the window right to left, and the French
            // pass must stay left to right.
            assertEquals(if (item == 2) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR,
                page.window.decorView.layoutDirection)
        }
    }
}
