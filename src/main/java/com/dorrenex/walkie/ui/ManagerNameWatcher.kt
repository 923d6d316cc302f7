package com.dorrenex.walkie.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/** Refreshes the confirm state whenever the team name changes. */
class ManagerNameWatcher(
    private val dialog: AlertDialog,
    private val nameInput: EditText,
    private val managerId: Ref.ObjectRef<Int?>,
) : TextWatcher {
    /**
     * Only the final text matters, so the earlier callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * Reruns the same confirm check as picking a manager, using the shared managerId Ref, so
     * either input can update it.
     */
    override fun afterTextChanged(s: Editable?) {
        promptCreateTeamRefreshConfirm(
            dialog = dialog,
            nameInput = nameInput,
            managerId = managerId,
        )
    }
}

/**
 * The team dialog's confirm check: the positive button is enabled only with a non-blank name and a
 * chosen manager. getButton returns null until the dialog is shown, hence the safe call.
 */
fun promptCreateTeamRefreshConfirm(dialog: AlertDialog, nameInput: EditText, managerId: Ref.ObjectRef<Int?>) {
    dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
        nameInput.text.toString().isNotBlank() && managerId.element != null
}
