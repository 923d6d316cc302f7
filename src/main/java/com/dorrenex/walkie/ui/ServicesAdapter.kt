/*
 * Binds each service to a row that shows its localized name, a line with price and product count,
 * and an active or inactive pill. ServicesActivity pushes the whole list and the display language
 * through submit, and a tap on any row reports that row's service back through onClick.
 */
package com.dorrenex.walkie.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.Service

class ServicesAdapter(private val onClick: (Service) -> Unit) : RecyclerView.Adapter<ServicesAdapter.VH>() {

    private var services: List<Service> = emptyList()
    private var lang: String = "en"

    fun submit(list: List<Service>, lang: String) {
        services = list
        this.lang = lang
        // Every row is rebound, so a language change also reaches rows already on screen.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false))

    override fun getItemCount() = services.size

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(services[position], lang, onClick)

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.serviceName)
        private val meta: TextView = itemView.findViewById(R.id.serviceMeta)
        private val active: TextView = itemView.findViewById(R.id.serviceActive)

        fun bind(service: Service, lang: String, onClick: (Service) -> Unit) {
            val ctx = itemView.context
            name.text = localized(service.names, service.name, lang)
            meta.text = buildList {
                // Price and currency are joined with a space and dropped when both are null; with
                // price 12, currency EUR and 3 products, the line reads "12 EUR  ·  3" followed by
                // the service_products string.
                listOfNotNull(service.price, service.currency).joinToString(" ").takeIf { it.isNotBlank() }?.let { add(it) }
                if (service.products.isNotEmpty()) add("${service.products.size} ${ctx.getString(R.string.service_products)}")
            }.joinToString("  ·  ")
            active.text = ctx.getString(if (service.is_active) R.string.active else R.string.inactive)
            // Active services get the default role colours and inactive ones get muted colours.
            val (bg, text) = if (service.is_active) R.color.role_default_bg to R.color.role_default_text
            else R.color.surfaceVariant to R.color.text_muted
            StatusUi.tintPill(active, bg, text)
            // The listener is set on each bind because a recycled view would otherwise report the
            // service it showed before.
            itemView.setOnClickListener { onClick(service) }
        }
    }
}
