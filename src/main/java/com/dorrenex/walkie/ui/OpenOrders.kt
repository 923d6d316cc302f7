package com.dorrenex.walkie.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.OrderCounts

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

/**
 * Open-orders counts per hotel, cached in one place so every view showing
 * the figure reads the same value.
 */
object OpenOrders {

    /** Refresh interval for the open-orders counts, in milliseconds. */
    const val REFRESH_MS = 20_000L

    /**
     * Concurrent map because fetch can run from several callers at once while views read cached().
     */
    private val byHotel = ConcurrentHashMap<Int, OrderCounts>()

    fun cached(hotelId: Int): OrderCounts? = byHotel[hotelId]

    /**
     * Refreshes and returns the counts. An HTTP error drops the cached value;
     * any other failure keeps the last known one.
     */
    suspend fun fetch(session: SessionStore, hotelId: Int): OrderCounts? {
        // A non-positive id means no hotel: null is returned with no request, and the cache is
        // left as it is.
        if (hotelId <= 0) return null
        try {
            val counts = withContext(Dispatchers.IO) {
                ApiClient.get(session).orderCounts(hotelId)
            }
            byHotel[hotelId] = counts
        } catch (e: HttpException) {
            byHotel.remove(hotelId)
        } catch (_: Exception) {
            // keep last known value
        }
        // Read back from the map so every path returns the same value that cached() now gives.
        return byHotel[hotelId]
    }

    fun clear() = byHotel.clear()

    /** "7 open" / "No open orders". */
    fun summary(ctx: Context, counts: OrderCounts): String =
        if (counts.open == 0) {
            ctx.getString(R.string.open_orders_none)
        } else {
            ctx.resources.getQuantityString(R.plurals.open_orders, counts.open, counts.open)
        }

    /** "3 new · 4 in progress", listing only the non-zero buckets. */
    fun breakdown(ctx: Context, counts: OrderCounts): String {
        val parts = listOfNotNull(
            counts.pending.takeIf { it > 0 }?.let {
                ctx.resources.getQuantityString(R.plurals.open_orders_new, it, it)
            },
            counts.in_progress.takeIf { it > 0 }?.let {
                ctx.getString(R.string.open_orders_in_progress, it)
            },
        )
        // Returns an empty string when both buckets are zero.
        return parts.joinToString(" · ")
    }

    /**
     * Paints an open-orders pill: hidden without counts, otherwise the count
     * (capped at "99+") with the summary and breakdown as content description.
     */
    fun renderPill(pill: View?, counts: OrderCounts?) {
        if (pill == null) return
        if (counts == null) {
            pill.visibility = View.GONE
            return
        }
        pill.visibility = View.VISIBLE
        // Activated only while something is open, so the pill can be styled differently at zero.
        pill.isActivated = counts.open > 0
        pill.findViewById<TextView>(R.id.ordersPillCount).text =
            if (counts.open > 99) "99+" else counts.open.toString()
        // Blank parts are dropped so a zero breakdown leaves no trailing ", ".
        pill.contentDescription = listOf(
            summary(pill.context, counts),
            breakdown(pill.context, counts),
        ).filter { it.isNotBlank() }.joinToString(", ")
    }
}
