package com.dorrenex.walkie.network

import android.os.SystemClock
import com.dorrenex.walkie.data.RegionStore
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * The region directory.
 *
 * Two questions are put to it: which regions exist at all, and which one
 * serves a given e-mail address.
 *
 * Both calls carry no credential.
 */
object RegionDirectory {

    /**
     * callTimeout bounds the whole call, body reading included, to 20 seconds.
     */
    private val client = OkHttpClient.Builder()
        .callTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * SupervisorJob keeps one failed check from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * [SystemClock.elapsedRealtime] of the last check, or zero before the first
     * one of the process.
     *
     * Not persisted, so a new process checks again.
     */
    private val lastCheck = AtomicLong(0)

    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * Tells which region serves [email], or `null` when no region matches.
     */
    suspend fun locate(email: String): Region? = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("https://regions.example/api/regions/lookup")
            .header("Accept", "application/json")
            .post(JSONObject().put("email", email).toString().toRequestBody(JSON))
            .build()

        // A 404 or 422 means no region matches: that is an answer, not a
        // failure.
        client.newCall(request).execute().use { response ->
            if (response.code == 404 || response.code == 422) return@withContext null
            // Other failures throw, so callers can tell "no match" from "no answer".
            if (!response.isSuccessful) throw IOException("The directory answered HTTP ${response.code}")

            try {
                // An empty body becomes "" and fails as JSON, surfacing as IOException.
                JSONObject(response.body?.string().orEmpty())
                    .getJSONObject("data")
                    .toRegion()
                    ?: throw IOException("The directory sent an unusable region")
            } catch (e: JSONException) {
                throw IOException("The directory sent no region", e)
            }
        }
    }

    /**
     * Looks up the region with [code] in the list of the directory, or `null`
     * when the list holds none.
     */
    suspend fun find(code: String): Region? = fetch().firstOrNull { it.code == code }

    /**
     * Asks the directory for the whole list of regions.
     *
     * @throws IOException when the directory is unreachable or its answer is
     * not understood.
     */
    suspend fun fetch(): List<Region> = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("https://regions.example/api/regions")
            .header("Accept", "application/json")
            .build()

        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("The directory answered HTTP ${response.code}")
            }
            try {
                parse(response.body?.string().orEmpty())
            } catch (e: JSONException) {
                throw IOException("The directory sent no list", e)
            }
        }
    }

    /**
     * Checks the region held by [store] against the directory, at most once
     * every [RECHECK_MS], and selects the directory's version of it when it
     * differs.
     */
    fun onServerUnreachable(store: RegionStore) {
        val now = SystemClock.elapsedRealtime()
        val last = lastCheck.get()
        // Zero means no check yet, so the first call always passes; after that, a call within
        // RECHECK_MS of the last one returns at once.
        if (last != 0L && now - last < RECHECK_MS) return
        // Only the caller whose swap succeeds starts a check, so concurrent calls launch one
        // fetch. The time is taken before fetching, so a failed fetch also waits out RECHECK_MS.
        if (!lastCheck.compareAndSet(last, now)) return

        scope.launch {
            // Any failure of fetch ends the check quietly; the stored region stays as it is.
            val fresh = runCatching { fetch() }.getOrNull() ?: return@launch
            val code = store.code
            val refreshed = fresh.firstOrNull { it.code == code } ?: return@launch
            // A region missing from the list is left as it is.
            if (refreshed != store.selected) store.select(refreshed)
        }
    }

    /** Every entry which cannot be used is skipped rather than guessed at. */
    internal fun parse(json: String): List<Region> {
        val data = JSONObject(json).getJSONArray("data")
        // Non-object entries and unusable regions are dropped, so the list may come back empty.
        return (0 until data.length()).mapNotNull { data.optJSONObject(it)?.toRegion() }
    }

    internal fun JSONObject.toRegion(): Region? {
        // A region which does not point at a usable endpoint is no region at
        // all, whatever its name says.
        val apiUrl = https("api_url")?.takeIf { it.endsWith("/") } ?: return null
        // Any required field missing drops the whole entry; only country_code may be null.
        return Region(
            code = text("code") ?: return null,
            name = text("name") ?: return null,
            country_code = text("country_code"),
            api_url = apiUrl,
            web_url = https("web_url") ?: return null,
            privacy_policy_url = https("privacy_policy_url") ?: return null,
            account_deletion_url = https("account_deletion_url") ?: return null,
        )
    }

    private fun JSONObject.text(name: String): String? {
        // Absent keys and explicit JSON nulls both give null here, so a null never reads as the
        // text "null".
        if (isNull(name)) return null
        // Blank or whitespace-only text counts as absent.
        return optString(name).trim().takeIf { it.isNotEmpty() }
    }

    private fun JSONObject.https(name: String): String? {
        val value = text(name) ?: return null
        // A plain-http or unparsable URL counts as absent, which drops the entry.
        return value.takeIf { it.toHttpUrlOrNull()?.isHttps == true }
    }

    /**
     * 300_000 ms is five minutes between checks.
     */
    private const val RECHECK_MS = 300_000L
}
