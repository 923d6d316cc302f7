/*
 * Shows one hotel's guest feedback as a list. onCreate reads the hotel id (defaulting to the
 * session's current hotel) and an optional period from the intent, sets up the RecyclerView, then
 * calls load once. load runs the request on the IO dispatcher and hands the result to the adapter
 * back on the main thread. The empty TextView serves both as the "no feedback" notice and as the
 * error message.
 */
package com.dorrenex.walkie.ui

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Feedback list for one hotel. */
class FeedbacksActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var adapter: FeedbacksAdapter

    private var hotelId: Int = 0
    private var period: String? = null

    override fun showBack() = true
    override fun topTitle() = getString(R.string.stats_feedback)

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        hotelId = intent.getIntExtra(EXTRA_HOTEL, session.currentHotelId)
        period = intent.getStringExtra(EXTRA_PERIOD)

        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_list)

        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        // Default notice for an empty result; a failed load overwrites this text with the readable
        // API error.
        empty.text = getString(R.string.stats_no_feedback)
        adapter = FeedbacksAdapter()
        val rv = findViewById<RecyclerView>(R.id.list)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        load()
    }

    private fun load() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        lifecycleScope.launch {
            try {
                val items = withContext(Dispatchers.IO) {
                    // A null period is passed to the API as it is, with no local default.
                    ApiClient.get(session).hotelFeedbacks(hotelId, period).feedbacks
                }
                adapter.submit(items)
                // Shown only when the request succeeded with zero items.
                empty.visibility =
                    if (items.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                empty.text = readableApiError(e)
                empty.visibility = View.VISIBLE
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    companion object {
        const val EXTRA_HOTEL = "hotel_id"
        const val EXTRA_PERIOD = "period"
    }
}
