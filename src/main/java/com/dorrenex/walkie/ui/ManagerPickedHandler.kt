/*
 * Handles a manager pick in the team dialog: stores the id in the shared holder, shows the manager
 * on the row, then rechecks the confirm button.
 */
package com.dorrenex.walkie.ui

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dorrenex.walkie.network.TeamManager
import kotlin.jvm.internal.Ref

private class ManagerPickedHandler(
    private val managerId: Ref.ObjectRef<Int?>,
    private val managerRow: TextView,
    private val dialog: AlertDialog,
    private val nameInput: EditText,
) : (TeamManager) -> Unit {
    override fun invoke(picked: TeamManager) {
        managerId.element = picked.id
        // Falls back to email, then empty text.
        managerRow.text = picked.name ?: picked.email ?: ""
        promptCreateTeamRefreshConfirm(
            dialog = dialog,
            nameInput = nameInput,
            managerId = managerId,
        )
    }
}
