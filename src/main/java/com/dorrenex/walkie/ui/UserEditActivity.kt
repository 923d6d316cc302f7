/*
 * Builds a form in code for creating a hotel user, or editing one when the "user_json" extra is
 * present. onCreate decodes that user with Gson and copies its role, active flag and receptionist
 * tag into mutable fields. buildForm then appends labels, fields and buttons to one container in a
 * fixed order, and the buttons change those fields in place. save checks the input, then on the IO
 * dispatcher either creates the user, or updates it and sends a separate status call only when the
 * active flag changed. Success shows a toast and finishes. Any exception hides the progress bar
 * and shows readableApiError's text.
 */
package com.dorrenex.walkie.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.CreateUserRequest
import com.dorrenex.walkie.network.HotelUser
import com.dorrenex.walkie.network.UpdateUserRequest
import com.dorrenex.walkie.network.UserStatusRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Create or edit a hotel user. Receives the selected [HotelUser] as JSON, or null to create. */
class UserEditActivity : BaseActivity() {

    /**
     * Callers put the user JSON under EXTRA_USER, and leaving it out selects create mode.
     */
    companion object {
        const val EXTRA_USER = "user_json"
        private const val MIN_PASSWORD_LENGTH = 8
    }

    private lateinit var session: SessionStore
    private lateinit var nameInput: EditText
    private lateinit var emailInput: EditText
    /**
     * Stays null in edit mode, so save's safe-call chain yields a null password there.
     */
    private var passwordInput: EditText? = null // shown only when creating
    private lateinit var roleButton: Button
    private lateinit var progress: ProgressBar
    private lateinit var container: android.widget.LinearLayout

    private var hotelId = 0
    /**
     * Empty placeholder with id 0, kept only in create mode, where no request reads user.id.
     */
    private var user: HotelUser = HotelUser(0, "", "staff", true, null)
    private var creating = false
    private var role = "staff"
    private var isActive = true
    private val roles = listOf("staff", "manager", "admin_hotel", "receptionist")

    private var statusButton: Button? = null

    var receptionTag: com.dorrenex.walkie.network.ReceptionistTag? = null
    var receptionTagButton: Button? = null

    override fun showBack() = true
    /**
     * Reads creating, which onCreate assigns before calling setBaseContent.
     */
    override fun topTitle() = getString(if (creating) R.string.action_add else R.string.action_edit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        // Falls back to the session's current hotel when the caller sends no "hotel_id".
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        val userJson = intent.getStringExtra(EXTRA_USER)
        creating = userJson == null
        if (userJson != null) user = Gson().fromJson(userJson, HotelUser::class.java)
        // A null role becomes "staff", the first entry in roles.
        role = user.role ?: "staff"
        // user keeps the original flag so save can tell whether the status toggle actually changed
        // it.
        isActive = user.is_active
        receptionTag = user.receptionist_tag

        setBaseContent(R.layout.activity_edit_form)
        progress = findViewById(R.id.progress)
        container = findViewById(R.id.editContainer)
        // buildForm adds every view to container, so it must run after container is looked up.
        buildForm()
    }

    private fun buildForm() {
        addLabel(getString(R.string.lbl_name))
        nameInput = addField(user.name, InputType.TYPE_CLASS_TEXT)

        addLabel(getString(R.string.user_email))
        emailInput = addField(user.email, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

        if (creating) {
            addLabel(getString(R.string.user_password))
            passwordInput = addField(null, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD).apply {
                hint = getString(R.string.user_password_hint, MIN_PASSWORD_LENGTH)
            }
        }

        addLabel(getString(R.string.user_role))
        roleButton = addButton(roleText()) { chooseRole() }

        if (!creating) {
            addLabel(getString(R.string.room_status))
            // The toggle changes only local state; nothing is sent until save.
            statusButton = addButton(statusText()) { isActive = !isActive; statusButton?.text = statusText() }
        }

        // Receptionist tag — only when the session can manage the hotel
        if (!creating && session.canManageHotel) {
            addLabel(getString(R.string.reception_tag))
            receptionTagButton = addButton(
                ReceptionistTagDialog.stateText(this, receptionTag)
            ) {
                // The callback stores the returned tag locally, and save never includes it in its
                // requests.
                ReceptionistTagDialog.show(
                    this, hotelId, user.id, user.name, receptionTag
                ) { tag ->
                    receptionTag = tag
                    receptionTagButton?.text =
                        ReceptionistTagDialog.stateText(this, tag)
                }
            }
            // The colour is set once here, while the callback above updates only the text, so the
            // colour keeps the state from when the form was built.
            receptionTagButton?.setTextColor(getColor(if (receptionTag != null) R.color.primary else R.color.text))
        }

        // Work schedule: hotel managers can open the member's schedule.
        if (!creating && session.canManageHotel) {
            addButton(getString(R.string.sched_open_button)) {
                startActivity(
                    Intent(this, MemberScheduleActivity::class.java)
                        .putExtra("hotel_id", hotelId)
                        .putExtra("member_id", user.id)
                        .putExtra("member_name", user.name)
                )
            }.setTextColor(getColor(R.color.primary))
        }

        // Added last, so the save button sits below every other row.
        container.addView(FormUi.primaryButton(this, getString(R.string.action_save)) { save() }, params(20))
    }

    /**
     * For example, "admin_hotel" becomes "Admin hotel".
     */
    private fun roleText() = role.replace('_', ' ').replaceFirstChar { it.uppercase() }
    private fun statusText() = getString(if (isActive) R.string.active else R.string.inactive)

    private fun chooseRole() {
        // Labels keep the order of roles, so the dialog's index maps straight back to a role.
        val labels = roles.map { it.replace('_', ' ').replaceFirstChar { c -> c.uppercase() } }.toTypedArray()
        AlertDialog.Builder(this).setTitle(R.string.user_role)
            .setItems(labels) { _, which -> role = roles[which]; roleButton.text = roleText() }
            .show()
    }

    private fun save() {
        val name = nameInput.text.toString().trim()
        val email = emailInput.text.toString().trim()
        if (name.isEmpty() || email.isEmpty()) {
            Toast.makeText(this, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
            return
        }
        val password = passwordInput?.text?.toString()?.trim()
        // Applies only in create mode, where a null password counts as length 0, so an empty or
        // 7-character entry stops here.
        if (creating && (password?.length ?: 0) < MIN_PASSWORD_LENGTH) {
            // Reject short passwords here with a clear message before calling the server.
            Toast.makeText(this, getString(R.string.user_password_too_short, MIN_PASSWORD_LENGTH), Toast.LENGTH_LONG).show()
            return
        }
        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val api = ApiClient.get(session)
                    if (creating) {
                        // The length check above has already returned for a null password, so the
                        // !! cannot fail at this point.
                        api.createUser(hotelId, CreateUserRequest(name, email, password!!, role))
                    } else {
                        api.updateUser(hotelId, user.id, UpdateUserRequest(name, email, role))
                        // Runs after the update, so a failed update throws before any status
                        // change is sent.
                        if (isActive != user.is_active) api.setUserStatus(hotelId, user.id, UserStatusRequest(isActive))
                    }
                }
                // withContext has returned to the main dispatcher, so the toast and finish run on
                // the UI thread.
                Toast.makeText(this@UserEditActivity, getString(R.string.saved_ok), Toast.LENGTH_SHORT).show()
                finish()
            } catch (e: Exception) {
                // The spinner is hidden only on failure, because success finishes the activity.
                progress.visibility = View.GONE
                Toast.makeText(this@UserEditActivity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun addLabel(text: String) {
        container.addView(TextView(this).apply {
            this.text = text; setTextColor(getColor(R.color.text_muted)); textSize = 12f
            setTypeface(typeface, Typeface.BOLD)
        }, params(14))
    }

    /**
     * Each field appends itself to container and returns the EditText so the caller can keep it.
     */
    private fun addField(value: String?, inputType: Int) = EditText(this).apply {
        setText(value ?: ""); this.inputType = inputType; setTextColor(getColor(R.color.text))
        container.addView(this, params(4))
    }

    private fun addButton(text: String, onClick: () -> Unit) = FormUi.pickerButton(this, text, onClick)
        .also { container.addView(it, params(4)) }

    /**
     * Converts dp to pixels for the top margin; 14 dp at density 2.0 gives 28 px.
     */
    private fun params(topDp: Int) =
        android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = (topDp * resources.displayMetrics.density).toInt() }
}
