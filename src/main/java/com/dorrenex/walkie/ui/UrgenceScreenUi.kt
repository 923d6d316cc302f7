/*
 * Fills the fullscreen urgence view from one UrgenceItem, and can be called again on the same root
 * to rebind it. bind works out once whether the urgence is a call and passes that, with the
 * ringing flag, to the header, the status line and the controls. Small helpers build plain strings
 * for the headline, accent and detail lines, and setOrHide hides any that come out blank.
 * bindControls then toggles the ring row against the action row and sizes the foot spacer from
 * whichever buttons are still visible. The object keeps no state between calls beyond its
 * constants.
 */
package com.dorrenex.walkie.ui

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.UrgenceItem
import com.dorrenex.walkie.network.UrgenceOrder

/**
 * Renders one urgence as the fullscreen alert screen. Headline = the situation (call type,
 * else the situation title); accent = room / service / slot / who; lines = the order items,
 * the reservation details or the subject; the reclamation description goes into the quote card.
 * The bottom controls swap between the ring row (reject/answer or acknowledge/take) and the
 * regular action row depending on whether the screen is ringing and the urgence is a call.
 */
object UrgenceScreenUi {

    /**
     * Caps the order item rows; the total line is added after the cap, so up to five lines can
     * show.
     */
    private const val MAX_LINES = 4

    /**
     * Only these three call_type values count as calls; any other value, or null, is rendered as
     * an alert.
     */
    private val CALL_TYPES = setOf(
        "order",
        "reservation",
        "reclamation",
    )

    /**
     * A null call_type is not in the set, so it yields false.
     */
    fun isCall(u: UrgenceItem): Boolean = u.call_type in CALL_TYPES

    fun bind(root: View, u: UrgenceItem, ringing: Boolean) {
        val ctx = root.context
        val call = isCall(u)
        // A ringing alert does not count as an incoming call here, so it keeps the type label
        // header.
        bindHeader(root, u, incomingCall = ringing && call)
        val icon = root.findViewById<View>(R.id.callHero)
        if (call) CallHero.showLogo(icon) else CallHero.showAlert(icon)

        root.findViewById<TextView>(R.id.urgSituation).text = title(ctx, u)
        setOrHide(root.findViewById(R.id.urgAccent), accent(ctx, u))
        setOrHide(root.findViewById(R.id.urgLines), lines(ctx, u))

        // Empty when there is no reclamation or no description, or when the description is only
        // whitespace.
        val quote = u.reclamation?.description?.trim().orEmpty()
        root.findViewById<TextView>(R.id.urgQuote).apply {
            visibility = if (quote.isEmpty()) View.GONE else View.VISIBLE
            // The text is set even when the view is hidden, using the format with an empty quote.
            text = ctx.getString(R.string.quote_format, quote)
            // Reuses the existing drawable on rebind instead of building a new one each time.
            if (background !is QuoteCardDrawable) background = QuoteCardDrawable(ctx)
        }

        root.findViewById<TextView>(R.id.urgStatus).apply {
            val statusWord = ctx.getString(
                if (u.status == "closed") R.string.urgence_closed
                else R.string.urgence_pending
            )
            val who = u.assigned_to_name
                ?.let { ctx.getString(R.string.urgence_assigned_to, it) }
                ?: ctx.getString(R.string.urgence_unassigned)
            // Two parts joined with a middle dot: the closed or pending word, then the assignee or
            // the unassigned text.
            text = "$statusWord · $who"
            // Hidden while an incoming call is ringing.
            visibility = if (ringing && call) View.GONE else View.VISIBLE
        }

        bindControls(root, u, ringing, call)
    }

    private fun bindHeader(root: View, u: UrgenceItem, incomingCall: Boolean) {
        val ctx = root.context
        // A null or blank hotel name falls back to the app name.
        val hotel = u.hotel_name?.takeIf { it.isNotBlank() } ?: ctx.getString(R.string.app_name)
        root.findViewById<TextView>(R.id.urgHeader).text = if (incomingCall) {
            ctx.getString(R.string.call_incoming_from, hotel)
        } else {
            val label = ctx.getString(
                when (u.call_type) {
                    "order" -> R.string.call_order_label
                    "reservation" -> R.string.call_reservation_label
                    "reclamation" -> R.string.nav_reclamation
                    else -> R.string.urgence_label
                }
            )
            "$label · $hotel"
        }
    }

    // Headline: the call type, else the situation title, else the voice-message fallback.
    private fun title(ctx: Context, u: UrgenceItem): String = when (u.call_type) {
        "order" -> ctx.getString(R.string.call_new_order)
        "reservation" -> ctx.getString(R.string.call_new_reservation)
        "reclamation" -> ctx.getString(R.string.call_new_reclamation)
        else -> u.situation_title?.takeIf { it.isNotBlank() }
            ?: ctx.getString(R.string.urgence_voice_message)
    }

    /** Room · service · time, taken from the first attached order, reservation or reclamation. */
    private fun accent(ctx: Context, u: UrgenceItem): String {
        val parts = mutableListOf<String>()
        val order = u.order
        val reservation = u.reservation
        val reclamation = u.reclamation
        when {
            // The first non-null attachment wins: an order hides any reservation or reclamation,
            // and declared_by is used only when none is attached.
            order != null -> order.let { o ->
                o.room_number?.takeIf { it.isNotBlank() }?.let { parts += ctx.getString(R.string.order_room, it) }
                (serviceOf(o) ?: o.guest_name?.takeIf { it.isNotBlank() })?.let { parts += it }
            }
            reservation != null -> reservation.let { r ->
                r.service_name?.takeIf { it.isNotBlank() }?.let { parts += it }
                (r.slot_label ?: r.slot_time)?.let { parts += it }
            }
            reclamation != null -> reclamation.let { rc ->
                rc.room_number?.takeIf { it.isNotBlank() }?.let { parts += ctx.getString(R.string.order_room, it) }
                rc.guest_name?.takeIf { it.isNotBlank() }?.let { parts += it }
            }
            else -> u.declared_by?.takeIf { it.isNotBlank() }?.let {
                parts += ctx.getString(R.string.urgence_from) + " " + it
            }
        }
        // No matching fields gives an empty string, which setOrHide hides. Two parts give "room
        // text · service".
        return parts.joinToString(" · ")
    }

    private fun lines(ctx: Context, u: UrgenceItem): String {
        // Returns early, so reservation and reclamation lines are built only when there is no
        // order.
        u.order?.let { o ->
            val rows = if (o.items.isNotEmpty()) {
                // A row with neither a product nor a service name shows a dash.
                o.items.map { i ->
                    val name = i.product_name?.takeIf { it.isNotBlank() }
                        ?: i.service_name?.takeIf { it.isNotBlank() }
                        ?: "—"
                    ctx.getString(R.string.item_times, name, i.quantity)
                }
            } else {
                // The summary stands in only when the item list is empty.
                o.items_summary
            }
            val total = o.total?.takeIf { it.isNotBlank() }
                ?.let { ctx.getString(R.string.call_total, it, o.currency ?: "") }
            // The size check uses the full row count before the cap. One item gives only that row.
            // Six items give the first four rows plus the total. A null total is dropped, and a
            // null currency becomes empty text.
            return (rows.take(MAX_LINES) + listOfNotNull(total.takeIf { rows.size > 1 }))
                .joinToString("\n")
        }
        u.reservation?.let { r ->
            val who = listOfNotNull(
                r.guest_name?.takeIf { it.isNotBlank() },
                r.party_size?.let { ctx.getString(R.string.call_party_size, it) },
            ).joinToString(" · ").takeIf { it.isNotBlank() }
            // The date and the guest line are on separate lines, and nulls are dropped; the date
            // is not checked for blank.
            return listOfNotNull(r.date, who).joinToString("\n")
        }
        u.reclamation?.let { rc ->
            return listOfNotNull(rc.subject?.takeIf { it.isNotBlank() }).joinToString("\n")
        }
        // An empty result hides the lines view.
        return ""
    }

    /**
     * Returns the first non-blank service name among the items, or null.
     */
    private fun serviceOf(order: UrgenceOrder): String? =
        order.items.firstOrNull { !it.service_name.isNullOrBlank() }?.service_name

    private fun setOrHide(view: TextView, text: String) {
        view.text = text
        // Whitespace-only text also counts as blank and is hidden.
        view.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Sets up the bottom controls.
     * - Ringing call: reject/answer circles.
     * - Ringing alert: acknowledge/take circles, take only when the user may assign.
     * - Not ringing: the regular action row with acknowledge, replay and resolve.
     */
    private fun bindControls(root: View, u: UrgenceItem, ringing: Boolean, call: Boolean) {
        val ctx = root.context
        // Taking is offered only when assignment is allowed and the urgence is not already
        // assigned to this user.
        val canAssign = u.can_assign && !u.assigned_to_me
        val canClose = u.can_change_status
        val closed = u.status == "closed"

        val ringRow = root.findViewById<View>(R.id.callRingRow)
        // The ring row and the action row set at the end of this method are shown only one at a
        // time, both decided by ringing.
        ringRow.visibility = if (ringing) View.VISIBLE else View.GONE
        if (ringing) {
            val decline = root.findViewById<ImageButton>(R.id.callDecline)
            val answer = root.findViewById<ImageButton>(R.id.callAnswer)
            val declineLabel = root.findViewById<TextView>(R.id.callDeclineLabel)
            val answerLabel = root.findViewById<TextView>(R.id.callAnswerLabel)
            if (call) {
                decline.setBackgroundResource(R.drawable.call_btn_decline)
                decline.setImageResource(R.drawable.ic_hangup_line)
                answer.setImageResource(R.drawable.ic_phone_line)
                declineLabel.setText(R.string.call_reject)
                answerLabel.setText(R.string.call_answer)
            } else {
                // Alerts use the neutral control background instead of the decline one.
                decline.setBackgroundResource(R.drawable.call_control_bg)
                decline.setImageResource(R.drawable.ic_check)
                answer.setImageResource(R.drawable.ic_person_line)
                declineLabel.setText(R.string.urgence_acknowledge)
                answerLabel.setText(R.string.call_take)
            }
            // Copied after the labels are set, so accessibility text matches the call or alert
            // variant.
            decline.contentDescription = declineLabel.text
            answer.contentDescription = answerLabel.text
            // A call always shows answer; a ringing alert shows take only when the user can
            // assign.
            root.findViewById<View>(R.id.callAnswerGroup).visibility =
                if (call || canAssign) View.VISIBLE else View.GONE
        }

        root.findViewById<View>(R.id.urgActions).visibility =
            if (ringing) View.GONE else View.VISIBLE
        root.findViewById<Button>(R.id.urgAssign).visibility =
            if (canAssign) View.VISIBLE else View.GONE

        val order = u.order
        root.findViewById<Button>(R.id.urgTargetOpen).visibility =
            if (order != null) View.VISIBLE else View.GONE

        val reclamationId = u.reclamation?.id
        // Shown only for a positive reclamation id.
        root.findViewById<Button>(R.id.urgOpenReclamation).visibility =
            if (reclamationId != null && reclamationId > 0) View.VISIBLE else View.GONE
        // Replay when there's something to play: the urgence's own voice recording OR a
        // reclamation voice attachment.
        val replayAvailable = u.has_voice ||
            (u.reclamation?.let { it.has_audio && !it.audio_url.isNullOrBlank() } == true)
        val replay = root.findViewById<Button>(R.id.urgReplay)
        replay.visibility = if (replayAvailable) View.VISIBLE else View.GONE

        val resolve = root.findViewById<Button>(R.id.urgResolve)
        // Hidden while a call rings, but a ringing alert still shows it when the status can
        // change.
        resolve.visibility = if (canClose && !(ringing && call)) View.VISIBLE else View.GONE
        // The same button reopens a closed urgence and closes any other status.
        resolve.text = ctx.getString(if (closed) R.string.urgence_reopen else R.string.urgence_close_short)

        // The side stack is shown only while it holds something.
        val extrasVisible = replay.visibility == View.VISIBLE || resolve.visibility == View.VISIBLE
        root.findViewById<View>(R.id.urgExtras).visibility =
            if (extrasVisible) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.urgAck).visibility =
            if (ringing) View.GONE else View.VISIBLE

        // Give the button column the height of whatever is left visible.
        val footDp = when {
            !ringing -> 10
            extrasVisible -> 26
            else -> 54
        }
        val foot = root.findViewById<View>(R.id.urgFoot)
        foot.layoutParams = foot.layoutParams.apply {
            // Converts dp to pixels: at density 2.0, 26 dp becomes 52 px, truncated by toInt.
            height = (foot.resources.displayMetrics.density * footDp).toInt()
        }
    }
}
