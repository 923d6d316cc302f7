/*
 * Shows the hub screen for one chosen hotel: a two-column grid of category cards, with live count
 * badges on the orders and bookings cards, that opens a matching screen for each card. onCreate
 * reads the hotel id, name and role from the launching intent, falling back to SessionStore, and
 * stores them before the base class sets up the screen. The role decides the subtitle, the Live
 * Operations pill and whether Channels and Reports cards appear. Badge numbers collect in one map:
 * onResume refetches the bookings count and onOpenOrdersRefreshed fills the orders count, and each
 * pushes a snapshot of the map to DashboardAdapter.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hub after a hotel is picked. A 2-column grid of category cards with live count
 * badges. Management also gets the Channels & Reports cards and a Live Operations
 * shortcut to HotelStatsActivity.
 */
class DashboardActivity : BaseActivity() {

    /**
     * Intent extra keys; the same id and name keys are reused when starting HotelStatsActivity and
     * the category screens.
     */
    companion object {
        const val EXTRA_ID = "hotel_id"
        const val EXTRA_NAME = "hotel_name"
        const val EXTRA_ROLE = "hotel_role"
    }

    lateinit var session: SessionStore
    /**
     * A value of 0 means no hotel is known, and loadCounts then makes no request.
     */
    private var hotelId = 0
    private var hotelName = ""
    private var hotelRole = ""

    // Live numbers that appear as count badges on cards (missing key = no badge).
    private val badges = mutableMapOf<String, Int>()
    private lateinit var adapter: DashboardAdapter

    override fun topTitle(): String = hotelName

    // Your role at this hotel — "Executive Portal" for management, "Staff Portal"
    // for everyone else, plus the role chip. Shown under the hotel name.
    override fun topSubtitle(): CharSequence? {
        // With no role there is no subtitle at all, not even the portal label.
        if (hotelRole.isEmpty()) return null
        val portal = getString(if (isManagement) R.string.portal_executive else R.string.portal_staff)
            .uppercase()
        val s = SpannableStringBuilder(portal)
        s.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary)),
            0, portal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(StyleSpan(Typeface.BOLD), 0, portal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Only the portal label gets the colour and bold spans, because both spans stop at
        // portal.length; the separator and role label are appended after them unstyled.
        s.append("  ·  ").append(StatusUi.roleLabel(this, hotelRole))
        return s
    }

    /**
     * Only these two role strings count as management; any other role, or an empty one, gets the
     * staff view.
     */
    private val isManagement get() = hotelRole == "owner" || hotelRole == "admin_hotel"

    // "Live Operations" = the executive dashboard arrow, management only.
    override fun configureActionPill(pill: TextView) {
        // For staff the pill is hidden and gets no click listener.
        if (!isManagement) { pill.visibility = View.GONE; return }
        pill.visibility = View.VISIBLE
        pill.setText(R.string.live_operations)
        pill.setOnClickListener {
            startActivity(Intent(this, HotelStatsActivity::class.java)
                .putExtra(EXTRA_ID, hotelId).putExtra(EXTRA_NAME, hotelName))
        }
    }

    override fun showBack() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fields are filled before super.onCreate, so they already hold this hotel's values
        // when the base class runs its setup and setBaseContent.
        session = SessionStore(this)
        // A missing extra falls back to the hotel stored in the session.
        hotelId = intent.getIntExtra(EXTRA_ID, session.currentHotelId)
        hotelName = intent.getStringExtra(EXTRA_NAME) ?: session.currentHotelName ?: ""
        hotelRole = intent.getStringExtra(EXTRA_ROLE) ?: ""
        // Only non-empty values are written back, so opening without a name or role extra keeps
        // what the session already holds.
        if (hotelName.isNotEmpty()) session.currentHotelName = hotelName
        if (hotelRole.isNotEmpty()) session.currentHotelRole = hotelRole
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_dashboard)

        // Staff get six cards and management gets eight; the list is built once here, so a role
        // change only shows after the screen is created again.
        val options = buildList {
            add(DashboardOption("orders", R.string.opt_orders, R.string.opt_orders_sub, R.drawable.ic_orders))
            add(DashboardOption("bookings", R.string.opt_bookings, R.string.opt_bookings_sub, R.drawable.ic_bookings))
            add(DashboardOption("services", R.string.opt_services, R.string.opt_services_sub, R.drawable.ic_services))
            add(DashboardOption("teams", R.string.opt_teams, R.string.opt_teams_sub, R.drawable.ic_teams))
            add(DashboardOption("rooms", R.string.opt_rooms, R.string.opt_rooms_sub, R.drawable.ic_rooms))
            add(DashboardOption("qrcodes", R.string.opt_qrcodes, R.string.opt_qrcodes_sub, R.drawable.ic_qrcode))
            // Channels + Reports are management-only — staff don't see them.
            if (isManagement) {
                add(DashboardOption("channels", R.string.opt_channels, R.string.opt_channels_sub, R.drawable.ic_radio))
                add(DashboardOption("reports", R.string.opt_reports, R.string.opt_reports_sub, R.drawable.ic_report))
            }
        }

        // Each card tap goes to onOptionSelected, which routes on the option key.
        adapter = DashboardAdapter(options) { onOptionSelected(it) }
        findViewById<RecyclerView>(R.id.optionsGrid).apply {
            layoutManager = GridLayoutManager(this@DashboardActivity, 2)
            adapter = this@DashboardActivity.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Counts are reloaded on every resume, so coming back from a category screen refreshes the
        // bookings badge.
        loadCounts()
    }

    // Called when a fresh open-orders count is cached, so the orders badge tracks
    // it without polling.
    override fun onOpenOrdersRefreshed() {
        // With no cached count for this hotel, the orders badge keeps its previous value.
        val r = OpenOrders.cached(hotelId) ?: return
        badges["orders"] = r.open
        // A copy is passed, so later changes to badges only reach the adapter through another
        // setBadges call.
        adapter.setBadges(badges.toMap())
    }

    private fun loadCounts() {
        val id = hotelId
        if (id == 0) return
        lifecycleScope.launch {
            // Orders badge is filled by onOpenOrdersRefreshed.
            try {
                // The network call runs on the IO dispatcher; the result is used back on the
                // lifecycle scope's main thread.
                val b = withContext(Dispatchers.IO) { ApiClient.get(session).slotBookings(id) }
                badges["bookings"] = b.counts.confirmed
            } catch (e: Exception) { }
            // This runs after both success and failure, so the grid is rebound either way.
            adapter.setBadges(badges.toMap())
        }
    }

    private fun onOptionSelected(opt: DashboardOption) {
        // Every key built in onCreate has a branch here, so the toast is reached only by a key
        // with no matching screen.
        when (opt.key) {
            "orders" -> startActivity(Intent(this, OrdersActivity::class.java).putExtra(EXTRA_ID, hotelId))
            "bookings" -> startActivity(Intent(this, ServiceBookingsActivity::class.java).putExtra(EXTRA_ID, hotelId))
            "teams" -> startActivity(Intent(this, UsersActivity::class.java).putExtra(EXTRA_ID, hotelId))
            "rooms" -> startActivity(Intent(this, RoomsActivity::class.java).putExtra(EXTRA_ID, hotelId))
            "services" -> startActivity(Intent(this,
                ServicesActivity::class.java).putExtra(EXTRA_ID, hotelId))
            "channels" -> startActivity(Intent(this, ChannelsActivity::class.java).putExtra(EXTRA_ID, hotelId))
            "qrcodes" -> startActivity(Intent(this, QrCodesActivity::class.java).putExtra(EXTRA_ID, hotelId))
            "reports" -> startActivity(Intent(this, DailyReportsActivity::class.java).putExtra(EXTRA_ID, hotelId))
            else -> Toast.makeText(this, "${getString(opt.title)} — ${getString(R.string.coming_soon)}",
                Toast.LENGTH_SHORT).show()
        }
    }
}
