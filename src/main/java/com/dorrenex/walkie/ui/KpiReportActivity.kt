/*
 * Shows one hotel's daily KPI report for the date passed in the launching intent, using the
 * session's current hotel when no hotel extra is given. onCreate reads the extras, builds the
 * layout, wires the PDF and share actions to ReportPdf, then calls load. load fetches the report
 * through ApiClient on the IO dispatcher and renders it into KpiReportView. On failure it puts a
 * readable error in the empty text instead.
 */
package com.dorrenex.walkie.ui

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.util.ReportPdf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The hotel daily KPI report sheet, shown with the shared `KpiReportView`. */
class KpiReportActivity : BaseActivity() {

    override fun topTitle() = getString(R.string.report_title)
    override fun showBack() = true

    private lateinit var session: SessionStore
    private var hotelId = 0
    private var date = ""

    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var scroll: android.view.View

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        hotelId = intent.getIntExtra(EXTRA_HOTEL, session.currentHotelId)
        date = intent.getStringExtra(EXTRA_DATE).orEmpty()

        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_kpi_report)

        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        scroll = findViewById(R.id.scroll)
        val kpiReport = findViewById<KpiReportView>(R.id.kpiReport)
        kpiReport.setOnPdf {
            // The PDF and share actions do nothing when no date was passed, matching the guard in
            // load.
            if (date.isNotEmpty()) ReportPdf.openDaily(this, session, hotelId, date, lifecycleScope)
        }
        kpiReport.setOnShare {
            if (date.isNotEmpty()) ReportPdf.shareDaily(this, session, hotelId, date, lifecycleScope)
        }
        load()
    }

    private fun load() {
        // A hotel id of 0 or an empty date skips the request entirely and shows only the no-report
        // message.
        if (hotelId == 0 || date.isEmpty()) {
            empty.text = getString(R.string.report_none); empty.visibility = android.view.View.VISIBLE; return
        }
        progress.visibility = android.view.View.VISIBLE; empty.visibility = android.view.View.GONE
        lifecycleScope.launch {
            try {
                val report = withContext(Dispatchers.IO) { ApiClient.get(session).dailyReport(hotelId, date).report }
                findViewById<KpiReportView>(R.id.kpiReport).render(report)
                // The scroll area is made visible only after a successful render, so on error just
                // the empty text shows.
                scroll.visibility = android.view.View.VISIBLE
            } catch (e: Exception) {
                empty.text = readableApiError(e)
                empty.visibility = android.view.View.VISIBLE
            } finally {
                // Runs on both success and failure, so the spinner never stays up.
                progress.visibility = android.view.View.GONE
            }
        }
    }

    companion object {
        const val EXTRA_HOTEL = "hotel_id"
        const val EXTRA_DATE = "report_date"
    }
}
