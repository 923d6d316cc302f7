/*
 * Shows the user's urgence situations in a list, filtered by status through a row of pill-shaped
 * chips. The chips are rebuilt from the current filter each time it changes. A filter change or a
 * return to the screen calls load(). load() fetches on the IO dispatcher, narrows the result by
 * status, and hands it to UrgenceListAdapter. The adapter reports row taps back to openDetail.
 * Only one fetch runs at a time: loadJob holds the current one, and each new load cancels it.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.UrgenceItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "Urgences" screen: lists the user's urgence situations, with
 * pending / closed / all filter chips.
 */
class UrgenceListActivity : BaseActivity() {

    /** Status filter; [param] is the status value sent to the API (null = no filter). */
    private enum class Filter(val param: String?) { PENDING("pending"), CLOSED("closed"), ALL(null) }
    /**
     * Starts on pending. The value survives only as long as this activity instance, so a recreated
     * screen returns to pending.
     */
    private var filter = Filter.PENDING
    /**
     * Null until the first load; afterwards holds the most recent fetch, finished or not, so the
     * next load can cancel it.
     */
    private var loadJob: Job? = null

    private lateinit var session: SessionStore
    private lateinit var adapter: UrgenceListAdapter
    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var filterChips: LinearLayout

    override fun topTitle() = getString(R.string.nav_urgence)
    override fun topSubtitle(): String? = null
    override fun showBack() = true

    override fun configureAction(action: ImageButton) {
        // Opens the urgence declaration screen.
        action.setImageResource(R.drawable.ic_add)
        action.contentDescription = getString(R.string.action_add)
        action.visibility = android.view.View.VISIBLE
        action.setOnClickListener {
            startActivity(Intent(this, UrgenceDeclareActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the store already exists during the base class's own
        // setup.
        session = SessionStore(this)
        super.onCreate(savedInstanceState)
        // Reuses the orders layout; the empty-state text is replaced below with the urgence
        // wording.
        setBaseContent(R.layout.activity_orders)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        filterChips = findViewById(R.id.filterChips)
        empty.text = getString(R.string.urgence_none)

        adapter = UrgenceListAdapter { openDetail(it) }
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@UrgenceListActivity)
            adapter = this@UrgenceListActivity.adapter
        }
        // No fetch is started here; the first load comes from onResume, which follows onCreate.
        buildFilterChips()
    }

    private fun buildFilterChips() {
        filterChips.removeAllViews()
        addChip(getString(R.string.urgence_pending), filter == Filter.PENDING) { setFilter(Filter.PENDING) }
        addChip(getString(R.string.orders_closed), filter == Filter.CLOSED) { setFilter(Filter.CLOSED) }
        addChip(getString(R.string.filter_all), filter == Filter.ALL) { setFilter(Filter.ALL) }
    }

    private fun setFilter(f: Filter) {
        // Tapping the chip that is already selected does nothing, so it neither rebuilds the chips
        // nor refetches.
        if (filter == f) return
        filter = f
        // Chips are recreated rather than restyled, because their colours are fixed when addChip
        // builds them.
        buildFilterChips()
        load()
    }

    private fun addChip(label: String, selected: Boolean, onClick: () -> Unit) {
        val density = resources.displayMetrics.density
        val tv = TextView(this).apply {
            text = label
            textSize = 13f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            // Converts dp to pixels; at density 2.0 this gives 28 px horizontal and 14 px vertical
            // padding.
            val h = (14 * density).toInt(); val v = (7 * density).toInt()
            setPadding(h, v, h, v)
            setBackgroundResource(R.drawable.pill)
            // mutate() gives this chip its own drawable state, so tinting one chip does not
            // recolour the others inflated from the same pill resource.
            background.mutate().setTint(getColor(if (selected) R.color.primary else R.color.surfaceVariant))
            setTextColor(getColor(if (selected) R.color.on_primary else R.color.text_secondary))
            setOnClickListener { onClick() }
        }
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The 8 dp end margin spaces the chips apart in the horizontal row.
        lp.marginEnd = (8 * density).toInt()
        filterChips.addView(tv, lp)
    }

    override fun onResume() {
        super.onResume()
        // Refetches each time the screen returns to the foreground, for example after declaring an
        // urgence from the add action.
        load()
    }

    private fun load() {
        progress.visibility = android.view.View.VISIBLE
        empty.visibility = android.view.View.GONE
        // A newer load replaces one still running, so a late answer for an older filter is dropped.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            try {
                // The request runs off the main thread; the rest of the block resumes on the main
                // thread to update views.
                val allResults = withContext(Dispatchers.IO) {
                    val api = ApiClient.get(session)
                    api.myUrgences(currentLang(this@UrgenceListActivity), filter.param).urgences
                }
                // Also filter by status on the client side.
                val results = filter.param?.let { p -> allResults.filter { it.status == p } } ?: allResults
                adapter.submit(results)
                // Restores the normal wording, since an earlier failed load may have left an error
                // message in this view.
                empty.text = getString(R.string.urgence_none)
                empty.visibility = if (results.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled load ends quietly instead of showing an error.
                throw e
            } catch (e: Exception) {
                // A failure keeps the rows from the previous successful load and shows the error
                // text in the empty-state view.
                empty.text = readableApiError(e)
                empty.visibility = android.view.View.VISIBLE
            } finally {
                // Runs on success, failure and cancellation; a cancelled load leaves the spinner to
                // the load that replaced it.
                if (isActive) progress.visibility = android.view.View.GONE
            }
        }
    }

    /**
     * Opens [UrgenceDetailActivity] for the given urgence, without ringing
     * (`ringing = false`).
     */
    private fun openDetail(item: UrgenceItem) {
        // Passes the hotel and urgence ids as extras, with ringing set to false.
        startActivity(
            Intent(this, UrgenceDetailActivity::class.java)
                .putExtra("hotel_id", item.hotel_id)
                .putExtra("urgence_id", item.id)
                .putExtra("ringing", false),
        )
    }
}
