/*
 * Shows a member's phone and e-mail contacts in a dialog: tapping a row opens the dialer or a mail
 * app, and when `canManage` is true, add, edit and delete run through a second editor dialog. A
 * private `Controller` holds the current list and the dialog views. `show()` displays the list
 * passed in at once, then `load()` fetches the server list in the background and redraws it. A
 * successful save or delete closes the editor and calls `load()` again, so the list and the
 * `onChanged` callback update only after a successful reload.
 */
package com.dorrenex.walkie.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.UserContact
import com.dorrenex.walkie.network.UserContactRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dialog: kişinin kişisel ulaşım bilgileri (telefon/e-posta) listelenir.
 * Dokunulunca arama/e-posta açılır; yönetici yetkisiyse ekle/düzenle/sil de
 * mümkündür.
 */
object MemberContactsDialog {

    /**
     * Each call builds a new Controller, so nothing carries over from one opening of the dialog to
     * the next.
     */
    fun show(
        activity: BaseActivity,
        hotelId: Int,
        memberId: Int,
        memberName: String,
        canManage: Boolean,
        initial: List<UserContact> = emptyList(),
        onChanged: ((List<UserContact>) -> Unit)? = null
    ) {
        Controller(activity, hotelId, memberId, memberName, canManage, initial, onChanged).show()
    }

    /**
     * Holds the state of one dialog; `contacts` starts as `initial` and is replaced by each
     * successful fetch in `load()`.
     */
    private class Controller(
        val activity: BaseActivity,
        val hotelId: Int,
        val memberId: Int,
        private val memberName: String,
        private val canManage: Boolean,
        initial: List<UserContact>,
        private val onChanged: ((List<UserContact>) -> Unit)?
    ) {
        /**
         * Passed to `ApiClient.get` on every request, for listing, creating, updating and
         * deleting.
         */
        val session = SessionStore(activity)
        private var contacts = initial
        /**
         * These lateinit fields are set only in `show()`. Both `renderList` and `load` use them,
         * so calling either one before `show()` would throw
         * `UninitializedPropertyAccessException`.
         */
        private lateinit var dialog: AlertDialog
        private lateinit var listContainer: LinearLayout
        private lateinit var progress: ProgressBar
        private lateinit var empty: TextView
        private lateinit var hint: TextView

        fun show() {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_contacts, null)
            listContainer = view.findViewById<LinearLayout>(R.id.contactsList)
            progress = view.findViewById<ProgressBar>(R.id.contactsProgress)
            empty = view.findViewById<TextView>(R.id.contactsEmpty)
            hint = view.findViewById<TextView>(R.id.contactsHint)

            val builder = AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.contacts_of, memberName))
                .setView(view)
                .setNegativeButton(R.string.action_cancel, null)
            if (canManage) builder.setPositiveButton(R.string.contacts_add, null)
            dialog = builder.create()
            // Ekle butonu dialog kapanmadan editörü açsın diye tıklama burada bağlanır.
            dialog.setOnShowListener {
                // The safe call covers the case where `canManage` is false: no positive button was
                // added, and `getButton` returns null.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { showEditor(null) }
            }
            dialog.show()

            // The initial list is drawn first so that any contacts passed in appear at once, and
            // the fetch then replaces them.
            renderList()
            load()
        }

        private fun open(contact: UserContact) {
            val intent = if (contact.isEmail) {
                // The e-mail value goes into the mailto URI unencoded.
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${contact.value}"))
            } else {
                // Every character except digits and plus is removed, so "+1 (555) 010-2030"
                // becomes "+15550102030". `Uri.encode` then escapes the plus as %2B in the tel
                // URI.
                val number = contact.value.replace("[^0-9+]".toRegex(), "")
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:${Uri.encode(number)}"))
            }
            // If no installed app handles the intent, a short toast is shown instead of crashing.
            try {
                activity.startActivity(intent)
            } catch (_: ActivityNotFoundException) {
                Toast.makeText(activity, R.string.contacts_no_dialer, Toast.LENGTH_SHORT).show()
            }
        }

        private fun bindRow(row: View, contact: UserContact) {
            val icon = row.findViewById<ImageView>(R.id.contactIcon)
            icon.setImageResource(if (contact.isEmail) R.drawable.ic_mail else R.drawable.ic_phone)
            // `mutate()` gives this row its own drawable state, so the tint does not spread to
            // other rows that share the same background resource.
            icon.background.mutate().setTint(
                activity.getColor(if (contact.isEmail) R.color.primary else R.color.success)
            )
            row.findViewById<TextView>(R.id.contactLabelText).text = contact.label
            row.findViewById<TextView>(R.id.contactValueText).text = contact.value
            // Tapping the whole row opens the contact, and the separate edit button is the only
            // way into the editor.
            row.setOnClickListener { open(contact) }
            val edit = row.findViewById<ImageButton>(R.id.contactEdit)
            if (canManage) {
                edit.visibility = View.VISIBLE
                edit.setOnClickListener { showEditor(contact) }
            } else {
                edit.visibility = View.GONE
            }
        }

        /**
         * All rows are rebuilt from `contacts` on each call. The empty text and the hint are shown
         * exclusively: empty text for no contacts, the hint otherwise.
         */
        private fun renderList() {
            listContainer.removeAllViews()
            empty.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
            hint.visibility = if (contacts.isEmpty()) View.GONE else View.VISIBLE
            val inflater = LayoutInflater.from(activity)
            contacts.forEach { contact ->
                val row = inflater.inflate(R.layout.item_member_contact, listContainer, false)
                bindRow(row, contact)
                listContainer.addView(row)
            }
        }

        fun load() {
            // The spinner shows only when there is nothing to display yet, so refreshing a
            // non-empty list shows no progress indicator.
            progress.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
            activity.lifecycleScope.launch {
                try {
                    // `lifecycleScope` launches on the main thread; only the request runs on IO,
                    // and `contacts` is assigned back on the main thread.
                    contacts = withContext(Dispatchers.IO) {
                        ApiClient.get(session).userContacts(hotelId, memberId).contacts
                    }
                    // The callback fires only after a successful fetch and receives the new list.
                    onChanged?.invoke(contacts)
                } catch (e: Exception) {
                    // Hata olursa eldeki liste gösterilmeye devam eder.
                    // The failure is told, so an empty list isn't read as "no contacts".
                    Toast.makeText(activity, e.readableApiError(), Toast.LENGTH_LONG).show()
                }
                // The catch block does not rethrow, so these lines run after both success and
                // failure. After a failure, the rows show the earlier `contacts`.
                progress.visibility = View.GONE
                renderList()
            }
        }

        private fun applyType(valueInput: EditText, email: Boolean) {
            // Telefonda numara klavyesi, e-postada e-posta adresi klavyesi.
            valueInput.inputType = if (email) {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            } else {
                InputType.TYPE_CLASS_PHONE
            }
            valueInput.hint = activity.getString(
                if (email) R.string.contacts_value_email else R.string.contacts_value_phone
            )
        }

        // Ekle/düzenle kutusu — yalnız yönetici yetkisiyle açılır; yeni kayıt
        // için existing = null.
        private fun showEditor(existing: UserContact?) {
            // A new form is inflated each time, so no input remains from an earlier editor.
            val form = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_contact_edit, null)
            val typePhone = form.findViewById<RadioButton>(R.id.contactTypePhone)
            val typeEmail = form.findViewById<RadioButton>(R.id.contactTypeEmail)
            val labelInput = form.findViewById<EditText>(R.id.contactLabel)
            val valueInput = form.findViewById<EditText>(R.id.contactValue)
            // The listeners are attached before the existing type is checked, so checking a button
            // runs `applyType`.
            typePhone.setOnCheckedChangeListener { _, checked ->
                if (checked) applyType(valueInput, false)
            }
            typeEmail.setOnCheckedChangeListener { _, checked ->
                if (checked) applyType(valueInput, true)
            }
            // For a new contact nothing is set here; the fields keep their inflated state until a
            // radio button is checked.
            if (existing != null) {
                if (existing.isEmail) typeEmail.isChecked = true else typePhone.isChecked = true
                // The explicit call covers the case where the button was already checked: setting
                // `isChecked` to its current value fires no change event.
                applyType(valueInput, existing.isEmail)
                labelInput.setText(existing.label)
                valueInput.setText(existing.value)
            }
            // The Delete button is added only when editing an existing contact.
            val editor = AlertDialog.Builder(activity)
                .setTitle(if (existing == null) R.string.contacts_add else R.string.action_edit)
                .setView(form)
                .setPositiveButton(R.string.action_save, null)
                .setNegativeButton(R.string.action_cancel, null)
                .also { b ->
                    if (existing != null) b.setNeutralButton(R.string.action_delete, null)
                }
                .create()
            editor.setOnShowListener {
                // The listener is replaced after the dialog is shown, so a tap with invalid input
                // leaves the editor open instead of dismissing it.
                editor.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    val label = labelInput.text.toString().trim()
                    val value = valueInput.text.toString().trim()
                    // Both fields are trimmed, so input made only of spaces counts as empty and is
                    // rejected.
                    if (label.isEmpty() || value.isEmpty()) {
                        Toast.makeText(activity, R.string.contacts_need_fields, Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    // Any state other than e-mail checked, including neither button checked, is
                    // sent as "phone".
                    val type = if (typeEmail.isChecked) "email" else "phone"
                    save(existing, UserContactRequest(type, label, value), editor)
                }
                // The safe call is needed because new contacts have no neutral button.
                editor.getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener {
                    existing?.let { confirmDelete(it, editor) }
                }
            }
            editor.show()
        }

        /**
         * `existing` selects the call: null creates a contact, otherwise the update targets
         * `existing.id`.
         */
        private fun save(existing: UserContact?, body: UserContactRequest, editor: AlertDialog) {
            activity.lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        val api = ApiClient.get(session)
                        if (existing == null) api.createUserContact(hotelId, memberId, body)
                        else api.updateUserContact(hotelId, memberId, existing.id, body)
                    }
                    // The editor closes only after the request succeeds; on failure it stays open
                    // with the typed values, so the user can retry.
                    editor.dismiss()
                    load() // satırlar güncel değerle yeniden çizilsin
                } catch (e: Exception) {
                    Toast.makeText(activity, readableApiError(e), Toast.LENGTH_LONG).show()
                }
            }
        }

        /**
         * A delete runs only after this confirmation. On success it closes the editor and reloads
         * the list; on any exception it shows a generic short toast and leaves the editor open.
         */
        private fun confirmDelete(contact: UserContact, editor: AlertDialog) {
            AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.contacts_delete_confirm, contact.label))
                .setPositiveButton(R.string.action_delete) { _, _ ->
                    activity.lifecycleScope.launch {
                        try {
                            withContext(Dispatchers.IO) {
                                ApiClient.get(session).deleteUserContact(hotelId, memberId, contact.id)
                            }
                            editor.dismiss()
                            // The reload redraws the rows and, if it succeeds, passes the list
                            // without the deleted contact to `onChanged`.
                            load()
                        } catch (_: Exception) {
                            Toast.makeText(activity, R.string.action_failed, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                .setNegativeButton(R.string.action_cancel, null)
                .show()
        }
    }
}
