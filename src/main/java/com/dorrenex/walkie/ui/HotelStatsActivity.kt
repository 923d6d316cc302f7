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
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "Live operations": the executive stats of one hotel (management, from the dashboard pill),
 * by period (week or month), shown with [HotelStatsView]. Feedback opens the feedback list for
 * the period, complaints the complaints page.
 */
class HotelStatsActivity : BaseActivity() {

    companion object {
        const val EXTRA_HOTEL = "hotel_id"
        const val EXTRA_NAME = "hotel_name"
        private val PERIODS = listOf("week", "month")
    }

    private lateinit var session: SessionStore
    private var hotelId = 0
    private var hotelName = ""
    private var period = "week"

    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var filterChips: LinearLayout
    private lateinit var statsView: HotelStatsView

    override fun topTitle() = getString(R.string.live_operations)
    override fun topSubtitle(): CharSequence? = hotelName.takeIf { it.isNotBlank() }
    override fun showBack() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        // Without the extras, the session's current hotel is shown.
        hotelId = intent.getIntExtra(EXTRA_HOTEL, session.currentHotelId)
        hotelName = intent.getStringExtra(EXTRA_NAME) ?: session.currentHotelName.orEmpty()
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_hotel_stats)

        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        filterChips = findViewById(R.id.filterChips)
        statsView = HotelStatsView(this)
        statsView.setOnFeedback {
            startActivity(Intent(this, FeedbacksActivity::class.java)
                .putExtra(FeedbacksActivity.EXTRA_HOTEL, hotelId).putExtra(FeedbacksActivity.EXTRA_PERIOD, period))
        }
        statsView.setOnReclamations { startActivity(Intent(this, ReclamationsActivity::class.java)) }
        findViewById<LinearLayout>(R.id.statsContainer).addView(statsView,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        buildChips()
        load()
    }

    private fun buildChips() {
        filterChips.removeAllViews()
        val d = resources.displayMetrics.density
        for (p in PERIODS) {
            val selected = p == period
            val chip = TextView(this).apply {
                text = getString(if (p == "week") R.string.hotel_stats_week else R.string.hotel_stats_month)
                textSize = 13f
                setTypeface(typeface, Typeface.BOLD)
                setPadding((14 * d).toInt(), (7 * d).toInt(), (14 * d).toInt(), (7 * d).toInt())
                setBackgroundResource(R.drawable.pill)
                // mutate() keeps this chip's tint off the other views sharing the pill drawable.
                background.mutate().setTint(getColor(if (selected) R.color.primary else R.color.surfaceVariant))
                setTextColor(getColor(if (selected) R.color.on_primary else R.color.text_secondary))
                setOnClickListener {
                    if (period != p) { period = p; buildChips(); load() }
                }
            }
            filterChips.addView(chip, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { marginEnd = (8 * d).toInt() })
        }
    }

    private fun load() {
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        val p = period
        lifecycleScope.launch {
            try {
                val stats = withContext(Dispatchers.IO) { ApiClient.get(session).hotelStats(hotelId, p).stats }
                // An answer for a period no longer chosen is dropped; the newer load shows its own.
                if (p != period) return@launch
                statsView.render(stats)
                statsView.visibility = View.VISIBLE
            } catch (e: Exception) {
                if (p != period) return@launch
                // A failure replaces the stats with the readable error.
                statsView.visibility = View.GONE
                empty.text = readableApiError(e)
                empty.visibility = View.VISIBLE
            } finally {
                if (p == period) progress.visibility = View.GONE
            }
        }
    }
}
