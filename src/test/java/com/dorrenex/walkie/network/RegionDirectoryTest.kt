/*
 * Feeds RegionDirectory.parse a mixed region list, then checks which entries survive and how the
 * kept one maps to a Region.
 */
package com.dorrenex.walkie.network

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegionDirectoryTest {

    /**
     * Builds one region's JSON with https defaults; overriding api or web gives an entry meant to
     * be rejected.
     */
    private fun entry(code: String, api: String = "https://$code.example/api/", web: String = "https://$code.example") =
        """{"code":"$code","name":"Region $code","country_code":null,"api_url":"$api","web_url":"$web",
           "privacy_policy_url":"https://$code.example/p","account_deletion_url":"https://$code.example/d"}"""

    @Test
    fun `parse keeps only regions with https endpoints and an api url ending in a slash`() {
        // Only tn passes. fr has an http API URL, ma's API URL lacks the trailing slash and dz has
        // an http web URL. The bare number and the object with a blank code and no URLs are not
        // region entries.
        val json = """{"data":[${entry("tn")}, ${entry("fr", api = "http://fr.example/api/")},
            ${entry("ma", api = "https://ma.example/api")}, ${entry("dz", web = "http://dz.example")}, 7,
            {"code":" ","name":"x"}]}"""

        val regions = RegionDirectory.parse(json)

        assertEquals(listOf("tn"), regions.map { it.code })
        assertEquals(Region("tn", "Region tn", null, "https://tn.example/api/", "https://tn.example",
            "https://tn.example/p", "https://tn.example/d"), regions.single())
    }
}
