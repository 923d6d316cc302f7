/*
 * Builds a room form in code and saves it to the server, in create mode when the intent carries no
 * serialized room and in edit mode when it does. onCreate reads the intent extras, seeds the type,
 * beds and status fields from the room, then appends labels, text fields, picker buttons and a
 * save button to one container. Each picker dialog writes its choice into the matching field and
 * button text, and save reads those fields back. The saving flag is shared by save and its
 * coroutine so that only one request runs at a time.
 */
package com.dorrenex.walkie.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.Room
import com.dorrenex.walkie.network.RoomUpdateRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Create / edit a room: number, name, floor, type, beds, status. */
class RoomEditActivity : BaseActivity() {
    /**
     * The title depends on creating, which starts false and is only set in onCreate, so any read
     * before that gives the edit title.
     */
    override fun topTitle() =
        getString(if (creating) R.string.action_add else R.string.action_edit)
    override fun showBack() = true

    private lateinit var session: SessionStore
    private lateinit var progress: ProgressBar
    private lateinit var container: LinearLayout

    private lateinit var numberInput: EditText
    private lateinit var nameInput: EditText
    private lateinit var floorInput: EditText
    private lateinit var typeButton: Button
    private lateinit var bedsButton: Button
    private lateinit var statusButton: Button

    /**
     * True only when no room JSON arrived; room is then a placeholder Room(0, "") whose id is
     * never sent.
     */
    private var creating = false
    private var hotelId = 0
    private lateinit var room: Room

    private var type = "standard"
    private var beds = 1
    private var status = "available"
    /**
     * Upper bound for both the bed picker and the check in save.
     */
    private var maxBeds = DEFAULT_MAX_BEDS
    private var saving = false

    private val types = listOf("standard", "deluxe", "suite", "penthouse", "family", "single", "double", "twin")
    private val statuses = listOf("available", "occupied", "maintenance")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        // Uses the session's current hotel when the intent has no "hotel_id".
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        // A missing, zero or negative extra falls back to 6; for example, max_beds=4 limits the
        // picker to 1..4, while max_beds=-2 gives 1..6.
        maxBeds = intent.getIntExtra(EXTRA_MAX_BEDS, 0).let { if (it > 0) it else DEFAULT_MAX_BEDS }
        val json = intent.getStringExtra(EXTRA_ROOM)
        creating = json == null
        room = if (json != null) Gson().fromJson(json, Room::class.java) else Room(0, "")

        type = room.type ?: "standard"
        // A stored bed_number of 0 is shown as 1; a stored value above maxBeds is kept here and
        // only rejected when saving.
        beds = room.bed_number.coerceAtLeast(1)
        status = room.status ?: "available"

        setBaseContent(R.layout.activity_edit_form)
        progress = findViewById(R.id.progress)
        container = findViewById(R.id.editContainer)

        addLabel(getString(R.string.room_number))
        numberInput = addField(room.number, InputType.TYPE_CLASS_TEXT)
        addLabel(getString(R.string.lbl_name))
        nameInput = addField(room.name, InputType.TYPE_CLASS_TEXT)
        addLabel(getString(R.string.room_floor))
        floorInput = addField(room.floor, InputType.TYPE_CLASS_TEXT)

        addLabel(getString(R.string.room_type))
        typeButton = addSelect(StatusUi.roomTypeLabel(this, type)) { chooseType() }
        addLabel(getString(R.string.room_beds))
        bedsButton = addSelect(beds.toString()) { chooseBeds() }
        addLabel(getString(R.string.room_status))
        statusButton = addSelect(StatusUi.roomStatusLabel(this, status)) { chooseStatus() }

        container.addView(FormUi.primaryButton(this, getString(R.string.action_save)) { save() }, params(20))
    }

    private fun chooseType() {
        // The labels array runs parallel to types, so dialog index i selects both the key that is
        // saved and the text that is shown.
        val labels = types.map { StatusUi.roomTypeLabel(this, it) }.toTypedArray()
        AlertDialog.Builder(this).setTitle(R.string.room_type)
            .setItems(labels) { _, i -> type = types[i]; typeButton.text = labels[i] }.show()
    }

    private fun chooseBeds() {
        // Dialog position i maps to a bed count of i+1, so the picker can never produce more than
        // maxBeds.
        val options = (1..maxBeds).toList()
        AlertDialog.Builder(this).setTitle(R.string.room_beds)
            .setItems(options.map { it.toString() }.toTypedArray()) { _, i ->
                beds = options[i]; bedsButton.text = beds.toString()
            }.show()
    }

    private fun chooseStatus() {
        val labels = statuses.map { StatusUi.roomStatusLabel(this, it) }.toTypedArray()
        AlertDialog.Builder(this).setTitle(R.string.room_status)
            .setItems(labels) { _, i -> status = statuses[i]; statusButton.text = labels[i] }.show()
    }

    private fun addLabel(text: String) {
        container.addView(TextView(this).apply {
            this.text = text; setTextColor(getColor(R.color.text_muted))
            textSize = 12f; setTypeface(typeface, Typeface.BOLD)
        }, params(14))
    }

    /**
     * The parameter type shadows the field of the same name, so inputType receives the InputType
     * flags, not the room type.
     */
    private fun addField(value: String?, type: Int): EditText {
        val field = EditText(this).apply {
            setText(value ?: ""); inputType = type; setTextColor(getColor(R.color.text))
        }
        container.addView(field, params(4))
        return field
    }

    private fun addSelect(value: String, onClick: () -> Unit): Button {
        val button = FormUi.selectButton(this, value, onClick)
        container.addView(button, params(4))
        return button
    }

    /**
     * Converts dp to pixels and truncates; 14dp at density 2.0 gives a 28px top margin.
     */
    private fun params(topDp: Int) = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply { topMargin = (topDp * resources.displayMetrics.density).toInt() }

    private fun save() {
        val number = numberInput.text.toString().trim()
        if (number.isEmpty()) {
            Toast.makeText(this, getString(R.string.action_failed), Toast.LENGTH_SHORT).show(); return
        }
        // This catches an edited room whose stored beds exceed maxBeds, such as 8 beds with the
        // default limit of 6, until a smaller count is picked.
        if (beds > maxBeds) {
            Toast.makeText(this, getString(R.string.room_beds_max, maxBeds), Toast.LENGTH_LONG).show(); return
        }
        // One save at a time: a second tap while the first runs would send it again.
        if (saving) return
        saving = true
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // A blank name or floor is sent as null rather than an empty string, and is_active
                // is passed through unchanged from the loaded room.
                val body = RoomUpdateRequest(
                    number = number,
                    name = nameInput.text.toString().trim().ifEmpty { null },
                    floor = floorInput.text.toString().trim().ifEmpty { null },
                    type = type, bed_number = beds, status = status, is_active = room.is_active
                )
                // The network call runs off the main thread and its result is ignored, so only
                // success or an exception decides what follows.
                withContext(Dispatchers.IO) {
                    val api = ApiClient.get(session)
                    if (creating) api.createRoom(hotelId, body) else api.updateRoom(hotelId, room.id, body)
                }
                Toast.makeText(this@RoomEditActivity, getString(R.string.saved_ok), Toast.LENGTH_SHORT).show()
                finish()
            } catch (_: Exception) {
                // Clearing the flag and hiding progress lets the user tap save again after a
                // failure.
                saving = false
                progress.visibility = View.GONE
                Toast.makeText(this@RoomEditActivity, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * Keys for the intent extras read in onCreate; EXTRA_ROOM holds the room as Gson JSON.
         */
        const val EXTRA_ROOM = "room_json"
        const val EXTRA_MAX_BEDS = "max_beds"
        private const val DEFAULT_MAX_BEDS = 6
    }
}
