/*
 * Shows dialogs that assign a reception tag to a user, either open-ended or bounded by a picked
 * period, or remove the tag they already have. show builds the sheet and wires its three buttons;
 * the period button runs pickPeriod, which chains pickDateTime for the start and end times before
 * calling assign. assign and removeTag run the API call on the IO dispatcher inside the activity's
 * lifecycleScope. On success they dismiss the dialog and pass the new tag, or null after removal,
 * to onChanged. Times reach the API as strings from the shared WIRE formatter.
 */
package com.dorrenex.walkie.ui

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ReceptionistTag
import com.dorrenex.walkie.network.ReceptionistTagRequest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Assigns a reception tag to a user: open (until removed) or a time
 * period; an existing tag can also be removed. */
object ReceptionistTagDialog {
    /** Date-time format sent to the API. */
    private val WIRE = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    fun show(
        activity: BaseActivity,
        hotelId: Int,
        userId: Int,
        userName: String,
        current: ReceptionistTag?,
        onChanged: (ReceptionistTag?) -> Unit,
    ) {
        val sheet = LayoutInflater.from(activity).inflate(R.layout.dialog_reception_tag, null)
        val state = sheet.findViewById<TextView>(R.id.tagState)
        val open = sheet.findViewById<Button>(R.id.tagAssignOpen)
        val period = sheet.findViewById<Button>(R.id.tagAssignPeriod)
        val remove = sheet.findViewById<Button>(R.id.tagRemove)

        state.text = stateText(activity, current)
        // A tag can only be removed when one exists, so the button is hidden when current is null.
        remove.visibility = if (current != null) View.VISIBLE else View.GONE

        val dialog = AlertDialog.Builder(activity)
            .setTitle(userName)
            .setView(sheet)
            .setNegativeButton(R.string.action_cancel, null)
            .create()

        open.setOnClickListener {
            // The no-argument request is what the open option sends, while the period option
            // passes the picked times. The dialog is only dismissed when the call succeeds, so
            // after a failure the user can retry.
            assign(activity, hotelId, userId, ReceptionistTagRequest(), dialog, onChanged)
        }
        period.setOnClickListener {
            pickPeriod(activity) { startsAt, endsAt ->
                assign(activity, hotelId, userId, ReceptionistTagRequest(startsAt, endsAt),
                    dialog, onChanged)
            }
        }
        remove.setOnClickListener { removeTag(activity, hotelId, userId, dialog, onChanged) }
        dialog.show()
    }

    /** Human "now" line for the current tag (or none). */
    fun stateText(activity: BaseActivity, tag: ReceptionistTag?): String = when {
        // The branch order matters: an inactive tag with a start time is shown as planned even
        // when it is also open-ended.
        tag == null -> activity.getString(R.string.reception_tag_none)
        !tag.is_active && tag.starts_at != null ->
            activity.getString(R.string.reception_tag_planned, tag.starts_at)
        tag.is_open_ended -> activity.getString(R.string.reception_tag_open)
        tag.starts_at != null && tag.ends_at != null ->
            activity.getString(R.string.reception_tag_from_until, tag.starts_at, tag.ends_at)
        else -> activity.getString(R.string.reception_tag_until, tag.ends_at ?: "")
    }

    private fun pickPeriod(activity: BaseActivity, onPicked: (String?, String) -> Unit) {
        val sheet = LayoutInflater.from(activity).inflate(R.layout.dialog_reception_period, null)
        val startBtn = sheet.findViewById<Button>(R.id.periodStart)
        val endBtn = sheet.findViewById<Button>(R.id.periodEnd)
        var start: Calendar? = null
        var end: Calendar? = null
        startBtn.setOnClickListener {
            // Reopening the picker starts from the earlier choice, or from now when none was made.
            pickDateTime(activity, start ?: Calendar.getInstance()) {
                start = it
                startBtn.text = WIRE.format(it.time)
            }
        }
        endBtn.setOnClickListener {
            // The end seed is the earlier end if one was picked. Otherwise it is the start plus 8
            // hours (start 09:00 seeds 17:00), or now plus 8 hours. The start is cloned so that
            // adding hours leaves the chosen start unchanged.
            val seed = end ?: (start?.clone() as? Calendar ?: Calendar.getInstance()).apply {
                add(Calendar.HOUR_OF_DAY, 8)
            }
            pickDateTime(activity, seed) { end = it; endBtn.text = WIRE.format(it.time) }
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.reception_tag_assign_period)
            .setView(sheet)
            .setPositiveButton(R.string.action_save, null)   // wired below to validate
            .setNegativeButton(R.string.action_cancel, null)
            .create()
        // The save button's listener is replaced once the dialog is shown. A click without an end
        // time then shows a toast and leaves the dialog open, instead of dismissing it.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val e = end
                if (e == null) {
                    Toast.makeText(activity, R.string.reception_tag_need_end, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                dialog.dismiss()
                // The start is optional and is passed as null when never picked; the end is
                // required.
                onPicked(start?.let { WIRE.format(it.time) }, WIRE.format(e.time))
            }
        }
        dialog.show()
    }

    private fun pickDateTime(activity: BaseActivity, seed: Calendar, onPicked: (Calendar) -> Unit) {
        // The date picker opens the time picker on a 24-hour clock. Both months are zero-based, so
        // m goes straight into Calendar.set. Seconds and milliseconds are zeroed, so the result
        // matches what WIRE prints.
        DatePickerDialog(activity, { _, y, m, d ->
            TimePickerDialog(activity, { _, h, min ->
                val cal = Calendar.getInstance().apply {
                    set(y, m, d, h, min, 0); set(Calendar.MILLISECOND, 0)
                }
                onPicked(cal)
            }, seed.get(Calendar.HOUR_OF_DAY), seed.get(Calendar.MINUTE), true).show()
        }, seed.get(Calendar.YEAR), seed.get(Calendar.MONTH), seed.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun assign(
        activity: BaseActivity,
        hotelId: Int,
        userId: Int,
        body: ReceptionistTagRequest,
        dialog: AlertDialog,
        onChanged: (ReceptionistTag?) -> Unit,
    ) {
        activity.lifecycleScope.launch {
            try {
                // The returned tag is whatever the server reports back, not the request body, so
                // onChanged sees the server's view of the tag.
                val tag = withContext(Dispatchers.IO) {
                    val session = SessionStore(activity)
                    ApiClient.get(session).assignReceptionistTag(hotelId, userId, body).tag
                }
                dialog.dismiss()
                onChanged(tag)
                Toast.makeText(activity, R.string.reception_tag_assigned, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Any failure, network or server, is shown through readableApiError, and the
                // dialog stays open.
                Toast.makeText(activity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun removeTag(
        activity: BaseActivity,
        hotelId: Int,
        userId: Int,
        dialog: AlertDialog,
        onChanged: (ReceptionistTag?) -> Unit,
    ) {
        activity.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val session = SessionStore(activity)
                    ApiClient.get(session).removeReceptionistTag(hotelId, userId)
                }
                dialog.dismiss()
                // Passing null tells the caller the user no longer has a tag.
                onChanged(null)
                Toast.makeText(activity, R.string.reception_tag_removed, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(activity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }
}
