package com.dorrenex.walkie.util

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * The app's language (EN / FR / AR), kept in AppCompat's per-app locales. Arabic is applied with
 * Latin digits, so times, amounts and room numbers read alike in every language.
 */
object AppLocale {

    private const val ARABIC = "ar-u-nu-latn"

    /** Switches the app to [code] ("en", "fr" or "ar"); AppCompat recreates the open pages. */
    fun apply(code: String) {
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(if (code == "ar") ARABIC else code)
        )
    }

    /** Earlier builds applied Arabic as plain "ar" (Arabic-Indic digits): move it to [ARABIC]. */
    fun upgradeLegacyArabic() {
        if (AppCompatDelegate.getApplicationLocales().toLanguageTags() == "ar") apply("ar")
    }

    /**
     * Makes `Locale.getDefault()` the app's language, so dates and numbers formatted in code
     * match the screen. Nothing changes while the app follows the system language.
     */
    fun pinDefault() {
        AppCompatDelegate.getApplicationLocales()[0]?.let { Locale.setDefault(it) }
    }
}
