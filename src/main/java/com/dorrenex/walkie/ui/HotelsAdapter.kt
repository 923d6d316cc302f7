/*
 * Binds a RecyclerView of hotel cards, each showing name, location, role pill, current-hotel
 * marker, subscription pill, contact rows, an open-orders strip and, for owner and admin_hotel
 * roles, a foldable statistics panel. Data arrives through three submit methods, each replacing
 * part of the adapter state and rebinding every row. onBindViewHolder then passes each hotel's
 * entry from every map to VH.bind and VH.bindOpenOrders. Fold state and chosen period live in
 * adapter-owned collections that VH changes directly from click listeners, so they outlast
 * recycling and later submits. Taps reach the caller only through the constructor callbacks.
 */
package com.dorrenex.walkie.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.Hotel
import com.dorrenex.walkie.network.HotelStats
import com.dorrenex.walkie.network.HotelSubStatus
import com.dorrenex.walkie.network.OrderCounts

/**
 * Liste des hôtels. Le tap carte et « Ouvrir l'hôtel » déclenchent [onClick].
 * Le bouton « Statistiques » replie le panneau : sélecteur Semaine/Mois + bloc
 * [HotelStatsView], par période.
 */
class HotelsAdapter(
    private val onClick: (Hotel) -> Unit,
    // Rappels du bloc stats : avis (hôtel + période courante) et réclamations.
    private val onFeedback: (hotelId: Int, period: String) -> Unit,
    private val onReclamations: (hotelId: Int) -> Unit,
    // Tap sur le bandeau des commandes en cours. Défaut no-op pour ne pas
    // imposer le câblage à l'appelant.
    private val onOrders: (Hotel) -> Unit = {},
) : RecyclerView.Adapter<HotelsAdapter.VH>() {

    // Row order and item count come from this list; the maps below are looked up by hotel id, so a
    // hotel with no entry simply gets null.
    private var hotels: List<Hotel> = emptyList()
    private var subs: Map<Int, HotelSubStatus> = emptyMap()
    // Only the card whose hotel id equals this value shows the current indicator; until submit is
    // called it is 0.
    private var currentHotelId = 0
    // Outer key is the hotel id, inner key the period string ("week" or "month") that
    // renderStatsPanel looks up.
    private var stats: Map<Int, Map<String, HotelStats>> = emptyMap()
    // Décomptes de commandes en cours par hôtel ; pilote le bandeau de la carte.
    private var openOrders: Map<Int, OrderCounts> = emptyMap()

    /** Période choisie par hôtel (persiste pendant la session). Défaut : semaine. */
    private val periodByHotel = mutableMapOf<Int, String>()
    /** Hôtels dont le panneau de stats est déplié (persiste pendant la session).
     *  Replié par défaut. */
    private val statsOpen = mutableSetOf<Int>()

    // Replaces hotels, subscriptions and current id together and rebinds everything; periodByHotel
    // and statsOpen are left alone, so open panels and chosen periods carry over.
    @SuppressLint("NotifyDataSetChanged")
    fun submit(hotels: List<Hotel>, subs: Map<Int, HotelSubStatus>, currentHotelId: Int) {
        this.hotels = hotels
        this.subs = subs
        this.currentHotelId = currentHotelId
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitOpenOrders(counts: Map<Int, OrderCounts>) {
        // Map equality compares contents, so resubmitting identical counts skips a full rebind.
        if (counts == openOrders) return
        openOrders = counts
        notifyDataSetChanged()
    }

    // Unlike submitOpenOrders there is no equality check: every call rebinds all rows.
    @SuppressLint("NotifyDataSetChanged")
    fun submitStats(stats: Map<Int, Map<String, HotelStats>>) {
        this.stats = stats
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_hotel, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int = hotels.size

    // The adapter's mutable period map and open set are passed by reference, so clicks handled
    // inside the holder update state that later binds read back.
    override fun onBindViewHolder(holder: VH, position: Int) {
        val hotel = hotels[position]
        holder.bind(
            hotel,
            subs[hotel.id],
            currentHotelId,
            stats[hotel.id],
            periodByHotel,
            statsOpen,
            onClick,
            onFeedback,
            onReclamations
        )
        holder.bindOpenOrders(hotel, openOrders[hotel.id], onOrders)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.hotelName)
        private val location: TextView = itemView.findViewById(R.id.hotelLocation)
        private val locationRow: View = itemView.findViewById(R.id.locationRow)
        private val roleBadge: TextView = itemView.findViewById(R.id.roleBadge)
        private val currentIndicator: View = itemView.findViewById(R.id.currentIndicator)
        private val subBadge: TextView = itemView.findViewById(R.id.subBadge)
        private val emailRow: View = itemView.findViewById(R.id.emailRow)
        private val email: TextView = itemView.findViewById(R.id.hotelEmail)
        private val phoneRow: View = itemView.findViewById(R.id.phoneRow)
        private val phone: TextView = itemView.findViewById(R.id.hotelPhone)
        private val statsToggle: MaterialButton = itemView.findViewById(R.id.statsToggle)
        private val openHotel: View = itemView.findViewById(R.id.openHotel)
        private val statsPanel: View = itemView.findViewById(R.id.statsPanel)
        private val chipWeek: TextView = itemView.findViewById(R.id.chipWeek)
        private val chipMonth: TextView = itemView.findViewById(R.id.chipMonth)
        private val statsView: HotelStatsView = itemView.findViewById(R.id.statsView)
        private val openOrdersStrip: View = itemView.findViewById(R.id.openOrders)
        private val openOrdersText: TextView = itemView.findViewById(R.id.openOrdersText)
        private val openOrdersDetail: TextView = itemView.findViewById(R.id.openOrdersDetail)

        /**
         * Called after bind on every bind, so the strip always reflects the latest openOrders for
         * the hotel now in this recycled holder.
         */
        fun bindOpenOrders(hotel: Hotel, counts: OrderCounts?, onOrders: (Hotel) -> Unit) {
            val ctx = itemView.context
            if (counts == null) {
                // Pas de décompte : bandeau masqué.
                openOrdersStrip.visibility = View.GONE
                return
            }
            openOrdersStrip.visibility = View.VISIBLE
            // The strip stays visible when open is 0; only the activated state drops, so a hotel
            // with counts but nothing open still shows its summary.
            openOrdersStrip.isActivated = counts.open > 0 // état « commandes en cours »
            openOrdersText.text = OpenOrders.summary(ctx, counts)
            val detail = OpenOrders.breakdown(ctx, counts)
            openOrdersDetail.text = detail
            // A blank breakdown hides the detail line instead of leaving an empty gap.
            openOrdersDetail.visibility = if (detail.isBlank()) View.GONE else View.VISIBLE
            // The listener is reassigned on each bind so a recycled holder reports the hotel it
            // now shows.
            openOrdersStrip.setOnClickListener { onOrders(hotel) }
        }

        fun bind(
            hotel: Hotel,
            sub: HotelSubStatus?,
            currentHotelId: Int,
            periodStats: Map<String, HotelStats>?,
            periodState: MutableMap<Int, String>,
            statsOpen: MutableSet<Int>,
            onClick: (Hotel) -> Unit,
            onFeedback: (hotelId: Int, period: String) -> Unit,
            onReclamations: (hotelId: Int) -> Unit
        ) {
            val ctx: Context = itemView.context
            name.text = hotel.name

            // Ville, Pays.
            val loc = listOfNotNull(hotel.city, hotel.country)
                .joinToString(", ")
            // With city null and country "France", loc is "France"; with both null it is "" and
            // the whole row is hidden.
            if (loc.isNotEmpty()) {
                locationRow.visibility = View.VISIBLE
                location.text = loc
            } else {
                locationRow.visibility = View.GONE
            }

            // Pastille de rôle : texte capitalisé, couleur selon le rôle.
            val role = hotel.role ?: "staff"
            // A null role is treated as "staff", so the pill reads "Staff"; matching is on the
            // lowercased role, so "OWNER" still gets owner colours and any unknown role gets the
            // default ones.
            roleBadge.text = role.replaceFirstChar { it.uppercase() }
            val (bg, fg) = when (role.lowercase()) {
                "owner" -> R.color.role_owner_bg to R.color.role_owner_text
                "manager" -> R.color.role_manager_bg to R.color.role_manager_text
                else -> R.color.role_default_bg to R.color.role_default_text
            }
            roleBadge.tintPill(bg, fg)

            // Indicateur « hôtel courant ».
            currentIndicator.visibility = if (hotel.id == currentHotelId) View.VISIBLE else View.GONE

            // Sous-ligne d'abonnement (pastille colorée).
            subBadge.bindSubBadge(hotel, sub)

            // Text is set to "" rather than left alone so a recycled card never keeps the previous
            // hotel's email or phone.
            email.text = hotel.email ?: ""
            emailRow.visibility = if (hotel.email.isNullOrEmpty()) View.GONE else View.VISIBLE
            phone.text = hotel.phone ?: ""
            phoneRow.visibility = if (hotel.phone.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Tap sur la carte ou sur « Ouvrir l'hôtel » → onClick.
            itemView.setOnClickListener { onClick(hotel) }
            // The button repeats the card tap so both reach the same onClick.
            openHotel.setOnClickListener { onClick(hotel) }

            // --- Statistiques : réservées à owner/admin_hotel ---
            val canSeeStats = role.lowercase() in listOf("owner", "admin_hotel")
            statsToggle.visibility = if (canSeeStats) View.VISIBLE else View.GONE
            // Returning here hides the panel, so a holder recycled from an owner card cannot keep
            // its panel open for a staff hotel.
            if (!canSeeStats) {
                statsPanel.visibility = View.GONE
                return
            }

            // Replie/déplie le panneau depuis le bouton. Le chevron pointe dans le
            // sens de l'action.
            fun bindStatsFold(open: Boolean) {
                statsToggle.setIconResource(
                    if (open) R.drawable.ic_expand_less else R.drawable.ic_expand_more
                )
                // Énonce l'état du bouton (déplié/replié) — le chevron seul ne suffit
                // pas pour l'annonce TalkBack.
                ViewCompat.setStateDescription(
                    statsToggle,
                    ctx.getString(if (open) R.string.state_expanded else R.string.state_collapsed)
                )
                statsPanel.visibility = if (open) View.VISIBLE else View.GONE
                if (open) {
                    // The panel is only rendered when shown, so chips and the stats view are not
                    // touched for folded cards.
                    renderStatsPanel(
                        hotel.id, periodStats, periodState, onFeedback, onReclamations
                    )
                }
            }
            // Toggles only this holder without notifying the adapter; the shared set is the source
            // of truth on the next bind.
            statsToggle.setOnClickListener {
                // remove returns true when the id was present, closing the panel; otherwise the id
                // is added, opening it.
                if (!statsOpen.remove(hotel.id)) statsOpen.add(hotel.id)
                bindStatsFold(statsOpen.contains(hotel.id))
            }
            // Initial state comes from the shared set, so a panel opened earlier is still open
            // after scrolling or a resubmit.
            bindStatsFold(statsOpen.contains(hotel.id))
        }

        private fun renderStatsPanel(
            hotelId: Int,
            periodStats: Map<String, HotelStats>?,
            periodState: MutableMap<Int, String>,
            onFeedback: (hotelId: Int, period: String) -> Unit,
            onReclamations: (hotelId: Int) -> Unit
        ) {
            // With no stored choice the week period is shown, matching the week chip being styled
            // as selected.
            val period = periodState[hotelId] ?: "week"
            chipWeek.styleChip(period == "week")
            chipMonth.styleChip(period == "month")
            // A chip tap stores the period and re-renders in place with the periodStats captured
            // at bind time; the adapter is not notified.
            chipWeek.setOnClickListener {
                periodState[hotelId] = "week"
                renderStatsPanel(hotelId, periodStats, periodState, onFeedback, onReclamations)
            }
            chipMonth.setOnClickListener {
                periodState[hotelId] = "month"
                renderStatsPanel(hotelId, periodStats, periodState, onFeedback, onReclamations)
            }

            // period is fixed for this render, and each render resets the listener, so feedback
            // always receives the period currently selected.
            statsView.setOnFeedback { onFeedback(hotelId, period) }
            statsView.setOnReclamations { onReclamations(hotelId) }
            // A missing hotel entry or missing period both pass null to the stats view.
            statsView.render(periodStats?.get(period))
        }

        /** Chip Semaine/Mois : actif = plein primaire, inactif = neutre. */
        private fun TextView.styleChip(selected: Boolean) {
            val ctx = context
            // mutate gives this view its own drawable, so tinting one chip does not recolour other
            // views that share the same background resource.
            background.mutate().setTint(
                ContextCompat.getColor(
                    ctx,
                    if (selected) R.color.primary else R.color.surfaceVariant
                )
            )
            setTextColor(
                ContextCompat.getColor(
                    ctx,
                    if (selected) R.color.on_primary else R.color.text_secondary
                )
            )
        }

        /**
         * Résout l'état d'abonnement d'un hôtel en pastille colorée.
         *  - sub null ou rôle staff → pas de pastille ;
         *  - inactif → sub_expired ;
         *  - rôle manager → sub_expiring (≤ 10 j) ou rien ;
         *  - abonnement d'essai (type == "trial") → sub_trial_days ;
         *  - autrement → sub_active_days ;
         *  sans jours restants, l'essai et l'actif affichent sub_active.
         */
        private fun TextView.bindSubBadge(hotel: Hotel, sub: HotelSubStatus?) {
            // Lowercased like bind's role check, so "Staff" or a null role also hide the pill.
            val role = (hotel.role ?: "staff").lowercase()
            if (sub == null || role == "staff") {
                visibility = View.GONE
                return
            }

            // null when the subscription object is missing or has no remaining-day count; the
            // label branches below fall back to sub_active then.
            val days = sub.subscription?.days_remaining
            val ctx = itemView.context
            // Branch order matters: an inactive subscription shows expired even for a manager; an
            // active manager with days 3 gets sub_expiring, with days 11 or null gets null and the
            // pill is hidden; an active trial with null days shows sub_active in trial colours.
            val badge: Triple<String, Int, Int>? = when {
                !sub.active -> Triple(
                    ctx.getString(R.string.sub_expired),
                    R.color.sub_expired_bg,
                    R.color.sub_expired_text
                )
                role == "manager" -> {
                    // The bound is inclusive, so exactly 10 days left still shows the expiring
                    // pill, as do 0 or negative values.
                    if (days != null && days <= 10) {
                        Triple(
                            ctx.getString(R.string.sub_expiring, days),
                            R.color.role_manager_bg,
                            R.color.role_manager_text
                        )
                    } else null
                }
                sub.subscription?.type == "trial" -> {
                    val label = if (days != null) ctx.getString(R.string.sub_trial_days, days)
                    else ctx.getString(R.string.sub_active)
                    Triple(label, R.color.sub_trial_bg, R.color.sub_trial_text)
                }
                else -> {
                    val label = if (days != null) ctx.getString(R.string.sub_active_days, days)
                    else ctx.getString(R.string.sub_active)
                    Triple(label, R.color.role_default_bg, R.color.role_default_text)
                }
            }

            // Visibility is set on both paths so a recycled holder never keeps a pill from a
            // previous hotel.
            if (badge == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = "●  ${badge.first}"
                tintPill(badge.second, badge.third)
            }
        }

        /** Applique une couleur de fond (drawable pill) + couleur de texte. */
        private fun TextView.tintPill(bgColorRes: Int, textColorRes: Int) {
            val ctx = context
            // The mutated drawable is assigned back as the background, so only this view is
            // tinted.
            background = background.mutate().apply {
                setTint(ContextCompat.getColor(ctx, bgColorRes))
            }
            setTextColor(ContextCompat.getColor(ctx, textColorRes))
        }
    }
}
