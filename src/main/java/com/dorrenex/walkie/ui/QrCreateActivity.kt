/*
 * Builds a form for creating a QR code of type "room" or "ads" for one hotel and posts it to the
 * API. onCreate picks the hotel id, builds the form into one container, then loads that hotel's
 * rooms in the background. The type picker shows or hides the room picker, the room picker reads
 * the loaded rooms, and save reads the type, room and two text fields before closing the screen on
 * success. Each add helper appends to the container, so the call order in buildForm sets the
 * on-screen order.
 */
package com.dorrenex.walkie.ui

import android.graphics.Typeface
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
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CreateQrRequest
import com.dorrenex.walkie.network.Room
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.os.Bundle

/** 新建二维码（房控 / 广告牌） */
class QrCreateActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private lateinit var progress: ProgressBar
    private lateinit var container: LinearLayout

    /**
     * Stays 0 until onCreate reads the intent extra or session fallback.
     */
    private var hotelId = 0
    /**
     * Only ever "room" or "ads", since chooseType assigns nothing else.
     */
    private var type = "room"
    /**
     * Null until a room is picked; it stays set after switching to "ads", but save sends it only
     * for "room".
     */
    private var roomId: Int? = null
    /**
     * Empty until loadRooms completes, so chooseRoom does nothing before then.
     */
    private var rooms: List<Room> = emptyList()
    private var saving = false

    private lateinit var typeButton: Button
    private lateinit var roomLabelView: TextView
    private lateinit var roomButton: Button
    private lateinit var labelInput: EditText
    private lateinit var descInput: EditText

    override fun topTitle(): String = getString(R.string.action_add)
    override fun showBack(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        // The "hotel_id" extra wins when present; otherwise the session's current hotel is used.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        setBaseContent(R.layout.activity_edit_form)
        progress = findViewById(R.id.progress)
        container = findViewById(R.id.editContainer)
        // Must run after container is assigned, because every add helper appends to it.
        buildForm()
        loadRooms()
    }

    private fun buildForm() {
        addLabel(getString(R.string.qr_type))
        // The button text is the current type's name, refreshed by chooseType after each pick.
        typeButton = addButton(typeText()) { chooseType() }

        roomLabelView = addLabel(getString(R.string.select_room))
        roomButton = addButton(getString(R.string.select_room)) { chooseRoom() }

        addLabel(getString(R.string.qr_label))
        labelInput = addField(InputType.TYPE_CLASS_TEXT)

        addLabel(getString(R.string.qr_description))
        descInput = addField(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)

        container.addView(
            FormUi.primaryButton(this, getString(R.string.action_save)) { save() },
            params(20),
        )
        // Type starts as "room", so this first call leaves the room label and button visible.
        updateTypeVisibility()
    }

    private fun typeText(): String =
        getString(if (type == "room") R.string.qr_room else R.string.qr_ads)

    private fun chooseType() {
        val items = arrayOf(getString(R.string.qr_room), getString(R.string.qr_ads))
        AlertDialog.Builder(this).setTitle(R.string.qr_type)
            .setItems(items) { _, which ->
                type = if (which == 0) "room" else "ads"
                typeButton.text = typeText()
                updateTypeVisibility()
            }.show()
    }

    private fun updateTypeVisibility() {
        // Hides the room picker for "ads" but keeps roomId, which save then ignores.
        val show = type == "room"
        val vis = if (show) View.VISIBLE else View.GONE
        roomLabelView.visibility = vis
        roomButton.visibility = vis
    }

    private fun loadRooms() {
        lifecycleScope.launch {
            // Any load failure becomes an empty list with no retry, which leaves a room-type code
            // unsaveable because no room can be picked; the error is shown.
            rooms = try {
                withContext(Dispatchers.IO) {
                    ApiClient.get(session).rooms(hotelId).rooms
                }
            } catch (e: Exception) {
                Toast.makeText(this@QrCreateActivity, readableApiError(e), Toast.LENGTH_LONG).show()
                emptyList()
            }
        }
    }

    private fun chooseRoom() {
        if (rooms.isEmpty()) return
        // Items are built in the same order as rooms, so the dialog's index picks the matching
        // room below.
        val items = rooms.map { getString(R.string.order_room, it.number) }.toTypedArray()
        AlertDialog.Builder(this).setTitle(R.string.select_room)
            .setItems(items) { _, which ->
                roomId = rooms[which].id
                roomButton.text = items[which]
            }.show()
    }

    private fun save() {
        // Only a room code needs a room; an ads code may be saved with no room at all.
        if (type == "room" && roomId == null) {
            Toast.makeText(this, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
            return
        }
        // One save at a time: a second tap while the first runs would create the code twice.
        if (saving) return
        saving = true
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Label and description are trimmed, and a blank result is sent as null rather
                    // than an empty string.
                    ApiClient.get(session).createQrCode(
                        hotelId,
                        CreateQrRequest(
                            type = type,
                            room_id = if (type == "room") roomId else null,
                            label = labelInput.text.toString().trim().ifEmpty { null },
                            description = descInput.text.toString().trim().ifEmpty { null },
                        ),
                    )
                }
                Toast.makeText(
                    this@QrCreateActivity,
                    getString(R.string.saved_ok),
                    Toast.LENGTH_SHORT,
                ).show()
                // Closes the screen only on success; saving stays true because the activity is
                // going away.
                finish()
            } catch (e: Exception) {
                // Clearing the flag and hiding progress lets the user tap save again to retry.
                saving = false
                progress.visibility = View.GONE
                Toast.makeText(
                    this@QrCreateActivity,
                    getString(R.string.action_failed),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    private fun addLabel(text: String): TextView {
        val tv = TextView(this)
        tv.text = text
        tv.setTextColor(getColor(R.color.text_muted))
        tv.textSize = 12f
        tv.setTypeface(tv.typeface, Typeface.BOLD)
        // Labels get 14dp above them to separate each group from the field before it.
        container.addView(tv, params(14))
        return tv
    }

    private fun addButton(text: String, onClick: () -> Unit): Button =
        FormUi.pickerButton(this, text, onClick).also {
            container.addView(it, params(4))
        }

    private fun addField(inputType: Int): EditText =
        EditText(this).apply {
            this.inputType = inputType
            setTextColor(getColor(R.color.text))
            container.addView(this, params(4))
        }

    /**
     * Converts dp to pixels: 14dp at density 2.0 gives 28px, and toInt truncates any fraction.
     */
    private fun params(topMarginDp: Int): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = (topMarginDp * resources.displayMetrics.density).toInt() }
}
