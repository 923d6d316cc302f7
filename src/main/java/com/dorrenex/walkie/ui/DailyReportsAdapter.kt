/*
 * Renders daily report summaries as rows, each with a formatted date and a line of four counts.
 * submit swaps in the whole list and redraws every row, with no diffing. The click callback given
 * to the adapter is passed into each holder. It is rebound on every bind, so a recycled row always
 * reports the item it currently shows.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.DailyReportSummary
import java.text.SimpleDateFormat
import java.util.Locale

class DailyReportsAdapter(private val onClick: (DailyReportSummary) -> Unit) :
    RecyclerView.Adapter<DailyReportsAdapter.VH>() {

    private var items: List<DailyReportSummary> = emptyList()

    fun submit(list: List<DailyReportSummary>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
        LayoutInflater.from(parent.context).inflate(R.layout.item_daily_report, parent, false), onClick)

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    class VH(itemView: View, private val onClick: (DailyReportSummary) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        private val date: TextView = itemView.findViewById(R.id.repDate)
        private val summary: TextView = itemView.findViewById(R.id.repSummary)

        fun bind(r: DailyReportSummary) {
            val ctx = itemView.context
            date.text = pretty(r.date)
            // Builds four count-label pairs joined by a spaced middle dot. For example, 3 orders
            // with 0 of the rest gives "3 " plus the orders label, followed by the three zero
            // counts with their labels.
            summary.text = listOf(
                "${r.orders} ${ctx.getString(R.string.opt_orders)}",
                "${r.reclamations} ${ctx.getString(R.string.nav_reclamation)}",
                "${r.urgences} ${ctx.getString(R.string.nav_urgence)}",
                "${r.feedbacks} ${ctx.getString(R.string.stats_feedback)}",
            ).joinToString("  ·  ")
            // Reset on each bind because holders are recycled across positions.
            itemView.setOnClickListener { onClick(r) }
        }

        // Reads a yyyy-MM-dd string and formats it in the device locale as full weekday, day,
        // short month and year. A null date shows a dash, and text that cannot be parsed is shown
        // as given.
        private fun pretty(iso: String?): String {
            if (iso == null) return "—"
            return try {
                val d = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(iso)
                SimpleDateFormat("EEEE, d MMM yyyy", Locale.getDefault()).format(d!!)
            } catch (e: Exception) { iso }
        }
    }
}
