/*
 * Builds a form for adding or editing one hotel service and sends it to the server. onCreate reads
 * the hotel id, an optional JSON-encoded service and a language list from the intent. buildForm
 * then adds a name field and a description field for each language, plus a price field, and keeps
 * the name and description fields in maps keyed by language. save reads those maps back, drops
 * blank entries and calls create or update on the API off the main thread, choosing by whether a
 * service was passed in.
 */
package com.dorrenex.walkie.ui

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.Service
import com.dorrenex.walkie.network.ServiceUpdateRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Add / edit a service: multilingual name and description, and price. */
class ServiceEditActivity : BaseActivity() {

    private lateinit var session: SessionStore
    private var hotelId = 0
    /**
     * True only when the intent carries no service JSON; it picks the title and decides whether
     * save creates or updates.
     */
    private var creating = false
    private lateinit var service: Service
    private lateinit var progress: ProgressBar
    private lateinit var container: LinearLayout
    private var langs: List<String> = emptyList()

    /**
     * LinkedHashMap keeps the fields in language order, so the saved maps list languages in the
     * order the form shows them.
     */
    private val nameInputs = LinkedHashMap<String, EditText>()
    private val descInputs = LinkedHashMap<String, EditText>()
    private lateinit var priceInput: EditText

    override fun topTitle() = getString(if (creating) R.string.action_add else R.string.action_edit)
    override fun showBack() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)
        // When the intent has no hotel id, the session's current hotel is used.
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        val json = intent.getStringExtra("service_json")
        creating = (json == null)
        service = if (json != null) Gson().fromJson(json, Service::class.java)
        else Service(0, null, emptyMap(), null, emptyMap(), null, null, null, true, "fixed", null, emptyList())
        // A missing array and an empty array both fall back to the current language alone, so
        // langs is never empty and langs.first() in buildForm cannot throw.
        langs = (intent.getStringArrayExtra("active_langs")?.toList() ?: listOf(currentLang(this)))
            .ifEmpty { listOf(currentLang(this)) }

        setBaseContent(R.layout.activity_edit_form)
        progress = findViewById(R.id.progress)
        container = findViewById(R.id.editContainer)
        buildForm()
    }

    private fun buildForm() {
        val primary = langs.first()

        // Example: with langs [en, de], an empty names map and name "Spa", the en field starts
        // with "Spa" and the de field starts blank.
        for (l in langs) {
            addLabel(getString(R.string.lbl_name_lang, l.uppercase()))
            // The legacy single name pre-fills only the primary language
            nameInputs[l] = addField(service.names[l] ?: if (l == primary) service.name else null, InputType.TYPE_CLASS_TEXT)
        }
        for (l in langs) {
            addLabel(getString(R.string.lbl_desc_lang, l.uppercase()))
            descInputs[l] = addField(service.descriptions[l], InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        }

        addLabel(getString(R.string.lbl_price))
        priceInput = addField(service.price, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)

        container.addView(FormUi.primaryButton(this, getString(R.string.action_save)) { save() }, marginParams(20))
    }

    private fun addLabel(text: String) {
        container.addView(TextView(this).apply {
            this.text = text
            setTextColor(getColor(R.color.text_muted))
            textSize = 12f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
        }, marginParams(14))
    }

    private fun addField(value: String?, type: Int): EditText {
        val et = EditText(this).apply {
            setText(value ?: ""); inputType = type
            setTextColor(getColor(R.color.text))
        }
        container.addView(et, marginParams(4))
        return et
    }

    private fun marginParams(top: Int): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = (top * resources.displayMetrics.density).toInt() }

    private fun save() {
        // Trims each value and drops blank ones, so a language left empty is omitted rather than
        // sent as an empty string.
        val names = nameInputs.mapValues { it.value.text.toString().trim() }.filterValues { it.isNotEmpty() }
        val descs = descInputs.mapValues { it.value.text.toString().trim() }.filterValues { it.isNotEmpty() }
        val price = priceInput.text.toString().trim().ifEmpty { null }
        // At least one name is required; the check runs before the progress bar is shown.
        if (names.isEmpty()) { Toast.makeText(this, getString(R.string.action_failed), Toast.LENGTH_SHORT).show(); return }

        progress.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val req = ServiceUpdateRequest(
                    names,
                    if (descs.isEmpty()) null else descs,
                    service.pricing_type ?: "fixed",
                    price,
                    service.currency
                )
                // Runs the network call on the IO dispatcher and ignores its result; any exception
                // it throws is caught below.
                withContext(Dispatchers.IO) {
                    val api = ApiClient.get(session)
                    if (creating) api.createService(hotelId, req)
                    else api.updateService(hotelId, service.id, req)
                }
                Toast.makeText(this@ServiceEditActivity, getString(R.string.saved_ok), Toast.LENGTH_SHORT).show()
                // The activity closes only after the call succeeds.
                finish()
            } catch (e: Exception) {
                // On failure the progress bar is hidden and the form stays filled in, so the user
                // can try again.
                progress.visibility = View.GONE
                Toast.makeText(this@ServiceEditActivity, getString(R.string.action_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
