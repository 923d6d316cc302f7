/*
 * Checks how the app stores and uses its own language through AppCompat's per-app locales. A
 * stored plain Arabic tag is rewritten to Arabic with Latin digits, while any other language is
 * left as it is. Picking Arabic stores the Latin-digit form at once. Pinning the default locale
 * then makes clock text come out in Latin digits.
 */
package com.dorrenex.walkie.util

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLocaleTest {

    /**
     * This is the process default before the test; pinDefault changes it, so tearDown puts it back
     * for later tests.
     */
    private val before = Locale.getDefault()

    @After fun tearDown() = Locale.setDefault(before)

    // AppCompat reaches the platform's per-app locales through a live AppCompat page.
    private val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun stored() = AppCompatDelegate.getApplicationLocales().toLanguageTags()

    @Test
    fun `a legacy plain Arabic is moved to Arabic with Latin digits, which dates then use`() {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("ar"))
        AppLocale.upgradeLegacyArabic()
        assertEquals("ar-u-nu-latn", stored())

        AppLocale.pinDefault()
        assertEquals("ar", Locale.getDefault().language)
        // Clock text must equal a US-locale formatting of the epoch, that is, Latin digits,
        // although the default language is now Arabic.
        assertEquals(SimpleDateFormat("HH:mm", Locale.US).format(Date(0)), TimeText.clock(Date(0)))
    }

    @Test
    fun `picking a language stores it, and only plain Arabic counts as legacy`() {
        AppLocale.apply("fr")
        AppLocale.upgradeLegacyArabic()
        assertEquals("fr", stored())
        AppLocale.apply("ar")
        assertEquals("ar-u-nu-latn", stored())
    }
}
