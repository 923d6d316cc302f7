/*
 * Shows one hotel room with its status, details, counts, QR codes and pending orders, and lets
 * permitted users open an edit screen for it. onCreate reads the hotel and room ids from the
 * intent, and each onResume calls loadRoom, which fetches the room on the IO dispatcher and passes
 * the response to render back on the main thread. render fills every view and keeps the room and
 * bed limit in fields. openEdit serializes those fields to JSON for the edit screen, so the edit
 * action does nothing until a load has succeeded.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.Room
import com.dorrenex.walkie.network.RoomDetailResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoomDetailActivity : BaseActivity() {
    private lateinit var progress: ProgressBar
    private lateinit var session: SessionStore
    private var hotelId = 0
    private var roomId = 0
    /**
     * Stays null until the first successful render.
     */
    private var room: Room? = null
    private var maxBeds = 0

    override fun topTitle(): String = getString(R.string.opt_rooms)
    override fun showBack(): Boolean = true

    /**
     * Users who cannot manage the hotel get the action hidden with GONE. Everyone else gets an
     * edit button wired to openEdit.
     */
    override fun configureAction(action: ImageButton) {
        val store = SessionStore(this)
        if (!store.canManageHotel) {
            action.visibility = View.GONE
            return
        }
        action.setImageResource(R.drawable.ic_edit)
        action.contentDescription = getString(R.string.action_edit)
        action.visibility = View.VISIBLE
        action.setOnClickListener { openEdit() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        // Without a hotel_id extra, the session's current hotel is used.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        // A missing room extra leaves 0, which is sent to the API unchanged.
        roomId = intent.getIntExtra(EXTRA_ROOM_ID, 0)
        setBaseContent(R.layout.activity_room_detail)
        progress = findViewById(R.id.progress)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means changes saved in the edit screen show up when the user
        // returns here.
        loadRoom()
    }

    private fun loadRoom() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            // On any exception the screen keeps whatever the last successful render showed and a
            // toast tells the error. The finally block hides the spinner on both paths.
            try {
                // Only the network call runs on IO. render continues on the lifecycleScope's main
                // dispatcher, where touching views is allowed.
                val response = withContext(Dispatchers.IO) { ApiClient.get(session).room(hotelId, roomId) }
                render(response)
            } catch (e: Exception) {
                Toast.makeText(this@RoomDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    private fun render(response: RoomDetailResponse) {
        val r = response.room
        room = r
        maxBeds = response.max_beds
        setTopTitle(getString(R.string.order_room, r.number))
        findViewById<TextView>(R.id.roomTitle).text = getString(R.string.order_room, r.number)

        val statusView = findViewById<TextView>(R.id.roomStatus)
        // Inactive rooms always read as inactive. Active rooms show their status label, or the
        // plain active text when status is null.
        statusView.text = if (r.is_active) {
            r.status?.let { StatusUi.roomStatusLabel(statusView.context, it) } ?: getString(R.string.active)
        } else {
            getString(R.string.inactive)
        }
        val statusColors = if (r.is_active) {
            R.color.role_default_bg to R.color.role_default_text
        } else {
            R.color.surfaceVariant to R.color.text_muted
        }
        StatusUi.tintPill(statusView, statusColors.first, statusColors.second)

        // Null parts are dropped, and so is a bed count of zero or below. For a room named "Suite"
        // on no floor, with no type and 2 beds, this joins just the name and the plural bed text.
        findViewById<TextView>(R.id.roomMeta).text = listOfNotNull(
            r.name,
            r.floor,
            r.type?.let { StatusUi.roomTypeLabel(this, it) },
            r.bed_number.takeIf { it > 0 }?.let { resources.getQuantityString(R.plurals.room_beds_count, it, it) },
        ).joinToString("  ·  ")

        // For example, 4 QR codes and 3 pending orders give the QR count text, then "  ·  3 ",
        // then the pending label.
        val stats = buildString {
            append(getString(R.string.qr_codes_count, r.qr_codes_count))
            append("  ·  ")
            append(r.pending_orders_count)
            append(' ')
            append(getString(R.string.st_pending))
        }
        findViewById<TextView>(R.id.roomStats).text = stats

        val inflater = LayoutInflater.from(this)
        if (response.qr_codes.isNotEmpty()) {
            findViewById<View>(R.id.qrTitle).visibility = View.VISIBLE
            findViewById<View>(R.id.qrCard).visibility = View.VISIBLE
            val container = findViewById<LinearLayout>(R.id.qrContainer)
            // Views are reused across resumes, so clearing first keeps rows from piling up on each
            // reload.
            container.removeAllViews()
            response.qr_codes.forEach { qr ->
                val row = inflater.inflate(R.layout.item_order_item, container, false)
                // A QR row falls back to its code when it has no label, and shows an empty type
                // line when type is null.
                row.findViewById<TextView>(R.id.itemName).text = qr.label ?: qr.code
                row.findViewById<TextView>(R.id.itemMeta).text = qr.type ?: ""
                row.findViewById<TextView>(R.id.itemSubtotal).text = getString(R.string.scans_count, qr.scan_count)
                container.addView(row)
            }
        } else {
            // The room's last QR codes were removed: the old rows go with their card.
            findViewById<View>(R.id.qrTitle).visibility = View.GONE
            findViewById<View>(R.id.qrCard).visibility = View.GONE
        }

        if (response.pending_orders.isNotEmpty()) {
            findViewById<View>(R.id.pendingTitle).visibility = View.VISIBLE
            findViewById<View>(R.id.pendingCard).visibility = View.VISIBLE
            val container = findViewById<LinearLayout>(R.id.pendingContainer)
            container.removeAllViews()
            response.pending_orders.forEach { order ->
                val row = inflater.inflate(R.layout.item_order_item, container, false)
                // Orders without a guest name are listed by their display number.
                row.findViewById<TextView>(R.id.itemName).text = order.guest?.name
                    ?: getString(R.string.order_number, order.displayNumber)
                row.findViewById<TextView>(R.id.itemMeta).text = order.status_label ?: StatusUi.orderLabel(this, order.status)
                // A missing total or currency is simply left out, so both missing leave an empty
                // subtotal.
                row.findViewById<TextView>(R.id.itemSubtotal).text = listOfNotNull(order.total, order.currency).joinToString(" ")
                container.addView(row)
            }
        } else {
            // No order is pending any more: the old rows go with their card.
            findViewById<View>(R.id.pendingTitle).visibility = View.GONE
            findViewById<View>(R.id.pendingCard).visibility = View.GONE
        }
    }

    private fun openEdit() {
        // Before any load succeeds there is no room to edit, so the tap is ignored.
        val r = room ?: return
        startActivity(
            Intent(this, RoomEditActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra("room_json", Gson().toJson(r))
                .putExtra("max_beds", maxBeds),
        )
    }

    companion object {
        const val EXTRA_ROOM_ID = "room_id"
    }
}
