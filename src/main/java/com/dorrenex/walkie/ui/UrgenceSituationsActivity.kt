/*
 * Shows one hotel's urgence situations in a list and lets a user add, edit or delete them through
 * dialogs. The hotel id is fixed in onCreate, and every API call uses it together with the
 * session. load fetches the whole list again on each resume and after each successful save or
 * delete, so changes are never patched into the adapter locally. Network calls run on
 * Dispatchers.IO inside lifecycleScope, and views are touched only after withContext returns to
 * the main thread.
 */
package com.dorrenex.walkie.ui

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.SituationRequest
import com.dorrenex.walkie.network.UrgenceSituation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Urgence situation library of a hotel: lists its situations and lets
 * them be added, edited and deleted.
 */
class UrgenceSituationsActivity : BaseActivity() {

    private lateinit var session: SessionStore
    /**
     * Stays 0 only until onCreate overwrites it.
     */
    private var hotelId = 0
    private lateinit var progress: ProgressBar
    private lateinit var empty: TextView
    private lateinit var adapter: SituationsAdapter

    override fun topTitle() = getString(R.string.urgence_situations_title)

    override fun showBack() = true

    // The header + button opens the add-situation editor.
    override fun configureAction(action: ImageButton) {
        action.setImageResource(R.drawable.ic_add)
        action.contentDescription = getString(R.string.action_add)
        action.visibility = View.VISIBLE
        action.setOnClickListener { showEditor(null) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        // Falls back to the session's current hotel when the intent carries no "hotel_id" extra.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_urgence_situations)
        progress = findViewById(R.id.progress)
        empty = findViewById(R.id.empty)
        // Tapping a row opens the editor in edit mode for that situation.
        adapter = SituationsAdapter { situation -> showEditor(situation) }
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@UrgenceSituationsActivity)
            // The qualified name is needed because inside apply a plain adapter would mean the
            // RecyclerView's own property.
            adapter = this@UrgenceSituationsActivity.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here also covers returning to the screen from elsewhere.
        load()
    }

    private fun load() {
        progress.visibility = View.VISIBLE
        // The empty message is hidden while loading, so it never shows beside the spinner.
        empty.visibility = View.GONE
        lifecycleScope.launch {
            try {
                val rows = withContext(Dispatchers.IO) {
                    ApiClient.get(session).urgenceSituations(hotelId, currentLang()).situations
                }
                adapter.submit(rows)
                empty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
            } catch (_: Exception) {
                // A failure just shows the empty state, not an error toast.
                empty.visibility = View.VISIBLE
            } finally {
                // Runs on both success and failure, so the spinner cannot stay visible.
                progress.visibility = View.GONE
            }
        }
    }

    // ---------- Add / edit ----------

    private fun showEditor(existing: UrgenceSituation?) {
        val view = layoutInflater.inflate(R.layout.dialog_situation_edit, null)
        val titleEn = view.findViewById<EditText>(R.id.titleEn)
        val titleFr = view.findViewById<EditText>(R.id.titleFr)
        val titleAr = view.findViewById<EditText>(R.id.titleAr)
        val active = view.findViewById<CheckBox>(R.id.situationActive)
        // A language missing from the existing translations leaves its field blank.
        existing?.let {
            titleEn.setText(it.title_translations["en"] ?: "")
            titleFr.setText(it.title_translations["fr"] ?: "")
            titleAr.setText(it.title_translations["ar"] ?: "")
            active.isChecked = it.is_active
        }
        // The positive button is given a null listener here, and its real listener is attached
        // once the dialog is shown. A failed check can then keep the dialog open instead of it
        // closing on click.
        val dialog = AlertDialog.Builder(this)
            .setTitle(if (existing == null) R.string.urgence_add_situation else R.string.action_edit)
            .setView(view)
            .setPositiveButton(R.string.action_save, null)
            .setNegativeButton(R.string.action_cancel, null)
            .apply { if (existing != null) setNeutralButton(R.string.action_delete, null) }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // No single translation is required, but at least one title is needed.
                val translations = buildMap {
                    // Blank fields are left out. For example, "  Fire " in English with French and
                    // Arabic left empty gives {en=Fire}.
                    titleEn.text.toString().trim().takeIf { it.isNotEmpty() }?.let { put("en", it) }
                    titleFr.text.toString().trim().takeIf { it.isNotEmpty() }?.let { put("fr", it) }
                    titleAr.text.toString().trim().takeIf { it.isNotEmpty() }?.let { put("ar", it) }
                }
                if (translations.isEmpty()) {
                    Toast.makeText(this, getString(R.string.urgence_need_title), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // A new situation sends a null sort_order, while an edited one keeps its current
                // order.
                save(existing, SituationRequest(translations, existing?.sort_order, active.isChecked), dialog)
            }
            // The neutral button is null when adding, hence the safe call.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener {
                existing?.let { confirmDelete(it, dialog) }
            }
        }
        dialog.show()
    }

    private fun save(existing: UrgenceSituation?, body: SituationRequest, dialog: AlertDialog) {
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    if (existing == null) ApiClient.get(session).createSituation(hotelId, body)
                    else ApiClient.get(session).updateSituation(hotelId, existing.id, body)
                }
                // The editor is dismissed only after a successful save. On failure it stays open
                // with the entered text.
                dialog.dismiss()
                load()
            } catch (_: Exception) {
                Toast.makeText(this@UrgenceSituationsActivity, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun confirmDelete(situation: UrgenceSituation, parent: AlertDialog) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.urgence_delete_confirm, situation.title ?: ""))
            .setPositiveButton(R.string.action_delete) { _, _ ->
                lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            ApiClient.get(session).deleteSituation(hotelId, situation.id)
                        }
                        // The parent editor closes only after the server accepts the delete, and
                        // the list is then fetched again.
                        parent.dismiss()
                        load()
                    } catch (_: Exception) {
                        Toast.makeText(this@UrgenceSituationsActivity, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }
}
