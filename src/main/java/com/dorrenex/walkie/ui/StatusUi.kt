/*
 * Turns server strings for order, booking, role, room type and room status into localized labels,
 * and turns order and booking statuses into (background, text) color resource pairs. Label
 * functions hand back the raw string when nothing matches, so unknown values still display. The
 * color pairs feed tintPill, which styleHeaderBadge calls after it has set the pill background and
 * text appearance.
 */
package com.dorrenex.walkie.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import com.dorrenex.walkie.R
import java.util.Locale

/** Libellés + couleurs pour les statuts commande,
 *  réservation, les rôles, les types de chambre et les statuts de chambre. */
object StatusUi {

    /**
     * Matching is exact and case-sensitive, and "pending" shows the "new" label.
     */
    fun orderLabel(ctx: Context, status: String): String = when (status) {
        "in_progress" -> ctx.getString(R.string.st_in_progress)
        "pending" -> ctx.getString(R.string.st_new)
        "delivered" -> ctx.getString(R.string.st_delivered)
        "cancelled" -> ctx.getString(R.string.st_cancelled)
        else -> status
    }

    /** (fond, texte) selon le statut de commande. */
    fun orderColors(status: String): Pair<Int, Int> = when (status) {
        "delivered" -> R.color.role_default_bg to R.color.role_default_text
        "pending" -> R.color.status_new_bg to R.color.status_new_text
        "in_progress" -> R.color.status_active_bg to R.color.status_active_text
        else -> R.color.surfaceVariant to R.color.text_muted
    }

    /**
     * Only pending and in_progress count as open; delivered, cancelled and any other status do
     * not.
     */
    fun orderIsOpen(status: String): Boolean = status == "pending" || status == "in_progress"

    fun bookingLabel(ctx: Context, status: String): String = when (status) {
        "confirmed" -> ctx.getString(R.string.bk_confirmed)
        "cancelled" -> ctx.getString(R.string.bk_cancelled)
        else -> status
    }

    /** (fond, texte) selon le statut de réservation. */
    fun bookingColors(status: String): Pair<Int, Int> = when (status) {
        "confirmed" -> R.color.role_default_bg to R.color.role_default_text
        "cancelled" -> R.color.sub_expired_bg to R.color.sub_expired_text
        else -> R.color.surfaceVariant to R.color.text_muted
    }

    /**
     * The role is lowercased with the root locale before matching, so "MANAGER" matches too; an
     * unknown role such as "night_auditor" becomes "Night auditor", because underscores turn into
     * spaces and the first character is uppercased.
     */
    fun roleLabel(ctx: Context, role: String): String = when (role.lowercase(Locale.ROOT)) {
        "receptionist" -> ctx.getString(R.string.role_receptionist)
        "manager" -> ctx.getString(R.string.role_manager)
        "staff" -> ctx.getString(R.string.role_staff)
        "owner" -> ctx.getString(R.string.role_owner)
        "admin_hotel" -> ctx.getString(R.string.role_admin_hotel)
        else -> role.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }

    /**
     * Lowercased before matching; an unknown type is returned with its original case.
     */
    fun roomTypeLabel(ctx: Context, type: String): String = when (type.lowercase(Locale.ROOT)) {
        "single" -> ctx.getString(R.string.room_type_single)
        "double" -> ctx.getString(R.string.room_type_double)
        "twin" -> ctx.getString(R.string.room_type_twin)
        "suite" -> ctx.getString(R.string.room_type_suite)
        "family" -> ctx.getString(R.string.room_type_family)
        "deluxe" -> ctx.getString(R.string.room_type_deluxe)
        "standard" -> ctx.getString(R.string.room_type_standard)
        "penthouse" -> ctx.getString(R.string.room_type_penthouse)
        else -> type
    }

    /**
     * Unlike roles and room types, room statuses match case-sensitively.
     */
    fun roomStatusLabel(ctx: Context, status: String): String = when (status) {
        "available" -> ctx.getString(R.string.room_status_available)
        "occupied" -> ctx.getString(R.string.room_status_occupied)
        "maintenance" -> ctx.getString(R.string.room_status_maintenance)
        else -> status
    }

    /** Teinte le fond du TextView et fixe la couleur du texte. */
    fun tintPill(tv: TextView, bgColorRes: Int, textColorRes: Int) {
        // Expects the view to have a background; mutate keeps the tint from reaching other views
        // that share the same drawable state.
        val bg = tv.background.mutate()
        bg.setTint(ContextCompat.getColor(tv.context, bgColorRes))
        tv.background = bg
        tv.setTextColor(ContextCompat.getColor(tv.context, textColorRes))
    }

    /**
     * Met en forme un badge d'en-tête : pastille colorée, apparence de badge,
     * non cliquable, hauteur ajustée au contenu.
     */
    fun styleHeaderBadge(badge: TextView, text: CharSequence, bgColorRes: Int, textColorRes: Int) {
        val density = badge.resources.displayMetrics.density
        badge.visibility = View.VISIBLE
        badge.text = text
        badge.setOnClickListener(null)
        badge.isClickable = false
        badge.setBackgroundResource(R.drawable.pill)
        // The text appearance goes before tintPill, so the text color set there wins over any
        // color in the style.
        TextViewCompat.setTextAppearance(badge, R.style.TextAppearance_Rapido_Badge)
        tintPill(badge, bgColorRes, textColorRes)
        // Clearing minHeight and using WRAP_CONTENT lets the height follow the text plus padding.
        badge.minHeight = 0
        badge.updateLayoutParams<ViewGroup.LayoutParams> { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        // Padding is set after the background, which can replace it; at density 2.0 this gives 24
        // px across and 12 px down, truncated by toInt.
        val ph = (12 * density).toInt() // marges internes 12 dp × 6 dp
        val pv = (6 * density).toInt()
        badge.setPadding(ph, pv, ph, pv)
    }
}
