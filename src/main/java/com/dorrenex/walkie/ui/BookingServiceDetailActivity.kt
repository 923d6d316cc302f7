/*
 * Lists one hotel service's bookings and lets each row change a booking's status. Intent extras
 * fill the id, name and type fields before the base class's onCreate runs. Every resume calls
 * load, which fetches on the IO dispatcher, keeps only the matching service's bookings of the
 * requested slot type and hands them to render. render rebuilds the time chips, applies
 * timeFilter, and refreshes the adapter, the summary and the empty view. Tapping a chip re-renders
 * locally, while a status change goes to updateStatus, which posts it and then reloads everything.
 */
package com.dorrenex.walkie.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.Booking
import com.dorrenex.walkie.network.BookingStatusRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reservations for one service, optionally narrowed to one slot time.
 */
class BookingServiceDetailActivity : BaseActivity() {
    /**
     * The title is the service-name extra, or an empty string when the intent has none.
     */
    override fun topTitle(): String = serviceName
    override fun showBack(): Boolean = true

    companion object {
        const val EXTRA_SERVICE_ID = "service_id"
        const val EXTRA_SERVICE_NAME = "service_name"
        const val EXTRA_TYPE = "type"
    }

    internal lateinit var session: SessionStore
    /**
     * hotelId falls back to the session's current hotel when the intent omits it; serviceId falls
     * back to 0.
     */
    internal var hotelId = 0
    internal var serviceId = 0
    internal var typeParam: String? = null
    private var serviceName = ""

    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var summary: TextView
    private lateinit var timeChips: LinearLayout
    private lateinit var timeScroller: View
    private lateinit var adapter: BookingsAdapter
    /**
     * This holds the type-filtered result of the last successful load; render narrows it further
     * by time without fetching again.
     */
    private var bookings = listOf<Booking>()
    private var timeFilter: String? = null   // null = show all times

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        serviceId = intent.getIntExtra(EXTRA_SERVICE_ID, 0)
        serviceName = intent.getStringExtra(EXTRA_SERVICE_NAME).orEmpty()
        typeParam = intent.getStringExtra(EXTRA_TYPE)
        // The extras are read before this call, so the fields are already set when the base setup
        // runs.
        super.onCreate(savedInstanceState)

        setBaseContent(R.layout.activity_booking_service)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        summary = findViewById(R.id.summary)
        timeChips = findViewById(R.id.timeChips)
        timeScroller = findViewById(R.id.timeScroller)
        // A status change from any row goes to updateStatus, which reloads the list after the
        // server accepts it.
        adapter = BookingsAdapter { bookingId, newStatus -> updateStatus(bookingId, newStatus) }
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // This runs on first start too, so returning to the screen always fetches fresh data.
        load()
    }

    private fun load() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.get(session).slotBookings(
                        hotelId = hotelId,
                        serviceId = serviceId,
                        type = typeParam,
                        lang = currentLang()
                    )
                }
                // Pick the bookings of the requested service, narrowed to the
                // requested slot type.
                bookings = response.bookings_by_service
                    .firstOrNull { it.service_id == serviceId }
                    ?.bookings
                    ?.let { all ->
                        when (typeParam) {
                            "event" -> all.filter { it.slot?.type == "event" }
                            "recurring" -> all.filter { it.slot?.type != "event" }
                            else -> all
                        }
                    }
                    .orEmpty()
                // render only runs after a successful fetch; on failure, bookings and the visible
                // rows keep their previous contents.
                render()
            } catch (e: Exception) {
                // The error text reuses the empty view, and the next successful render restores
                // its normal message.
                empty.text = readableApiError(e)
                empty.visibility = View.VISIBLE
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    private fun render() {
        buildTimeChips()
        // timeFilter carries over between reloads and status updates while the chips show.
        val list = bookings.filter { timeFilter == null || it.slot?.timeLabel == timeFilter }
        adapter.submit(list.map { BookingListItem.Row(it) })
        // With three visible bookings of party size 2, null and 4, the summary shows count 3 and
        // party 6, because a null size counts as 0.
        summary.text = "${getString(R.string.booking_reservations_count, list.size)}  ·  " +
            getString(R.string.booking_party, list.sumOf { it.party_size ?: 0 })
        empty.text = getString(R.string.no_bookings)
        empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /** One chip per distinct slot time, plus an "All times" chip.
     *  Hidden when there are fewer than two times. */
    private fun buildTimeChips() {
        // Labels sort as strings, so "10:00" comes before "9:00". Bookings with no slot or label
        // get no chip and disappear whenever a time filter is set.
        val times = bookings.mapNotNull { it.slot?.timeLabel }.distinct().sorted()
        // Returning here leaves any old chips in place, hidden with the scroller; a time filter
        // can't be cleared without them, so it is dropped.
        if (times.size < 2) {
            timeFilter = null
            timeScroller.visibility = View.GONE
            return
        }
        timeScroller.visibility = View.VISIBLE
        // The chips are rebuilt on every render, so their colours always match the current
        // timeFilter.
        timeChips.removeAllViews()
        // "All times" is selected exactly when no time filter is set.
        addChip(getString(R.string.booking_all_times), timeFilter == null) {
            timeFilter = null
            render()
        }
        for (time in times) {
            addChip(time, timeFilter == time) {
                timeFilter = time
                render()
            }
        }
    }

    private fun addChip(text: String, selected: Boolean, onClick: () -> Unit) {
        // The dp values become pixels here; at density 2.0 the chip gets 28 px horizontal padding,
        // 14 px vertical padding and a 16 px end margin.
        val density = resources.displayMetrics.density
        val chip = TextView(this).apply {
            this.text = text
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            val h = (14 * density).toInt()
            val v = (7 * density).toInt()
            setPadding(h, v, h, v)
            setBackgroundResource(R.drawable.pill)
            // Without mutate, tinting one chip could recolour every other view that shares the
            // pill drawable's state.
            background.mutate().setTint(
                getColor(if (selected) R.color.primary else R.color.surfaceVariant)
            )
            setTextColor(
                getColor(if (selected) R.color.on_primary else R.color.text_secondary)
            )
            setOnClickListener { onClick() }
        }
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { marginEnd = (8 * density).toInt() }
        timeChips.addView(chip, params)
    }

    /**
     * No change is applied locally. On success, load hides the progress bar in its finally block;
     * on failure, it is hidden here and a toast shows the error.
     */
    private fun updateStatus(bookingId: Int, newStatus: String) {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    ApiClient.get(session).updateBookingStatus(
                        hotelId = hotelId,
                        bookingId = bookingId,
                        body = BookingStatusRequest(status = newStatus)
                    )
                }
                load()
            } catch (e: Exception) {
                progress.visibility = View.GONE
                Toast.makeText(
                    this@BookingServiceDetailActivity, readableApiError(e), Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
