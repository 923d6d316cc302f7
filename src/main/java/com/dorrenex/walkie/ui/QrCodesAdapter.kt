/*
 * Holds the current list of QR codes and binds each one to an item_qr row. submit replaces the
 * whole list and redraws every row. Each row's click passes its QrCode to the callback given to
 * the constructor.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.QrCode

/** Binds QR registry rows (title, target meta, scan count, active badge). */
class QrCodesAdapter(private val onClick: (QrCode) -> Unit) :
    RecyclerView.Adapter<QrCodesAdapter.VH>() {

    private var codes: List<QrCode> = emptyList()

    fun submit(list: List<QrCode>) {
        // The list is swapped by reference with no diffing, so notifyDataSetChanged must redraw
        // every visible row.
        codes = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_qr, parent, false)
        return VH(view)
    }

    override fun getItemCount() = codes.size

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(codes[position], onClick)

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val label: TextView = itemView.findViewById(R.id.qrLabel)
        private val meta: TextView = itemView.findViewById(R.id.qrMeta)
        private val scans: TextView = itemView.findViewById(R.id.qrScans)
        private val active: TextView = itemView.findViewById(R.id.qrActive)

        fun bind(qr: QrCode, onClick: (QrCode) -> Unit) {
            val ctx = itemView.context
            // A null, empty or whitespace-only label falls back to the raw code. For example, a
            // label of "  " shows qr.code instead.
            label.text = qr.label?.takeIf { it.isNotBlank() } ?: qr.code
            // listOfNotNull drops missing parts. A code with type but no room shows just the type,
            // and one with neither shows an empty line.
            meta.text = listOfNotNull(qr.type, qr.room?.number?.let {
                ctx.getString(R.string.order_room, it)
            }).joinToString("  ·  ")
            scans.text = ctx.getString(R.string.scans_count, qr.scan_count)
            active.text = ctx.getString(if (qr.is_active) R.string.active else R.string.inactive)
            // Active codes get the default role colors, and inactive ones get the muted surface
            // and text colors.
            StatusUi.tintPill(active,
                if (qr.is_active) R.color.role_default_bg else R.color.surfaceVariant,
                if (qr.is_active) R.color.role_default_text else R.color.text_muted)
            // The listener is set again on every bind, so a recycled row reports the code it
            // currently shows.
            itemView.setOnClickListener { onClick(qr) }
        }
    }
}
