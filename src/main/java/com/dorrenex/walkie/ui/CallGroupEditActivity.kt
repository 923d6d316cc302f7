/*
 * Lets a user create, edit or delete a hotel call group through the API client. onCreate parses
 * the group passed as JSON in the intent, binds the views, fills in the name and visibility from
 * that group, and starts loading members. loadMembers fetches the hotel's users off the main
 * thread, keeps only the active ones and builds one checkbox per user into checks, which save
 * later reads to build the request. Save and delete run their request on the IO dispatcher, close
 * the screen on success, and show a readable error toast on failure.
 */
package com.dorrenex.walkie.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CallGroupItem
import com.dorrenex.walkie.network.CallGroupRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Vytvoření / úprava skupiny pro soukromé hovory.
 *
 * - Přepínač viditelnosti: ON = `public`, OFF = `private`.
 * - Do skupiny lze přiřadit jen aktivní členy hotelu; při editaci jsou
 *   předvybráni současní členové skupiny.
 */
class CallGroupEditActivity : BaseActivity() {

    private lateinit var session: SessionStore
    /**
     * Stays 0 until onCreate reads the intent extra, which falls back to the session's current
     * hotel.
     */
    private var hotelId = 0
    /**
     * Null means a new group is being created; it is set only from the JSON extra in onCreate.
     */
    private var editing: CallGroupItem? = null

    private lateinit var nameInput: EditText
    private lateinit var visibilitySwitch: SwitchCompat
    private lateinit var visibilityHint: TextView
    private lateinit var membersContainer: LinearLayout
    private lateinit var progress: ProgressBar
    private lateinit var saveBtn: Button
    private lateinit var deleteBtn: Button

    /** [userId, checkbox] pro každého načteného člena. */
    private val checks = mutableListOf<Pair<Int, CheckBox>>()

    /**
     * Reads editing, so it picks the edit title only once onCreate has parsed the extra.
     */
    override fun topTitle(): String = getString(
        if (editing == null) R.string.group_new else R.string.group_edit,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        // The group is parsed before super.onCreate, so editing is already set by the time the
        // base activity is created.
        intent.getStringExtra(EXTRA_GROUP_JSON)?.let {
            // Malformed JSON yields null, so the screen falls back to creating a new group instead
            // of crashing.
            editing = try { Gson().fromJson(it, CallGroupItem::class.java) } catch (_: Exception) { null }
        }
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_call_group_edit)

        nameInput = findViewById(R.id.groupName)
        visibilitySwitch = findViewById(R.id.visibilitySwitch)
        visibilityHint = findViewById(R.id.visibilityHint)
        membersContainer = findViewById(R.id.membersContainer)
        progress = findViewById(R.id.progress)
        saveBtn = findViewById(R.id.saveBtn)
        deleteBtn = findViewById(R.id.deleteBtn)

        editing?.let {
            nameInput.setText(it.name)
            visibilitySwitch.isChecked = it.is_public
        }
        // Called once here so the hint matches the initial switch state, because the listener only
        // reacts to later changes.
        updateHint()
        visibilitySwitch.setOnCheckedChangeListener { _, _ -> updateHint() }

        saveBtn.setOnClickListener { save() }
        editing?.let {
            // The delete button is shown only when the loaded group reports can_manage; otherwise
            // it keeps the visibility from the layout.
            if (it.can_manage) {
                deleteBtn.visibility = View.VISIBLE
                deleteBtn.setOnClickListener { confirmDelete() }
            }
        }

        loadMembers()
    }

    private fun updateHint() {
        visibilityHint.text = getString(
            if (visibilitySwitch.isChecked) R.string.group_public_hint else R.string.group_private_hint,
        )
    }

    // ── data ──────────────────────────────────────────────────────

    private fun loadMembers() {
        progress.visibility = View.VISIBLE
        // For an edited group, its current members are checked by id; a new group starts with none
        // checked.
        val preselected: Set<Int> = editing?.members?.map { it.id }?.toSet() ?: emptySet()
        lifecycleScope.launch {
            try {
                val users = withContext(Dispatchers.IO) {
                    ApiClient.get(session).hotelUsers(hotelId).users
                }.filter { it.is_active }
                // Clearing the views and checks together keeps them in step, so a repeated load
                // does not duplicate rows.
                membersContainer.removeAllViews()
                checks.clear()
                // The padding is given in dp and converted to pixels; for example, density 2.0
                // gives 12 px on the left and 20 px at the top and bottom.
                val dp = resources.displayMetrics.density
                users.forEach { u ->
                    val cb = CheckBox(this@CallGroupEditActivity).apply {
                        text = u.name
                        setTextColor(getColor(R.color.text))
                        isChecked = u.id in preselected
                        setPadding((6 * dp).toInt(), (10 * dp).toInt(), 0, (10 * dp).toInt())
                    }
                    checks.add(u.id to cb)
                    membersContainer.addView(cb)
                }
            } catch (e: Exception) {
                // If loading fails, checks stays empty, which save treats as keeping the group's
                // existing members.
                Toast.makeText(this@CallGroupEditActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            } finally {
                progress.visibility = View.GONE
            }
        }
    }

    private fun save() {
        val name = nameInput.text?.toString()?.trim().orEmpty()
        if (name.isEmpty()) {
            nameInput.error = getString(R.string.group_name_required)
            return
        }
        val visibility = if (visibilitySwitch.isChecked) "public" else "private"
        // Members come from the loaded checkboxes. If loading failed, checks is empty and a group
        // being edited keeps the members it has.
        val memberIds = if (checks.isEmpty()) editing?.members?.map { it.id }.orEmpty()
        else checks.filter { it.second.isChecked }.map { it.first }
        val req = CallGroupRequest(name, visibility, memberIds)

        // Prevents a second request while one is in flight; it is re-enabled only on failure,
        // because success finishes the activity.
        saveBtn.isEnabled = false
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val api = ApiClient.get(session)
                    val group = editing
                    // No edited group means create; otherwise the existing group is updated by its
                    // id with the same request body.
                    if (group == null) api.createCallGroup(hotelId, req)
                    else api.updateCallGroup(hotelId, group.id, req)
                }
                Toast.makeText(this@CallGroupEditActivity, getString(R.string.group_saved), Toast.LENGTH_SHORT).show()
                finish()
            } catch (e: Exception) {
                saveBtn.isEnabled = true
                Toast.makeText(this@CallGroupEditActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun confirmDelete() {
        // Does nothing when no group is being edited.
        val group = editing ?: return
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.group_delete))
            .setMessage(getString(R.string.group_delete_confirm, group.name ?: ""))
            .setPositiveButton(getString(R.string.group_delete)) { _, _ ->
                lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            ApiClient.get(session).deleteCallGroup(hotelId, group.id)
                        }
                        // Unlike save, a successful delete closes the screen without a toast.
                        finish()
                    } catch (e: Exception) {
                        Toast.makeText(this@CallGroupEditActivity, readableApiError(e), Toast.LENGTH_LONG).show()
                    }
                }
            }
            .setNegativeButton(getString(R.string.action_cancel), null)
            .show()
    }

    override fun showBack(): Boolean = true

    companion object {
        /**
         * Intent extra key holding the group serialized as JSON, which onCreate reads back with
         * Gson.
         */
        const val EXTRA_GROUP_JSON = "group_json"
    }
}
