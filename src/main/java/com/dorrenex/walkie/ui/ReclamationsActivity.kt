/*
 * Shows the current hotel's reclamations in a list, with two chips that switch between
 * pending-only and all. onCreate reads the hotel id from SessionStore and wires the views and
 * adapter; onResume and each filter change call loadReclamations, which fetches on the IO
 * dispatcher and passes the result to the adapter or shows an error text. The filter and loadJob
 * fields are shared state: a filter change rebuilds the chips and restarts the load, cancelling
 * any earlier one. Taps on list items open the photo viewer or the detail screen.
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
import com.dorrenex.walkie.network.ReclamationItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Liste des réclamations de l'hôtel courant, filtrable (en attente / toutes).
class ReclamationsActivity : BaseActivity() {
    /**
     * The param is sent as the filter argument of the reclamations call, and ALL sends null.
     */
    private enum class Filter(val param: String?) { PENDING("pending"), ALL(null) }

    private lateinit var session: SessionStore
    /**
     * Stays 0 until onCreate; a value of 0 or below makes loadReclamations show the empty text
     * without calling the API.
     */
    private var hotelId: Int = 0
    private var filter: Filter = Filter.PENDING
    private var loadJob: Job? = null

    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var filterChips: LinearLayout
    private lateinit var adapter: ReclamationsAdapter

    override fun topTitle(): String = getString(R.string.nav_reclamation)
    /**
     * Yields null, so no subtitle, when the stored hotel name is missing or blank.
     */
    override fun topSubtitle(): String? = SessionStore(this).currentHotelName?.takeIf { it.isNotBlank() }
    override fun showBack(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        session = SessionStore(this)
        hotelId = session.currentHotelId

        setBaseContent(R.layout.activity_orders)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        filterChips = findViewById(R.id.filterChips)
        empty.text = getString(R.string.no_reclamations)

        // The adapter receives the token as read at this moment.
        adapter = ReclamationsAdapter(
            scope = lifecycleScope,
            token = session.token,
            onPhoto = { openPhoto(it) },
            onClick = { openDetail(it) },
        )
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@ReclamationsActivity)
            adapter = this@ReclamationsActivity.adapter
        }
        buildTabs()
    }

    override fun onResume() {
        super.onResume()
        // Loads on every resume, including each return from the detail or photo screens.
        loadReclamations()
    }

    private fun buildTabs() {
        filterChips.removeAllViews()
        addChip(getString(R.string.reclamation_pending), filter == Filter.PENDING) { setFilter(Filter.PENDING) }
        addChip(getString(R.string.filter_all), filter == Filter.ALL) { setFilter(Filter.ALL) }
    }

    private fun setFilter(f: Filter) {
        // Tapping the chip already selected does nothing, so there is no redundant reload.
        if (filter == f) return
        filter = f
        // The chips are rebuilt, not recolored, so the newly selected one gets the primary colors.
        buildTabs()
        loadReclamations()
    }

    private fun addChip(label: String, selected: Boolean, onClick: () -> Unit) {
        // Sizes are given in dp and converted to pixels: at density 2.0, 14dp padding becomes 28
        // px.
        val dp = resources.displayMetrics.density
        val c = TextView(this).apply {
            text = label
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            setPadding((14 * dp).toInt(), (7 * dp).toInt(), (14 * dp).toInt(), (7 * dp).toInt())
            setBackgroundResource(R.drawable.pill)
            // mutate() gives this chip its own drawable state, so tinting it does not recolor
            // other views using the pill resource.
            background.mutate().setTint(
                getColor(if (selected) R.color.primary else R.color.surfaceVariant)
            )
            setTextColor(getColor(if (selected) R.color.on_primary else R.color.text_secondary))
            setOnClickListener { onClick() }
        }
        filterChips.addView(c, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { marginEnd = (8 * dp).toInt() })
    }

    private fun loadReclamations() {
        // Without a hotel, the no-reclamations text set in onCreate is shown and nothing is
        // fetched.
        if (hotelId <= 0) { empty.visibility = View.VISIBLE; return }
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        // A newer load replaces one still running, so a late answer for an older filter is dropped.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            try {
                val res = withContext(Dispatchers.IO) {
                    ApiClient.get(session).reclamations(hotelId, filter.param)
                }
                adapter.submit(res.reclamations)
                // Restores the default text, since an earlier failure may have replaced it with an
                // error message.
                empty.text = getString(R.string.no_reclamations)
                empty.visibility = if (res.reclamations.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                empty.text = e.readableApiError()
                empty.visibility = View.VISIBLE
            } finally {
                // A cancelled job skips this, leaving the spinner on for the load that replaced
                // it.
                if (isActive) progress.visibility = View.GONE
            }
        }
    }

    private fun openPhoto(url: String) {
        startActivity(Intent(this, ImageViewerActivity::class.java).putExtra("url", url))
    }

    private fun openDetail(r: ReclamationItem) {
        startActivity(
            Intent(this, ReclamationDetailActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra("reclamation_id", r.id)
        )
    }
}
