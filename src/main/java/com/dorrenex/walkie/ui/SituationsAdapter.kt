/*
 * Shows urgence situations as rows with a title and an active or inactive label, and sends each
 * tapped row's situation to onClick. Callers push data through submit, which replaces the
 * adapter's own list; binding then reads that list by position.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.UrgenceSituation

class SituationsAdapter(private val onClick: (UrgenceSituation) -> Unit) :
    RecyclerView.Adapter<SituationsAdapter.VH>() {

    private val items: MutableList<UrgenceSituation> = mutableListOf()

    fun submit(list: List<UrgenceSituation>) {
        // The list is copied, so later changes to the caller's list stay hidden until submit runs
        // again; every row is redrawn, with no diffing.
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.sitTitle)
        val status: TextView = view.findViewById(R.id.sitStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_situation, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val s = items[position]
        val ctx = holder.itemView.context
        // A null title falls back to the id, e.g. id 42 shows "#42".
        holder.title.text = s.title ?: "#${s.id}"
        holder.status.text = ctx.getString(if (s.is_active) R.string.active else R.string.inactive)
        holder.itemView.setOnClickListener { onClick(s) }
    }

    override fun getItemCount(): Int = items.size
}
