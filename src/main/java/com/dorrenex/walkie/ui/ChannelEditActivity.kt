/*
 * Lets a user create a hotel channel, or edit or delete an existing one that arrives as Gson JSON
 * in the intent. onCreate fills the form from that channel, links the color field to a live
 * preview and builds four access pick-lists. loadPools then fetches the hotel's teams and users in
 * parallel and enables the pickers. Each pick-list keeps a set of selected ids and shows names
 * from shared id-to-name caches, which are seeded from the channel and then filled from the
 * fetched pools. save checks the form, sends all four id sets in one request and closes on
 * success; confirmDelete does the same for removal.
 */
package com.dorrenex.walkie.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ChannelAccessEntry
import com.dorrenex.walkie.network.ChannelSaveRequest
import com.dorrenex.walkie.network.ManagedChannel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "New / Edit channel". Create sends a new channel; edit updates the existing
 * one. The allowed/excluded lists hold team + member ids sent as picked. The
 * pick buttons stay disabled until the hotel's teams and people have both
 * loaded.
 */
class ChannelEditActivity : BaseActivity() {

    /**
     * Set at the start of onCreate, before super.onCreate, and reused by every API call in this
     * screen.
     */
    lateinit var session: SessionStore
    /**
     * Stays 0 only until onCreate reads the intent extra, which falls back to the session's
     * current hotel.
     */
    var hotelId = 0
    /** Non-null = editing an existing row. */
    var editing: ManagedChannel? = null

    /**
     * All view fields are lateinit and are bound in onCreate right after setBaseContent; touching
     * them earlier throws.
     */
    private lateinit var nameInput: EditText
    private lateinit var descriptionInput: EditText
    private lateinit var colorInput: EditText
    private lateinit var colorPreview: View
    private lateinit var colorGlyph: ImageView
    private lateinit var iconInput: EditText
    private lateinit var activeSwitch: SwitchCompat
    private lateinit var pinnedSwitch: SwitchCompat
    private lateinit var saveBtn: Button
    private lateinit var progress: ProgressBar
    private lateinit var swatches: ColorSwatches

    /**
     * Pools offered in the pick dialogs. They stay empty until loadPools succeeds, so pick() shows
     * the "no teams" or "no users" toast until then.
     */
    private var teams: List<ChannelAccessEntry> = emptyList()
    private var members: List<ChannelAccessEntry> = emptyList()
    /**
     * id-to-name caches read by renderPicker. They are seeded from the edited channel and then
     * overwritten by fetched pool names, so pool names win where both exist.
     */
    private val teamNames = mutableMapOf<Int, String>()
    private val memberNames = mutableMapOf<Int, String>()

    /**
     * Last valid color shown on the tile, kept so invalid typing leaves the preview as it was.
     */
    private var previewColor: String = ChannelUi.DEFAULT_COLOR

    private lateinit var allowedTeams: AccessList
    private lateinit var allowedMembers: AccessList
    private lateinit var excludedTeams: AccessList
    private lateinit var excludedMembers: AccessList

    /** One multi-select pick-list (a team list or a people list). */
    private class AccessList(
        val label: Int,
        val help: Int?,
        val ofTeams: Boolean,
        initial: List<ChannelAccessEntry>,
    ) {
        /**
         * A set, so an id that appears twice in the initial list is held and sent only once.
         */
        val selected = initial.map { it.id }.toMutableSet()
        /**
         * Assigned in buildAccessPickers; renderPicker and loadPools use it afterwards.
         */
        lateinit var button: Button
    }

    /**
     * Fixed order: this is both the order the pickers are laid out on screen and the order they
     * are enabled in.
     */
    private fun accessLists() =
        listOf(allowedTeams, allowedMembers, excludedTeams, excludedMembers)

    override fun topTitle() =
        getString(if (editing == null) R.string.channel_new else R.string.channel_edit)

    override fun showBack() = true

    /**
     * Channel JSON is parsed before super.onCreate, so topTitle already gives the edit title if
     * the base class asks for it during super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        intent.getStringExtra(EXTRA_CHANNEL)?.let {
            // Malformed JSON is swallowed and leaves editing null. The screen then acts as "new":
            // create title, no delete button, and save creates a channel.
            editing = try {
                Gson().fromJson(it, ManagedChannel::class.java)
            } catch (e: Exception) {
                null
            }
        }

        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_channel_edit)

        nameInput = findViewById(R.id.channelName)
        descriptionInput = findViewById(R.id.channelDescription)
        colorInput = findViewById(R.id.channelColor)
        colorPreview = findViewById(R.id.colorPreview)
        colorGlyph = findViewById(R.id.colorGlyph)
        iconInput = findViewById(R.id.channelIcon)
        activeSwitch = findViewById(R.id.channelActive)
        pinnedSwitch = findViewById(R.id.channelPinned)
        progress = findViewById(R.id.progress)
        saveBtn = findViewById(R.id.saveBtn)

        val channel = editing
        nameInput.setText(channel?.name ?: "")
        descriptionInput.setText(channel?.description ?: "")
        iconInput.setText(channel?.icon ?: ChannelUi.DEFAULT_ICON)
        // A new channel starts active and unpinned.
        activeSwitch.isChecked = channel?.is_active ?: true
        pinnedSwitch.isChecked = channel?.is_pinned ?: false

        // The swatch grid must exist before the color text is set below, because renderColor calls
        // swatches.mark and would hit an uninitialized lateinit.
        swatches = ColorSwatches(findViewById(R.id.colorSwatches),
            ChannelUi.PRESET_COLORS, 5, onPick = { colorInput.setText(it) })
        colorInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = renderColor()
        })
        // Set after the watcher is attached, so this setText fires renderColor once and paints the
        // first preview. A stored color that fails the hex check is replaced by the default.
        colorInput.setText(channel?.color?.takeIf { ChannelUi.isHexColor(it) } ?: ChannelUi.DEFAULT_COLOR)

        buildAccessPickers(channel)

        saveBtn.setOnClickListener { save() }
        // The delete button is shown and wired only in edit mode.
        channel?.let { ch ->
            findViewById<Button>(R.id.deleteBtn).apply {
                visibility = View.VISIBLE
                setOnClickListener { confirmDelete(ch) }
            }
        }

        // Called last, after the pickers exist, because loadPools enables their buttons.
        loadPools()
    }

    /** Repaint the preview tile + swatch ring from the color field. Garbage
     *  falls back to the last valid color so the tile never goes blank. */
    private fun renderColor() {
        // The raw trimmed text still goes to swatches.mark, even when the tile keeps an older
        // color.
        val typed = colorInput.text.toString().trim()
        // Example: previewColor holds a valid value and the user types a partial "#1"; the tile
        // keeps the old color. Clearing the field paints the default.
        previewColor = when {
            ChannelUi.isHexColor(typed) -> typed
            typed.isEmpty() -> ChannelUi.DEFAULT_COLOR
            else -> previewColor
        }
        ChannelUi.paintTile(colorPreview, colorGlyph, previewColor)
        swatches.mark(typed)
    }

    // ---- access lists ----------------------------------------------------

    private fun buildAccessPickers(channel: ManagedChannel?) {
        // Each list starts from the matching id list of the edited channel, or empty when
        // creating.
        allowedTeams = AccessList(R.string.channel_allowed_teams,
            R.string.channel_allowed_teams_help, true, channel?.allowed_teams ?: emptyList())
        allowedMembers = AccessList(R.string.channel_allowed_members,
            R.string.channel_allowed_members_help, false, channel?.allowed_users ?: emptyList())
        excludedTeams = AccessList(R.string.channel_excluded_teams, null,
            true, channel?.excluded_teams ?: emptyList())
        excludedMembers = AccessList(R.string.channel_excluded_members,
            R.string.channel_excluded_members_help, false, channel?.excluded_users ?: emptyList())

        // Seed the name caches with what the channel already references, so
        // the pickers show names even before (or without) the pool loading.
        channel?.let { ch ->
            for (entry in ch.allowed_teams + ch.excluded_teams) teamNames[entry.id] = entry.name ?: ""
            // A null name is stored as "", which renderPicker filters out as blank.
            for (entry in ch.allowed_users + ch.excluded_users) memberNames[entry.id] = entry.name ?: ""
        }

        val container = findViewById<LinearLayout>(R.id.accessContainer)
        for (list in accessLists()) {
            container.addView(TextView(this).apply {
                setText(list.label)
                setTextColor(getColor(R.color.text_muted))
                textSize = 12f
                setTypeface(typeface, Typeface.BOLD)
            }, params(topDp = 14))
            list.button = FormUi.selectButton(this, "") { pick(list) }.apply {
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                textDirection = View.TEXT_DIRECTION_LOCALE
                // Buttons stay dimmed and disabled until both pools load. If loadPools fails, they
                // stay that way for the life of the screen.
                isEnabled = false
                alpha = 0.5f
            }
            container.addView(list.button, params(topDp = 4))
            list.help?.let {
                container.addView(TextView(this).apply {
                    setText(it)
                    setTextColor(getColor(R.color.text_muted))
                    textSize = 12f
                }, params(topDp = 6))
            }
            // First render uses only the seeded names, so an edited channel shows its current
            // picks before loading ends.
            renderPicker(list)
        }
    }

    /**
     * Converts dp to px by density and truncates: 14 dp at density 2.75 gives 38.5, stored as 38
     * px.
     */
    private fun params(topDp: Int) = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply { topMargin = (topDp * resources.displayMetrics.density).toInt() }

    private fun renderPicker(list: AccessList) {
        val dict = if (list.ofTeams) teamNames else memberNames
        // Ids with no known or only blank name are left out of the label but stay selected.
        // Example: selected {3, 7} with names {3: "Spa", 7: ""} shows just "Spa". If every name is
        // missing, the placeholder is shown even though ids are still selected.
        val names = list.selected.mapNotNull { dict[it]?.takeIf(String::isNotBlank) }
            .sortedWith(String.CASE_INSENSITIVE_ORDER)
        val empty = names.isEmpty()
        list.button.text = if (empty) getString(R.string.channel_pick_placeholder)
            else names.joinToString(", ")
        list.button.setTextColor(ContextCompat.getColor(this,
            if (empty) R.color.text_muted else R.color.text))
    }

    private fun loadPools() {
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val api = ApiClient.get(session)
                // The network work runs on the IO dispatcher. Inside coroutineScope, a failure of
                // either request cancels the other and rethrows into the catch below, so no
                // partial pool is ever applied.
                val (fetchedTeams, fetchedUsers) = withContext(Dispatchers.IO) {
                    coroutineScope {
                        val teamsCall = async { api.teams(hotelId).teams }
                        val usersCall = async { api.hotelUsers(hotelId).users }
                        teamsCall.await() to usersCall.await()
                    }
                }
                // Sorting here fixes the row order of the pick dialogs.
                teams = fetchedTeams.map { ChannelAccessEntry(it.id, it.name) }.sortedByName()
                // Deactivated people are not offered for *new* picks. Names of
                // already-picked entries still resolve via the editing seed.
                members = fetchedUsers.filter { it.is_active }
                    .map { ChannelAccessEntry(it.id, it.name) }.sortedByName()
                // Written after both pools are built, and before the buttons are re-rendered with
                // the fuller names.
                for (team in teams) teamNames[team.id] = team.name ?: ""
                for (member in members) memberNames[member.id] = member.name ?: ""

                for (list in accessLists()) {
                    list.button.isEnabled = true
                    list.button.alpha = 1f
                    renderPicker(list)
                }
            } catch (e: Exception) {
                // After a failure, pools stay empty and buttons stay disabled. The finally block
                // still hides the spinner.
                Toast.makeText(this@ChannelEditActivity, readableApiError(e),
                    Toast.LENGTH_LONG).show()
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    /**
     * Case-insensitive by name, with a null name sorted as "".
     */
    private fun List<ChannelAccessEntry>.sortedByName() =
        sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name.orEmpty() })

    private fun pick(list: AccessList) {
        // Reads the pool at tap time. Buttons are enabled only after loadPools succeeds, so the
        // pool is filled by then.
        val pool = if (list.ofTeams) teams else members
        if (pool.isEmpty()) {
            Toast.makeText(this,
                if (list.ofTeams) R.string.channel_no_teams else R.string.no_users,
                Toast.LENGTH_SHORT).show()
            return
        }
        val labels = pool.map { it.name.orEmpty() }.toTypedArray()
        // This mirrors the current selection onto pool order. Selected ids missing from the pool,
        // such as inactive members, have no row and stay selected.
        val checked = BooleanArray(pool.size) { list.selected.contains(pool[it].id) }
        // The click handler edits only the local checked array, so Cancel drops every change and
        // leaves list.selected as it was.
        AlertDialog.Builder(this)
            .setTitle(list.label)
            .setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.action_ok) { _, _ ->
                list.selected.retainAll { id -> pool.none { it.id == id } }
                list.selected += pool.filterIndexed { i, _ -> checked[i] }.map { it.id }
                renderPicker(list)
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    // ---- save / delete ---------------------------------------------------

    private fun save() {
        val name = nameInput.text.toString().trim()
        // Name is the only required field. It is checked after trimming, so spaces alone count as
        // empty.
        if (name.isEmpty()) {
            nameInput.error = getString(R.string.channel_name_required)
            nameInput.requestFocus()
            return
        }
        val color = colorInput.text.toString().trim()
        // An empty color passes and is sent as "". Any other value must pass the same hex check
        // that renderColor uses.
        if (color.isNotEmpty() && !ChannelUi.isHexColor(color)) {
            colorInput.error = getString(R.string.channel_color_invalid)
            colorInput.requestFocus()
            return
        }
        val body = ChannelSaveRequest(
            name = name,
            description = descriptionInput.text.toString().trim(),
            color = color,
            icon = iconInput.text.toString().trim(),
            is_active = activeSwitch.isChecked,
            is_pinned = pinnedSwitch.isChecked,
            allowed_team_ids = allowedTeams.selected.toList(),
            allowed_user_ids = allowedMembers.selected.toList(),
            excluded_team_ids = excludedTeams.selected.toList(),
            excluded_user_ids = excludedMembers.selected.toList(),
        )
        // Disabled to block double submits. It is re-enabled only on failure, because success
        // finishes the activity.
        saveBtn.isEnabled = false
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val api = ApiClient.get(session)
                    val current = editing
                    // The mode is read from editing inside the coroutine: create when null, update
                    // by the channel id when set.
                    if (current == null) api.createChannel(hotelId, body)
                    else api.updateChannel(hotelId, current.id, body)
                }
                Toast.makeText(this@ChannelEditActivity, getString(R.string.saved_ok),
                    Toast.LENGTH_SHORT).show()
                finish()
            } catch (e: Exception) {
                saveBtn.isEnabled = true
                Toast.makeText(this@ChannelEditActivity, readableApiError(e),
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The API call runs only after the positive button is tapped. On failure the screen stays open
     * with an error toast.
     */
    private fun confirmDelete(channel: ManagedChannel) {
        AlertDialog.Builder(this)
            .setTitle(R.string.channel_delete)
            .setMessage(getString(R.string.channel_delete_confirm, channel.name.orEmpty()))
            .setPositiveButton(R.string.action_delete) { _, _ ->
                lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            ApiClient.get(session).deleteChannel(hotelId, channel.id)
                        }
                        Toast.makeText(this@ChannelEditActivity, getString(R.string.channel_deleted),
                            Toast.LENGTH_SHORT).show()
                        finish()
                    } catch (e: Exception) {
                        Toast.makeText(this@ChannelEditActivity, readableApiError(e),
                            Toast.LENGTH_LONG).show()
                    }
                }
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    companion object {
        /**
         * Intent key for the ManagedChannel JSON that onCreate parses with Gson. Without it, the
         * screen opens in create mode.
         */
        const val EXTRA_CHANNEL = "channel_json"
    }
}
