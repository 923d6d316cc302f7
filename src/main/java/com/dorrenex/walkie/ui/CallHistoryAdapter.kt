/*
 * Turns call log entries into a flat list of day headers and call rows, and shows them in a
 * RecyclerView with two view types. submit walks the entries in the order given and inserts a Day
 * line whenever the CallText.day label differs from the previous entry's label. It then replaces
 * the whole list and redraws everything. getItemViewType, onCreateViewHolder and onBindViewHolder
 * must agree that Day lines use DayVH and entries use CallVH. CallVH.bind fills a row and wires
 * the call-back button to the constructor's callback.
 */
package com.dorrenex.walkie.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.network.CallBackTarget
import com.dorrenex.walkie.network.CallLogEntry
import com.dorrenex.walkie.util.TimeText

/**
 * Personal call history, grouped by day.
 *
 * [submit] takes the entries in display order and lays out day headers itself.
 */
class CallHistoryAdapter(
    private val onCallBack: (CallBackTarget) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private sealed interface Line {
        data class Day(val label: String) : Line
        data class Entry(val entry: CallLogEntry) : Line
    }

    private var lines: List<Line> = emptyList()

    fun submit(context: Context, entries: List<CallLogEntry>) {
        val out = ArrayList<Line>()
        var lastDay: String? = null
        for (e in entries) {
            val day = CallText.day(context, e.at)
            // A header is added only when the label changes from the previous entry, so unsorted
            // input repeats headers: entries for today, yesterday, today give three headers. An
            // unparseable timestamp gets the "" label and its own group.
            if (day != lastDay) {
                out.add(Line.Day(day))
                lastDay = day
            }
            out.add(Line.Entry(e))
        }
        lines = out
        // The whole list is redrawn with no diffing, so each submit rebinds every visible row.
        notifyDataSetChanged()
    }

    override fun getItemCount() = lines.size

    override fun getItemViewType(position: Int) =
        if (lines[position] is Line.Day) TYPE_DAY else TYPE_CALL

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_DAY) {
            DayVH(inflater.inflate(R.layout.item_call_day, parent, false))
        } else {
            CallVH(inflater.inflate(R.layout.item_call_log, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts hold only because getItemViewType and onCreateViewHolder map Day lines to
        // DayVH and everything else to CallVH.
        when (val line = lines[position]) {
            is Line.Day -> (holder as DayVH).label.text = line.label
            is Line.Entry -> (holder as CallVH).bind(line.entry, onCallBack)
        }
    }

    class DayVH(v: View) : RecyclerView.ViewHolder(v) {
        val label: TextView = v.findViewById(R.id.callDay)
    }

    class CallVH(v: View) : RecyclerView.ViewHolder(v) {
        private val avatar: TextView = v.findViewById(R.id.callAvatar)
        private val name: TextView = v.findViewById(R.id.callName)
        private val time: TextView = v.findViewById(R.id.callTime)
        private val direction: ImageView = v.findViewById(R.id.callDirection)
        private val outcome: TextView = v.findViewById(R.id.callOutcome)
        private val returned: TextView = v.findViewById(R.id.callReturned)
        private val callBack: ImageButton = v.findViewById(R.id.callBack)

        fun bind(e: CallLogEntry, onCallBack: (CallBackTarget) -> Unit) {
            val ctx = itemView.context
            val title = CallText.title(ctx, e)
            // Results are compared as literal strings, so values such as "declined" or "cancelled"
            // set none of the three flags.
            val missed = e.result == "missed"
            val live = e.result == "ongoing"
            val answered = e.result == "answered"

            // Initials come from the group name first, then the peer name, then "?".
            avatar.text = initialsOf(e.group_name ?: e.peer?.name ?: "?")
            name.text = title
            // Red for a missed call; everything else keeps the normal color.
            name.setTextColor(
                ContextCompat.getColor(ctx, if (missed) R.color.error else R.color.text),
            )
            // A timestamp that fails to parse leaves the time blank instead of failing.
            time.text = TimeText.parse(e.at)?.let { TimeText.clock(it) } ?: ""
            outcome.text = CallText.outcome(ctx, e)

            // Missed takes priority over direction, and any direction other than "outgoing" shows
            // the incoming icon.
            direction.setImageResource(
                when {
                    missed -> R.drawable.ic_call_missed
                    e.direction == "outgoing" -> R.drawable.ic_call_outgoing
                    else -> R.drawable.ic_call_incoming
                },
            )
            direction.imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    ctx,
                    when {
                        missed -> R.color.error
                        live || answered -> R.color.success
                        else -> R.color.text_muted
                    },
                ),
            )

            returned.visibility = if (e.returned) View.VISIBLE else View.GONE

            val target = e.callback
            // INVISIBLE keeps the button's space in the layout when there is no target.
            callBack.visibility = if (target != null) View.VISIBLE else View.INVISIBLE
            callBack.contentDescription =
                ctx.getString(R.string.calllog_call_back_name, target?.name ?: title)
            // The listener is reset on every bind, so a recycled row never keeps an earlier
            // entry's target, and a null target makes a tap do nothing.
            callBack.setOnClickListener { target?.let(onCallBack) }
        }
    }

    private companion object {
        const val TYPE_DAY = 0
        const val TYPE_CALL = 1
    }
}
