/*
 * Shows a hotel's orders in a list with three status filter chips and opens an order's detail
 * screen when one is tapped. onCreate wires the views and adapter and draws the chips. onResume,
 * onRequestCreated and each filter change call loadOrders, which fetches on the IO dispatcher and
 * narrows the result by status before handing it to the adapter. The selected filter and the
 * single loadJob are the shared state: setFilter stores the filter, redraws the chips so the
 * selection shows, then reloads. Load errors appear as text in the empty-state view.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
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

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrdersActivity : BaseActivity() {

    /** The order filter chips: open work first (default), then closed, then everything. */
    private enum class Filter(val param: String?) {
        PENDING("pending"),   // pending + in_progress
        CLOSED("closed"),     // delivered + cancelled
        ALL(null)             // no status filter
    }

    companion object { const val EXTRA_HOTEL = "hotel_id" }

    private lateinit var session: SessionStore
    private lateinit var adapter: OrdersAdapter
    private lateinit var empty: TextView
    private lateinit var progress: ProgressBar
    private lateinit var filterChips: LinearLayout
    private var hotelId = 0
    private var filter = Filter.PENDING
    private var loadJob: Job? = null

    override fun topTitle() = getString(R.string.title_orders)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        // Uses the hotel passed by the caller, falling back to the session's current hotel when
        // the extra is absent.
        hotelId = intent.getIntExtra(EXTRA_HOTEL, session.currentHotelId)

        setBaseContent(R.layout.activity_orders)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        filterChips = findViewById(R.id.filterChips)
        empty.text = getString(R.string.no_orders)

        // The "hotel_id" key is the same string as EXTRA_HOTEL, so the detail screen receives the
        // hotel id under the same key this screen reads.
        adapter = OrdersAdapter { o ->
            startActivity(Intent(this, OrderDetailActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra("order_id", o.id)
                .putExtra("order_number", o.displayNumber))
        }
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@OrdersActivity)
            adapter = this@OrdersActivity.adapter
        }
        buildFilterChips()
    }

    /**
     * Reloads every time the screen comes to the foreground, including the first time after
     * onCreate.
     */
    override fun onResume() { super.onResume(); loadOrders() }

    // Reload after a new request has been created.
    override fun onRequestCreated() { super.onRequestCreated(); loadOrders() }

    private fun buildFilterChips() {
        // Clearing first keeps the row at exactly three chips when it is rebuilt after a filter
        // change.
        filterChips.removeAllViews()
        addChip(getString(R.string.st_pending), filter == Filter.PENDING) { setFilter(Filter.PENDING) }
        addChip(getString(R.string.orders_closed), filter == Filter.CLOSED) { setFilter(Filter.CLOSED) }
        addChip(getString(R.string.filter_all), filter == Filter.ALL) { setFilter(Filter.ALL) }
    }

    private fun setFilter(f: Filter) {
        // Tapping the chip that is already selected does nothing, so no redraw and no extra
        // request happen.
        if (filter == f) return
        filter = f
        buildFilterChips()
        loadOrders()
    }

    private fun addChip(label: String, selected: Boolean, onClick: () -> Unit) {
        // Converts dp to pixels; at density 2.0 the padding becomes 28 by 14 px and the margin 16
        // px.
        val d = resources.displayMetrics.density
        val chip = TextView(this).apply {
            text = label
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            setPadding((14 * d).toInt(), (7 * d).toInt(), (14 * d).toInt(), (7 * d).toInt())
            setBackgroundResource(R.drawable.pill)
            // mutate() gives this chip its own drawable state, so tinting one chip does not
            // recolour others built from the same pill resource.
            background.mutate().setTint(getColor(if (selected) R.color.primary else R.color.surfaceVariant))
            setTextColor(getColor(if (selected) R.color.on_primary else R.color.text_secondary))
            setOnClickListener { onClick() }
        }
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.marginEnd = (8 * d).toInt()
        filterChips.addView(chip, lp)
    }

    private fun loadOrders() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        // A newer load replaces one still running, so a late answer for an older filter is dropped.
        loadJob?.cancel()
        // lifecycleScope also cancels the load when the activity is destroyed.
        loadJob = lifecycleScope.launch {
            try {
                val page = withContext(Dispatchers.IO) { ApiClient.get(session).orders(hotelId, filter.param) }
                // Also filter the fetched orders by status on the client.
                // "Closed" = delivered + cancelled.
                val shown = when (filter) {
                    Filter.PENDING -> page.data.filter { it.status == "pending" || it.status == "in_progress" }
                    Filter.CLOSED -> page.data.filter { it.status == "delivered" || it.status == "cancelled" }
                    Filter.ALL -> page.data
                }
                adapter.submit(shown)
                // Restores the normal empty message, because an earlier failed load may have
                // replaced it with error text.
                empty.text = getString(R.string.no_orders)
                empty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                // Rethrows cancellation so a replaced load ends quietly instead of reaching the
                // generic handler and showing an error.
                throw e
            } catch (e: Exception) {
                empty.text = readableApiError(e)
                empty.visibility = View.VISIBLE
            } finally { if (isActive) progress.visibility = View.GONE }
        }
    }
}
