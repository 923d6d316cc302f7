/*
 * Shows the daily KPI report summaries for one hotel and opens the detail screen when a row with a
 * date is tapped. onCreate picks the hotel id, builds the list and its adapter, then calls load.
 * load shows the spinner, fetches the reports on the IO dispatcher and hands them to the adapter
 * back on the main thread. It then shows the empty text for an empty list or the readable error on
 * failure. The spinner is hidden in finally, so it goes away whether or not the call succeeds.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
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

/**
 * Liste (+ résumé) des rapports KPI journaliers. Tap → détail KpiReportActivity.
 */
class DailyReportsActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private lateinit var adapter: DailyReportsAdapter
    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private var hotelId = 0

    override fun topTitle(): String = getString(R.string.report_reports_title)
    override fun showBack() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        // Uses the hotel passed in the intent, or the session's current hotel when no extra is
        // given.
        hotelId = intent.getIntExtra(EXTRA_HOTEL, session.currentHotelId)
        super.onCreate(savedInstanceState)

        setBaseContent(R.layout.activity_list)
        progress = findViewById(R.id.progress)
        empty = findViewById<TextView>(R.id.empty).apply { text = getString(R.string.report_empty) }

        // Rows whose date is null ignore taps. Otherwise the same hotel id and the raw date string
        // are forwarded under "report_date".
        adapter = DailyReportsAdapter { r ->
            r.date?.let {
                startActivity(Intent(this, KpiReportActivity::class.java)
                    .putExtra(EXTRA_HOTEL, hotelId)
                    .putExtra("report_date", it))
            }
        }
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@DailyReportsActivity)
            adapter = this@DailyReportsActivity.adapter
        }
        load()
    }

    private fun load() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        lifecycleScope.launch {
            try {
                // The network call runs off the main thread, and the result returns to the main
                // thread for the view updates. lifecycleScope cancels the work if the activity is
                // destroyed.
                val list = withContext(Dispatchers.IO) {
                    ApiClient.get(session).dailyReports(hotelId).reports
                }
                adapter.submit(list)
                empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                empty.text = readableApiError(e)
                empty.visibility = View.VISIBLE
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    /**
     * Key read here and also sent to KpiReportActivity, so both screens share the same extra name.
     */
    companion object { const val EXTRA_HOTEL = "hotel_id" }
}
