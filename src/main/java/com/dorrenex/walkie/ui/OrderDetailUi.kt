package com.dorrenex.walkie.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.google.android.material.button.MaterialButton
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.OrderDetail
import com.dorrenex.walkie.network.OrderItem
import com.dorrenex.walkie.util.TimeText

/**
 * Paints an [OrderDetail] into the order sheet.
 *
 * Stateless: everything here is derived from the order and the callbacks, so it
 * can be read top to bottom as "a room title, the lines, the note, the facts,
 * the actions".
 */
object OrderDetailUi {

    /** What actions do. */
    interface Actions {
        /** Move to [next] status. [label] names the action. */
        fun changeStatus(next: String, label: String)
        /** Call the guest on [phone]. */
        fun call(phone: String)
        /** Assign (or reassign) the order. */
        fun assign()
    }

    fun bind(page: View, order: OrderDetail, actions: Actions?) {
        bindRoom(page, order)
        bindItems(page, order)
        bindNote(page, order)
        bindFacts(page, order)
        bindActions(page, order, actions)
        // This runs after the actions are bound, so the bar's height reflects the buttons shown
        // for this order.
        keepClearOfActions(page)
    }

    /**
     * "Ontvangen vandaag om 14:25 · via QR" — just the text, for the sheet to
     * place itself. `null` when nothing is known.
     */
    fun receivedLine(ctx: Context, order: OrderDetail): String? {
        val created = TimeText.parse(order.created_at)
        val parts = listOfNotNull(
            when {
                created == null -> null
                TimeText.isToday(created) -> ctx.getString(R.string.order_received_at, TimeText.clock(created))
                else -> ctx.getString(R.string.order_received_on, TimeText.dayMonth(created), TimeText.clock(created))
            },
            when {
                order.qr_code != null -> ctx.getString(R.string.order_via_qr)
                // A QR origin wins over the staff member who dictated the order.
                order.created_by != null -> ctx.getString(R.string.order_dictated_by, order.created_by.name)
                else -> null
            },
        )
        // When neither part is known the joined text is empty, and null is returned.
        return parts.joinToString(" · ").takeIf { it.isNotBlank() }
    }

    /** Title names the room (or QR spot); the subtitle is who and when, read at a glance. */
    private fun bindRoom(page: View, order: OrderDetail) {
        val ctx = page.context
        // Precedence is room number, then QR label, then order number. Blank values fall through.
        page.findViewById<TextView>(R.id.roomTitle).text =
            order.room?.number?.takeIf { it.isNotBlank() }?.let { ctx.getString(R.string.order_room, it) }
                ?: order.qr_code?.label?.takeIf { it.isNotBlank() }
                ?: ctx.getString(R.string.order_number, order.displayNumber)

        // The stay appears only when both check-in and check-out parse.
        val stay = listOfNotNull(TimeText.day(order.check_in), TimeText.day(order.check_out))
            .takeIf { it.size == 2 }
            ?.joinToString(" – ")
        val guest = order.guest?.name?.takeIf { it.isNotBlank() }
        // The reservation reference is shown only when it exists.
        val reference = order.reservation_reference?.takeIf { it.isNotBlank() }
            ?.let { fact(ctx, ctx.getString(R.string.order_reference), it) }
        val who = listOfNotNull(guest, reference).joinToString(" · ")

        // For example: "Guest · Reference: X · in – out". Missing pieces drop out along with their
        // separators.
        val subtitle = listOfNotNull(who.takeIf { it.isNotBlank() }, stay).joinToString(" · ")
        page.findViewById<TextView>(R.id.roomSubtitle).apply {
            text = subtitle
            isGone = subtitle.isBlank()
        }
    }

    private fun bindItems(page: View, order: OrderDetail) {
        val ctx = page.context
        val list = page.findViewById<LinearLayout>(R.id.itemsContainer)
        // Rows are rebuilt from scratch each bind, so stale items never remain.
        list.removeAllViews()
        val inflater = LayoutInflater.from(ctx)
        for (item in order.items) {
            val row = inflater.inflate(R.layout.item_order_line, list, false)
            row.findViewById<TextView>(R.id.itemName).text = itemName(item)
            val meta = itemMeta(ctx, item)
            row.findViewById<TextView>(R.id.itemMeta).apply {
                text = meta
                isGone = meta.isBlank()
            }
            row.findViewById<TextView>(R.id.itemQty).text = ctx.getString(R.string.times, item.quantity)
            list.addView(row)
        }

        // When both are present, "42.00" and "EUR" give "42.00 EUR".
        val total = listOfNotNull(order.total, order.currency).joinToString(" ")
        page.findViewById<View>(R.id.totalRow).isGone = total.isBlank()
        page.findViewById<TextView>(R.id.detailTotal).text = total
    }

    /**
     * Falls back to the service name, then a dash, when the item carries no
     * product name — every row needs something to say.
     */
    private fun itemName(item: OrderItem) =
        item.product_name?.takeIf { it.isNotBlank() }
            ?: item.service_name?.takeIf { it.isNotBlank() }
            ?: "—"

    /**
     * Second line of an order row: "Room service · € 12,50 · Complimentary".
     * The service appears here only when the name line already shows the product.
     */
    private fun itemMeta(ctx: Context, item: OrderItem): String {
        // When there is no product name, the service is already the name line, so it is not
        // repeated here.
        val service = item.service_name?.takeIf { it.isNotBlank() }?.takeIf { !item.product_name.isNullOrBlank() }
        // The subtotal wins over the unit price. "12,50" with "EUR" gives "12,50 EUR", and a blank
        // amount shows no money.
        val subtotal = item.subtotal ?: item.unit_price
        val money = subtotal?.takeIf { it.isNotBlank() }?.let {
            listOfNotNull(it, item.currency).joinToString(" ")
        }
        return listOfNotNull(
            service,
            money,
            if (item.is_complimentary) ctx.getString(R.string.complimentary) else null,
        ).joinToString(" · ")
    }

    /**
     * Notes read as a quote. A voice order (no guest, created by staff) gets its
     * own label instead of "Notes".
     */
    private fun bindNote(page: View, order: OrderDetail) {
        val note = order.notes?.trim().orEmpty()

        page.findViewById<TextView>(R.id.notesLabel).apply {
            isGone = note.isEmpty()
            setText(
                if (order.guest == null && order.created_by != null) R.string.voice_order_notes
                else R.string.order_notes,
            )
        }

        page.findViewById<TextView>(R.id.detailNotes).apply {
            isGone = note.isEmpty()
            text = context.getString(R.string.quote_format, note)
            // An existing quote background is reused on rebind instead of being allocated again.
            if (background !is QuoteCardDrawable) background = QuoteCardDrawable(context)
        }
    }

    /**
     * Quiet "fact: value" chips: the services on the order and who it is assigned to.
     */
    private fun bindFacts(page: View, order: OrderDetail) {
        val ctx = page.context
        val chips = page.findViewById<ViewGroup>(R.id.factChips)
        // Clearing first keeps a rebind from duplicating chips.
        chips.removeAllViews()

        val services = order.items.mapNotNull { it.service_name?.takeIf { n -> n.isNotBlank() } }.distinct()
        if (services.isNotEmpty()) {
            // For example, [Spa, Bar, Laundry] gives "Spa, Bar…". distinct() keeps first-seen
            // order.
            val value = services.take(2).joinToString(", ") + if (services.size > 2) "…" else ""
            chips.addView(chip(ctx, fact(ctx, ctx.getString(R.string.order_service_label), value)))
        }

        // The assignment chip is always present, showing "unassigned" when nobody has the order.
        chips.addView(
            chip(
                ctx,
                order.assigned_to?.let { fact(ctx, ctx.getString(R.string.order_assigned_to), it.name) }
                    ?: ctx.getString(R.string.order_unassigned),
            ),
        )
    }

    private fun fact(ctx: Context, label: String, value: String) =
        ctx.getString(R.string.fact_format, label, value)

    private fun chip(ctx: Context, text: String) = TextView(ctx).apply {
        this.text = text
        textSize = 12.5f
        typeface = ResourcesCompat.getFont(ctx, R.font.poppins_medium)
        setTextColor(ContextCompat.getColor(ctx, R.color.text_soft))
        setBackgroundResource(R.drawable.chip_bg)
        // This truncates toward zero. For example, 14dp at density 2.625 is 36.75, which gives
        // 36px.
        val px = { dp: Int -> (dp * ctx.resources.displayMetrics.density).toInt() }
        setPadding(px(14), px(9), px(14), px(9))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    private fun bindActions(page: View, order: OrderDetail, actions: Actions?) {
        val ctx = page.context
        val primary = page.findViewById<MaterialButton>(R.id.actionPrimary)
        val open = StatusUi.orderIsOpen(order.status)

        // Any status other than pending or in_progress, including unknown ones, offers reopening
        // to "pending".
        val (labelId, next) = when (order.status) {
            "pending" -> R.string.order_action_start to "in_progress"
            "in_progress" -> R.string.order_action_deliver to "delivered"
            else -> R.string.order_action_reopen to "pending"
        }
        // The primary button is never hidden, so closed orders can always be reopened.
        primary.isGone = false
        primary.setText(labelId)
        primary.setBackgroundResource(if (open) R.drawable.btn_primary else R.drawable.btn_outline)
        val color = ContextCompat.getColorStateList(
            ctx, if (open) R.color.btn_primary_text else R.color.text_secondary,
        )
        primary.setTextColor(color)
        primary.icon = if (open) ContextCompat.getDrawable(ctx, R.drawable.ic_check) else null
        primary.iconTint = color
        // With no actions, clicks do nothing. The label is resolved at click time from labelId.
        primary.setOnClickListener { actions?.changeStatus(next, ctx.getString(labelId)) }

        // Call is offered whenever there is a number.
        val phone = order.guest?.phone?.trim().orEmpty()
        val call: Button = page.findViewById(R.id.callBtn)
        call.isGone = phone.isEmpty()
        call.setOnClickListener { actions?.call(phone) }

        // Assign/reassign is offered on closed orders too.
        val assigned = order.assigned_to != null
        page.findViewById<MaterialButton>(R.id.assignBtn).apply {
            setText(if (assigned) R.string.order_reassign_short else R.string.order_assign_short)
            setIconResource(if (assigned) R.drawable.ic_move else R.drawable.ic_person_line)
            setOnClickListener { actions?.assign() }
        }

        page.findViewById<Button>(R.id.cancelBtn).apply {
            isGone = !open
            setOnClickListener { actions?.changeStatus("cancelled", ctx.getString(R.string.order_action_cancel)) }
        }

        // With all three visible each wraps its content; otherwise their width is set to 0.
        val shown = listOf<View>(call, page.findViewById(R.id.assignBtn), page.findViewById(R.id.cancelBtn))
        // Only the call and cancel visibility are set above. So "even" means there is a phone
        // number and the order is open.
        val even = shown.all { it.isVisible }
        for (v in shown) {
            // This is reapplied on every bind, so a page rebound with fewer buttons does not keep
            // the old widths.
            v.updateLayoutParams<LinearLayout.LayoutParams> { width = if (even) ViewGroup.LayoutParams.WRAP_CONTENT else 0 }
        }
    }

    /**
     * The action bar overlaps the scrolling content, so the scroll view gets bottom
     * padding equal to the bar's height. That height is only known once the bar has
     * laid out, which is why this runs on every layout pass rather than once.
     */
    private fun keepClearOfActions(page: View) {
        val bar = page.findViewById<View>(R.id.actionBar)
        val scroll = page.findViewById<ScrollView>(R.id.orderScroll)

        // The tag marks the bar as already measuring, so binding again does not
        // stack another listener onto it.
        if (bar.getTag(R.id.actionBar) != null) return
        // The bar's own id is reused as the tag key. The tag is set before the listener is added,
        // so every later bind returns early.
        bar.setTag(R.id.actionBar, true)

        bar.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            val clearance = bottom - top
            // Zero height is skipped while the bar has no size yet. The equality check stops a
            // padding change from re-laying out the bar and posting again in a loop.
            if (clearance > 0 && scroll.paddingBottom != clearance) {
                // The padding is posted because changing it inside a layout callback would request
                // another layout in the middle of the current pass.
                scroll.post { scroll.setPadding(scroll.paddingLeft, scroll.paddingTop, scroll.paddingRight, clearance) }
            }
        }
    }
}
