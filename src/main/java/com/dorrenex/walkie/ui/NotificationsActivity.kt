/*
 * Shows the notifications fetched from the API and sends a tapped item to the screen it refers to.
 * Each onResume reloads the list on the IO dispatcher, then updates the adapter, the empty text
 * and the mark-all pill on the main thread. Marking one or all items as read calls the API and
 * then reloads the list. The pill is handed over by configureActionPill and kept as a nullable
 * field, so every use goes through safe calls. openNotification takes the first matching target:
 * missed call, daily KPI, reclamation, then order.
 */
package com.dorrenex.walkie.ui

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.NotificationItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationsActivity : BaseActivity() {
    private lateinit var session: SessionStore
    private lateinit var adapter: NotificationsAdapter
    private lateinit var progress: android.widget.ProgressBar
    private lateinit var empty: TextView
    /**
     * Stays null until configureActionPill runs; every access is a safe call, so loads that finish
     * before then simply skip the pill.
     */
    private var markAllPill: TextView? = null

    override fun topTitle(): String = getString(R.string.nav_notifications)
    override fun showBack(): Boolean = true
    override fun configureActionPill(pill: TextView) {
        markAllPill = pill
        // Hidden from the start; only a successful load that reports unread notifications makes it
        // visible.
        pill.visibility = android.view.View.GONE
        pill.setText(R.string.notifications_mark_all_read)
        pill.setOnClickListener { markAllRead() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        setBaseContent(R.layout.activity_list)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        empty.text = getString(R.string.no_notifications)
        adapter = NotificationsAdapter { item -> openNotification(item) }

        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows read state changed on screens opened from this list when
        // the user comes back.
        loadNotifications()
    }

    private fun loadNotifications() {
        progress.visibility = android.view.View.VISIBLE
        empty.visibility = android.view.View.GONE
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.get(session).notifications()
                }
                adapter.submit(response.notifications)
                // A failed load may have replaced the text with its error message.
                empty.text = getString(R.string.no_notifications)
                empty.visibility = if (response.notifications.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                // For example, an unread_count of 0 hides the pill and 3 shows it. A failed load
                // leaves the pill as it was.
                markAllPill?.visibility = if (response.unread_count > 0) android.view.View.VISIBLE else android.view.View.GONE
            } catch (e: Exception) {
                empty.text = getString(R.string.failed_notifications)
                empty.visibility = android.view.View.VISIBLE
            } finally {
                progress.visibility = android.view.View.GONE
            }
        }
    }

    override fun topSubtitle(): String? = null

    private fun markAllRead() {
        // Disabled while the request runs so that repeated taps send no duplicate calls. The
        // finally block turns it back on whether the call succeeds or fails.
        markAllPill?.isEnabled = false
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    ApiClient.get(session).markAllNotificationsRead()
                }
                // loadNotifications starts its own coroutine, so the badge refresh runs without
                // waiting for the list to reload.
                loadNotifications()
                refreshBottomBarBadges()
            } catch (e: Exception) {
                Toast.makeText(this@NotificationsActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                markAllPill?.isEnabled = true
            }
        }
    }

    private fun openNotification(n: NotificationItem) {
        // Only unread items trigger a mark-read call. It runs in the background, and the
        // navigation below goes ahead at once without waiting for it.
        if (n.read_at == null) {
            lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        ApiClient.get(session).markNotificationRead(n.id)
                    }
                    loadNotifications()
                } catch (e: Exception) {
                    // A failure to mark as read is ignored.
                }
            }
        }

        // A hotel_id of 0 or below falls back to the session's current hotel.
        val hotelId = if (n.hotel_id > 0) n.hotel_id else session.currentHotelId
        if (n.isMissedCall) {
            startActivity(
                android.content.Intent(this, CallHistoryActivity::class.java)
                    .putExtra("hotel_id", hotelId)
            )
            return
        }
        // A daily_kpi item with no reportDate opens nothing. It still returns here, so it never
        // falls through to the reclamation or order checks.
        if (n.type == "daily_kpi") {
            n.reportDate?.let { date ->
                startActivity(
                    android.content.Intent(this, KpiReportActivity::class.java)
                        .putExtra("hotel_id", hotelId)
                        .putExtra("report_date", date)
                )
            }
            return
        }

        val reclamationId = n.reclamationId
        if (reclamationId != null) {
            startActivity(
                android.content.Intent(this, ReclamationDetailActivity::class.java)
                    .putExtra("hotel_id", hotelId)
                    .putExtra("reclamation_id", reclamationId)
            )
            return
        }

        // When neither reclamationId nor orderId is set, a tap only marks the item read and stays
        // on this screen.
        val orderId = n.orderId
        if (orderId != null) {
            startActivity(
                android.content.Intent(this, OrderDetailActivity::class.java)
                    .putExtra("hotel_id", hotelId)
                    .putExtra("order_id", orderId)
            )
        }
    }
}
