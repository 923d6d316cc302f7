/*
 * Shows one hotel's call log page by page, with a choice between all calls and missed calls only,
 * and lets the user call back a person or a group from an entry. Each time the screen resumes, it
 * clears missed-call alerts and reloads from the first page. Scrolling near the end fetches the
 * next page using the cursor from the previous response. The entries list, the nextBefore cursor
 * and loadJob are shared by both paths: reload cancels any load in flight, and loadMore never
 * starts while one is active.
 */
package com.dorrenex.walkie.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CallBackTarget
import com.dorrenex.walkie.network.CallLogEntry
import com.dorrenex.walkie.voice.UrgenceWatchService

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallHistoryActivity : BaseActivity() {

    companion object {
        const val EXTRA_CALL_BACK_ID = "call_back_id"
        const val EXTRA_CALL_BACK_NAME = "call_back_name"
    }

    private lateinit var session: SessionStore
    private lateinit var adapter: CallHistoryAdapter
    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var filterChips: LinearLayout

    /**
     * Zero or less makes every load stop at once with the spinner hidden and no request sent.
     */
    private var hotelId = 0
    private var missedOnly = false
    private val entries = mutableListOf<CallLogEntry>()
    /**
     * Cursor for the next page as returned by the API; null means there is no further page, or the
     * first page has not arrived yet.
     */
    private var nextBefore: Int? = null
    private var loadJob: Job? = null

    override fun showBack(): Boolean = true
    override fun topTitle(): String = getString(R.string.calllog_title)
    override fun topSubtitle(): String? =
        SessionStore(this).currentHotelName?.takeIf { it.isNotBlank() }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        // A hotel_id extra takes precedence over the session's current hotel.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)

        setBaseContent(R.layout.activity_call_history)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        filterChips = findViewById(R.id.filterChips)

        adapter = CallHistoryAdapter { target -> callBack(target) }
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val lm = rv.layoutManager as LinearLayoutManager
                // Fires on downward scrolls once the last visible item is within five of the end,
                // for example position 15 of 20 items, since 15 >= 20 - 5. onScrolled repeats
                // often, so loadMore's own guards stop duplicate requests.
                if (dy > 0 && lm.findLastVisibleItemPosition() >= lm.itemCount - 5) loadMore()
            }
        })

        buildFilterChips()

        // Started with a call-back target → call straight back.
        val callBackId = intent.getIntExtra(EXTRA_CALL_BACK_ID, 0)
        // Checking savedInstanceState keeps a recreated activity, for example after rotation, from
        // placing the call a second time.
        if (savedInstanceState == null && callBackId > 0) {
            val name = intent.getStringExtra(EXTRA_CALL_BACK_NAME) ?: ""
            startActivity(PrivateCallActivity.outgoingIntent(this, hotelId, callBackId, name))
        }
    }

    override fun onResume() {
        super.onResume()
        UrgenceWatchService.clearMissedCallAlerts(this)
        reload()
    }

    private fun buildFilterChips() {
        // Both chips are rebuilt from scratch so their colours follow the current missedOnly
        // value.
        filterChips.removeAllViews()
        addChip(getString(R.string.calllog_filter_all), selected = !missedOnly) { showMissedOnly(false) }
        addChip(getString(R.string.calllog_filter_missed), selected = missedOnly) { showMissedOnly(true) }
    }

    private fun showMissedOnly(value: Boolean) {
        // Tapping the chip that is already selected causes no reload.
        if (missedOnly == value) return
        missedOnly = value
        buildFilterChips()
        reload()
    }

    private fun addChip(label: String, selected: Boolean, onClick: () -> Unit) {
        val dp = resources.displayMetrics.density
        filterChips.addView(TextView(this).apply {
            text = label
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            val h = (14 * dp).toInt()
            val v = (7 * dp).toInt()
            setPadding(h, v, h, v)
            setBackgroundResource(R.drawable.pill)
            // mutate gives this chip its own drawable state, so the tint does not spread to other
            // views built from the same pill resource.
            background.mutate().setTint(
                getColor(if (selected) R.color.primary else R.color.surfaceVariant)
            )
            setTextColor(
                getColor(if (selected) R.color.on_primary else R.color.text_secondary)
            )
            setOnClickListener { onClick() }
        }, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { marginEnd = (8 * dp).toInt() })
    }

    private fun reload() {
        // Cancelling and clearing before the first-page request keeps an older request's results
        // from being appended to the new list.
        loadJob?.cancel()
        entries.clear()
        nextBefore = null
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        loadJob = load(before = null)
    }

    private fun loadMore() {
        // Without a cursor there is nothing further to fetch.
        val before = nextBefore ?: return
        if (loadJob?.isActive == true) return
        loadJob = load(before)
    }

    private fun load(before: Int?) = lifecycleScope.launch {
        if (hotelId <= 0) {
            progress.visibility = View.GONE
            return@launch
        }
        try {
            val res = withContext(Dispatchers.IO) {
                // The "missed only" filter is applied by the API.
                ApiClient.get(session).callHistory(
                    hotelId,
                    if (missedOnly) "missed" else null,
                    before
                )
            }
            // Pages are appended, and the adapter always receives the whole accumulated list.
            entries.addAll(res.calls)
            nextBefore = res.next_before
            adapter.submit(this@CallHistoryActivity, entries)
            empty.text = getString(
                if (missedOnly) R.string.calllog_empty_missed else R.string.calllog_empty
            )
            empty.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
            // Opening the log marks the missed calls as seen.
            if (res.missed_unseen > 0) markSeen()
        } catch (e: CancellationException) {
            // Rethrown so a cancelled load is not shown as an error in the empty view.
            throw e
        } catch (e: Exception) {
            // An error replaces the text only when nothing is listed. A failed later page leaves
            // the shown entries and nextBefore as they were, so further scrolling retries the same
            // page.
            if (entries.isEmpty()) {
                empty.text = readableApiError(e)
                empty.visibility = View.VISIBLE
            }
        } finally {
            // A cancelled load leaves the spinner to the load that replaced it.
            if (isActive) progress.visibility = View.GONE
        }
    }

    /**
     * Runs in its own coroutine, so a failure here never affects the list already shown.
     */
    private fun markSeen() = lifecycleScope.launch {
        try {
            withContext(Dispatchers.IO) { ApiClient.get(session).markCallsSeen(hotelId) }
            refreshBottomBarBadges()
        } catch (_: Exception) {
            // best-effort: the log was already shown
        }
    }

    private fun callBack(target: CallBackTarget) {
        val name = target.name.orEmpty()
        // Only the type "group" starts a group call; any other type is called back privately.
        if (target.type == "group") {
            GroupCall.start(this, session, hotelId, target.id, name)
        } else {
            startActivity(PrivateCallActivity.outgoingIntent(this, hotelId, target.id, name))
        }
    }
}
