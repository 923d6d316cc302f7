/*
 * Shows one hotel order loaded from the API and lets the user change its status, dial a phone
 * number or assign it to an active staff member. Each network call runs on the IO dispatcher
 * inside lifecycleScope while the shared progress bar is visible. A successful change calls
 * loadOrder again, which stores the result in the order field and redraws the top bar and body
 * through StatusUi and OrderDetailUi. The order field stays null until the first load succeeds, so
 * the confirmation text and the assignee preselection fall back until then.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.AssignRequest
import com.dorrenex.walkie.network.OrderDetail
import com.dorrenex.walkie.network.OrderStatusRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Detail of one order: status changes, calling and staff assignment. */
class OrderDetailActivity : BaseActivity(), OrderDetailUi.Actions {

    private lateinit var session: SessionStore
    private var hotelId = 0
    private var orderId = 0
    private var orderNumber = 0
    private var order: OrderDetail? = null

    private lateinit var progress: ProgressBar

    /**
     * Before the first load this uses the order number from the intent, and a missing or zero
     * number gives the generic call label. render later replaces it with displayNumber.
     */
    override fun topTitle(): String =
        if (orderNumber > 0) getString(R.string.order_number, orderNumber)
        else getString(R.string.call_order_label)

    override fun showBack(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        // If "hotel_id" is absent, the session's current hotel is used, and a missing order id
        // becomes 0. These extras are read before super.onCreate, so the fields are already set if
        // the base class reads topTitle during its own setup.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        orderId = intent.getIntExtra(EXTRA_ORDER, 0)
        orderNumber = intent.getIntExtra(EXTRA_ORDER_NUMBER, 0)
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_order_detail)
        progress = findViewById(R.id.progress)
        loadOrder()
    }

    /**
     * The finally block hides the progress bar, which also ends the spinner left visible by
     * updateStatus and assignTo after they succeed.
     */
    private fun loadOrder() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val loaded = withContext(Dispatchers.IO) {
                    ApiClient.get(session).order(hotelId, orderId).order
                }
                order = loaded
                render(loaded)
            } catch (e: Exception) {
                Toast.makeText(this@OrderDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    private fun render(order: OrderDetail) {
        setTopTitle(getString(R.string.order_number, order.displayNumber))
        OrderDetailUi.receivedLine(this, order)?.let { setTopSubtitle(it) }
        val (bg, fg) = StatusUi.orderColors(order.status)
        setTopBadge(StatusUi.orderLabel(this, order.status), bg, fg)
        OrderDetailUi.bind(findViewById(R.id.baseContent), order, this)
    }

    /**
     * The label becomes the dialog title, and the status is only sent after the user taps confirm.
     */
    override fun changeStatus(next: String, label: String) = confirmThen(label) { updateStatus(next) }

    override fun call(phone: String) {
        try {
            // ACTION_DIAL opens the dialer without placing the call. If no app handles it, the
            // catch shows the number in a toast instead.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)))
        } catch (_: Exception) {
            Toast.makeText(this, phone, Toast.LENGTH_LONG).show()
        }
    }

    override fun assign() = showAssignDialog()

    private fun confirmThen(actionLabel: String, run: () -> Unit) {
        val room = order?.room?.number
        // Example: with room 12 the message names the room. Without a room it uses displayNumber,
        // and with no loaded order it uses the call label.
        val who = room?.let { getString(R.string.order_room, it) }
            ?: order?.displayNumber?.let { getString(R.string.order_number, it) }
            ?: getString(R.string.call_order_label)
        AlertDialog.Builder(this)
            .setTitle(actionLabel)
            .setMessage(getString(R.string.order_confirm_msg, who))
            .setPositiveButton(R.string.confirm) { _, _ -> run() }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    private fun updateStatus(status: String) {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    ApiClient.get(session).updateOrderStatus(hotelId, orderId, OrderStatusRequest(status))
                }
                // loadOrder starts its own coroutine, so refreshOpenOrders runs without waiting
                // for the reload to finish.
                loadOrder()
                refreshOpenOrders()
            } catch (e: Exception) {
                progress.visibility = View.GONE
                Toast.makeText(this@OrderDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showAssignDialog() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val users = withContext(Dispatchers.IO) {
                    ApiClient.get(session).hotelUsers(hotelId).users.filter { it.is_active }
                }
                progress.visibility = View.GONE
                // An empty list of active users just hides the spinner and shows no dialog.
                if (users.isEmpty()) return@launch
                val current = order?.assigned_to?.id
                // Each entry is the user's name, followed by the localized role in parentheses
                // when the user has a role.
                val items = users.map { u -> "${u.name}${u.role?.let { " (${StatusUi.roleLabel(this@OrderDetailActivity, it)})" } ?: ""}" }.toTypedArray()
                // This is -1 when there is no assignee or the assignee is not among the active
                // users, so no item starts checked.
                val checked = users.indexOfFirst { it.id == current }
                AlertDialog.Builder(this@OrderDetailActivity)
                    .setTitle(if (current != null) R.string.reassign_member else R.string.assign_member)
                    .setSingleChoiceItems(items, checked) { dlg, which ->
                        dlg.dismiss()
                        // Choosing the current assignee only closes the dialog and sends nothing.
                        if (users[which].id != current) assignTo(users[which].id)
                    }
                    .setNegativeButton(R.string.action_cancel, null)
                    .show()
            } catch (e: Exception) {
                progress.visibility = View.GONE
                Toast.makeText(this@OrderDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun assignTo(staffId: Int) {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    ApiClient.get(session).assignOrder(hotelId, orderId, AssignRequest(staffId))
                }
                // The success toast appears before the reload finishes.
                Toast.makeText(this@OrderDetailActivity, getString(R.string.order_assigned_ok), Toast.LENGTH_SHORT).show()
                loadOrder()
            } catch (e: Exception) {
                progress.visibility = View.GONE
                Toast.makeText(this@OrderDetailActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * These keys must match the ones callers put in the intent. The hotel id uses the literal
     * "hotel_id" instead.
     */
    companion object {
        const val EXTRA_ORDER = "order_id"
        const val EXTRA_ORDER_NUMBER = "order_number"
    }
}
