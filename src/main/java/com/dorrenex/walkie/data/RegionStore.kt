/*
 * Keeps the chosen region's code, name, country and URLs in a private preferences file so they
 * survive restarts. select writes all seven values in one batched edit. code and the three URL
 * properties read single values back and fall back to built-in defaults, so they always yield a
 * usable string. selected rebuilds a whole Region, but only after a code has been stored.
 */
package com.dorrenex.walkie.data

import android.content.Context
import com.dorrenex.walkie.network.Region

/** Persists the currently selected region across launches. */
class RegionStore(context: Context) {
    /**
     * Uses the application context so the store does not hold on to whichever Activity or Service
     * created it.
     */
    private val prefs = context.applicationContext.getSharedPreferences("rapid_region", Context.MODE_PRIVATE)

    // Fall back to the default region and URLs when no region has been selected yet.
    val code: String get() = prefs.getString(KEY_CODE, null) ?: "tn"
    val apiBaseUrl: String get() = prefs.getString(KEY_API_URL, null) ?: "https://hotel-app.example/api/"
    val privacyPolicyUrl: String get() = prefs.getString(KEY_PRIVACY_URL, null) ?: "https://hotel-app.example/privacy-policy"
    val accountDeletionUrl: String get() = prefs.getString(KEY_DELETION_URL, null) ?: "https://hotel-app.example/account-deletion"

    /**
     * Returns null until select has stored a code, even though code itself already reports a
     * default; other missing strings become empty and country_code stays null.
     */
    val selected: Region?
        get() {
            val code = prefs.getString(KEY_CODE, null) ?: return null
            return Region(
                code = code,
                name = prefs.getString(KEY_NAME, null) ?: "",
                country_code = prefs.getString(KEY_COUNTRY, null),
                api_url = prefs.getString(KEY_API_URL, null) ?: "",
                web_url = prefs.getString(KEY_WEB_URL, null) ?: "",
                privacy_policy_url = prefs.getString(KEY_PRIVACY_URL, null) ?: "",
                account_deletion_url = prefs.getString(KEY_DELETION_URL, null) ?: "",
            )
        }

    fun select(region: Region) {
        // All seven keys go into one editor and one apply, so the stored values change together
        // rather than one key at a time.
        prefs.edit()
            .putString(KEY_CODE, region.code)
            .putString(KEY_NAME, region.name)
            .putString(KEY_COUNTRY, region.country_code)
            .putString(KEY_API_URL, region.api_url)
            .putString(KEY_WEB_URL, region.web_url)
            .putString(KEY_PRIVACY_URL, region.privacy_policy_url)
            .putString(KEY_DELETION_URL, region.account_deletion_url)
            .apply()
    }

    /**
     * These keys live in the "rapid_region" file, apart from SessionStore's file.
     */
    companion object {
        private const val KEY_CODE = "code"
        private const val KEY_NAME = "name"
        private const val KEY_COUNTRY = "country_code"
        private const val KEY_API_URL = "api_url"
        private const val KEY_WEB_URL = "web_url"
        private const val KEY_PRIVACY_URL = "privacy_policy_url"
        private const val KEY_DELETION_URL = "account_deletion_url"
    }
}
