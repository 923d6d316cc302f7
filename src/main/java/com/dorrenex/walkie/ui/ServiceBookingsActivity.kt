/*
 * Shows a hotel's slot bookings grouped by service, with a row of chips that switches between
 * three booking-type filters. The hotel id comes from the launching intent, or from the session's
 * current hotel when the intent has none. Loading starts in onResume, so the list refreshes each
 * time the screen comes back to the foreground. Changing the filter rebuilds the chips to move the
 * highlight and starts a new load, which cancels any load still running. Tapping a group opens a
 * detail screen for that service, under the same filter.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.BookingGroup

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bookings grouped by service for a given tab (all / daily / event).
 * Opening a service shows its bookings in detail.
 */
class ServiceBookingsActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private var hotelId = 0

    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var filterChips: LinearLayout
    private lateinit var adapter: BookingServicesAdapter
    private var tab: Tab = Tab.ALL
    private var loadJob: Job? = null

    /**
     * ALL has a null param, which is sent as the request's type and also forwarded to the detail
     * screen.
     */
    private enum class Tab(val param: String?) { ALL(null), DAILY("recurring"), EVENT("event") }
    override fun topTitle(): String = getString(R.string.title_bookings)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        setBaseContent(R.layout.activity_bookings)

        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        filterChips = findViewById(R.id.filterChips)

        adapter = BookingServicesAdapter(onClick = { openService(it) })
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@ServiceBookingsActivity)
            adapter = this@ServiceBookingsActivity.adapter
        }
        buildTabs()
    }

    override fun onResume() {
        super.onResume()
        loadBookings()
    }

    private fun buildTabs() {
        filterChips.removeAllViews()
        addChip(getString(R.string.filter_all), tab == Tab.ALL) { setTab(Tab.ALL) }
        addChip(getString(R.string.booking_daily), tab == Tab.DAILY) { setTab(Tab.DAILY) }
        addChip(getString(R.string.booking_event), tab == Tab.EVENT) { setTab(Tab.EVENT) }
    }

    private fun setTab(t: Tab) {
        // Tapping the chip that is already selected does nothing, so it neither rebuilds the chips
        // nor reloads.
        if (tab === t) return
        tab = t
        buildTabs()
        loadBookings()
    }

    private fun addChip(label: String, selected: Boolean, onClick: () -> Unit) {
        // Converts dp to pixels; at density 2.0, the 14dp side padding becomes 28px.
        val dp = resources.displayMetrics.density
        val chip = TextView(this).apply {
            text = label
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            setPadding((14 * dp).toInt(), (7 * dp).toInt(), (14 * dp).toInt(), (7 * dp).toInt())
            setBackgroundResource(R.drawable.pill)
            // mutate() keeps the tint on this chip's drawable, so it does not spread to other
            // chips built from the same pill resource.
            background.mutate().setTint(getColor(if (selected) R.color.primary else R.color.surfaceVariant))
            setTextColor(getColor(if (selected) R.color.on_primary else R.color.text_secondary))
            setOnClickListener { onClick() }
        }
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.marginEnd = (8 * dp).toInt()
        filterChips.addView(chip, lp)
    }

    private fun loadBookings() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        // A newer load replaces one still running, so a late answer for an older filter is dropped.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    ApiClient.get(session).slotBookings(
                        hotelId, type = tab.param, lang = currentLang(this@ServiceBookingsActivity)
                    )
                }
                val groups = resp.bookings_by_service.mapNotNull { group ->
                    val rows = when (tab) {
                        Tab.ALL -> group.bookings
                        // Any booking whose slot type is not "event" counts as daily, including
                        // bookings with no slot at all.
                        Tab.DAILY -> group.bookings.filter { it.slot?.type != "event" }
                        Tab.EVENT -> group.bookings.filter { it.slot?.type == "event" }
                    }
                    // Groups left with no rows after filtering are dropped, so a service with only
                    // event bookings disappears under the daily filter.
                    if (rows.isEmpty()) null else group.copy(bookings = rows)
                }
                adapter.submit(groups)
                // The text is reset here because an earlier failed load may have replaced it with
                // an error message.
                empty.text = getString(R.string.no_bookings)
                empty.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a replaced load is not reported as an error.
                throw e
            } catch (e: Exception) {
                empty.text = readableApiError(e)
                empty.visibility = View.VISIBLE
            } finally {
                // A cancelled job leaves the spinner alone, because the load that replaced it has
                // already shown the spinner and is still running.
                if (isActive) progress.visibility = View.GONE
            }
        }
    }

    private fun openService(group: BookingGroup) {
        startActivity(
            Intent(this, BookingServiceDetailActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra("service_id", group.service_id)
                .putExtra("service_name", group.service_name)
                .putExtra("type", tab.param)
        )
    }

    override fun showBack(): Boolean = true
}
