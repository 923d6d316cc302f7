/*
 * Builds a hotel-creation form in code and sends it to the API. The language options come from a
 * JSON array in the launching intent or from a built-in list, and one default language is
 * preselected. Two read-only picker fields open dialogs that write back into the shared `timezone`
 * and `selected` state. `save` checks the required fields and builds the request from the text
 * inputs and that state, then posts it off the main thread. On success it stores the new hotel as
 * current in `SessionStore` and finishes with `RESULT_OK`; on failure it hides the spinner and
 * shows the error.
 */
package com.dorrenex.walkie.ui

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.ApiLanguage
import com.dorrenex.walkie.network.CreateHotelRequest
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hotel creation form with a searchable timezone picker and a multi-select
 * languages picker, both presented as tap-to-open dialogs. The available
 * languages may be passed in as JSON via [EXTRA_LANGUAGES]; otherwise a
 * built-in fallback list is used.
 */
class HotelCreateActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key whose value is a JSON array of `ApiLanguage` objects; it replaces
         * `FALLBACK_LANGUAGES` only when it parses to a non-empty list.
         */
        const val EXTRA_LANGUAGES = "languages_json"
        private val FALLBACK_LANGUAGES = listOf(
            ApiLanguage(code = "en", label = "English"),
            ApiLanguage(code = "fr", label = "French"),
            ApiLanguage(code = "ar", label = "Arabic"),
        )
    }

    override fun topTitle(): String = getString(R.string.create_hotel_title)
    override fun topSubtitle(): String? = null
    override fun showBack(): Boolean = true

    lateinit var session: SessionStore
        private set
    private lateinit var progress: ProgressBar
    private lateinit var container: LinearLayout

    private lateinit var nameInput: EditText
    private lateinit var emailInput: EditText
    private lateinit var phoneInput: EditText
    private lateinit var addressInput: EditText
    private lateinit var cityInput: EditText
    private lateinit var countryInput: EditText
    private lateinit var timezoneField: EditText
    private lateinit var languagesField: EditText

    /**
     * Never empty: it starts as the non-empty fallback and is only replaced by a non-empty parsed
     * list, so `languages.first()` below cannot throw.
     */
    private var languages: List<ApiLanguage> = FALLBACK_LANGUAGES
    /**
     * Holds language codes, not labels; being a set, a code can appear only once in the request.
     */
    private val selected = linkedSetOf<String>()
    /**
     * Starts as the device's default zone ID and changes only through the timezone picker; this is
     * the value sent on save.
     */
    private var timezone: String = TimeZone.getDefault().id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionStore(this)

        // Malformed JSON or an empty array is swallowed by `runCatching` and `takeIf`, leaving the
        // fallback list in place.
        intent.getStringExtra(EXTRA_LANGUAGES)?.let { json ->
            runCatching {
                Gson().fromJson(json, Array<ApiLanguage>::class.java).toList()
            }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { languages = it }
        }
        // Default language: UI locale when available, else English, else first.
        val ui = resources.configuration.locales[0].language
        // Example: with the fallback list, a French UI selects "fr", a German UI finds no "de" and
        // falls back to "en", and a list without "en" uses its first entry.
        val default = languages.firstOrNull { it.code == ui }?.code
            ?: languages.firstOrNull { it.code == "en" }?.code
            ?: languages.first().code
        // Ensures at least one language is selected before the user touches the picker.
        selected.add(default)

        // Must run before `findViewById`, and `container` must be set before any helper below
        // runs, because every helper appends to `container`.
        setBaseContent(R.layout.activity_edit_form)
        progress = findViewById(R.id.progress)
        container = findViewById(R.id.editContainer)

        addLabel(getString(R.string.hotel_name))
        nameInput = addField(null, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        addLabel(getString(R.string.hotel_email))
        emailInput = addField(null, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        addLabel(getString(R.string.hotel_phone))
        phoneInput = addField(null, InputType.TYPE_CLASS_PHONE)
        addLabel(getString(R.string.hotel_address))
        addressInput = addField(null, InputType.TYPE_CLASS_TEXT)
        addLabel(getString(R.string.hotel_city))
        cityInput = addField(null, InputType.TYPE_CLASS_TEXT)
        addLabel(getString(R.string.hotel_country))
        countryInput = addField(null, InputType.TYPE_CLASS_TEXT)

        // Timezone — tap opens a searchable list.
        addLabel(getString(R.string.hotel_timezone))
        // Shows the current zone ID; the picker replaces this text when a zone is tapped.
        timezoneField = addPickerField(timezone) { showTimezonePicker() }
        addHint(getString(R.string.hotel_timezone_hint))

        // Languages — multi-select dialog.
        addLabel(getString(R.string.hotel_languages))
        // Starts with the label of the default language chosen above.
        languagesField = addPickerField(selectedLabels()) { showLanguagePicker() }
        addHint(getString(R.string.hotel_languages_hint))

        // Appended last, so the button sits below all fields with a 20dp gap.
        val button = FormUi.primaryButton(this, getString(R.string.action_create)) { save() }
        container.addView(button, params(topMarginDp = 20))
    }

    // --- Field helpers ------------------------------------------------------

    private fun addLabel(text: String) {
        val tv = TextView(this).apply {
            this.text = text
            setTextColor(getColor(R.color.text_muted))
            textSize = 12f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
        }
        container.addView(tv, params(topMarginDp = 14))
    }

    private fun addHint(text: String) {
        val tv = TextView(this).apply {
            this.text = text
            setTextColor(getColor(R.color.text_muted))
            textSize = 11f
        }
        container.addView(tv, params(topMarginDp = 4))
    }

    private fun addField(value: String?, inputType: Int): EditText {
        val editText = EditText(this).apply {
            setText(value ?: "")
            this.inputType = inputType
            setTextColor(getColor(R.color.text))
        }
        container.addView(editText, params(topMarginDp = 4))
        return editText
    }

    /** A read-only field that opens a picker on tap (shows the current value). */
    private fun addPickerField(value: String, onPick: () -> Unit): EditText {
        // `TYPE_NULL` with focus turned off keeps the keyboard closed and sends taps to the click
        // listener, so the text changes only through the picker callbacks.
        return addField(value, InputType.TYPE_NULL).apply {
            isFocusable = false
            isCursorVisible = false
            setOnClickListener { onPick() }
        }
    }

    private fun params(topMarginDp: Int): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            // Converts dp to pixels and truncates; for example, 14dp at density 2.0 gives 28px,
            // and at density 1.5 gives 21px.
            topMargin = (topMarginDp * resources.displayMetrics.density).toInt()
        }

    /**
     * Labels follow the order of `languages`, not the order of selection; with the fallback list,
     * selected {fr, en} shows "English, French".
     */
    private fun selectedLabels(): String =
        languages.filter { it.code in selected }.joinToString(", ") { it.label }

    // --- Pickers ------------------------------------------------------------

    private fun showLanguagePicker() {
        val labels = languages.map { it.label }.toTypedArray()
        // Edits made in the dialog change only this array; Cancel discards them and leaves
        // `selected` untouched.
        val checked = BooleanArray(languages.size) { languages[it].code in selected }
        AlertDialog.Builder(this)
            .setTitle(R.string.hotel_languages)
            .setMultiChoiceItems(labels, checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(R.string.action_ok) { _, _ ->
                val chosen = languages.filterIndexed { idx, _ -> checked[idx] }.map { it.code }
                // An empty choice is refused with a toast and the previous selection is kept, so
                // `selected` never becomes empty through the picker.
                if (chosen.isEmpty()) {
                    Toast.makeText(this, getString(R.string.hotel_languages_required), Toast.LENGTH_SHORT).show()
                } else {
                    // Clearing first, then adding, rebuilds the set in the same order as
                    // `languages`.
                    selected.clear()
                    selected.addAll(chosen)
                    languagesField.setText(selectedLabels())
                }
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    private fun showTimezonePicker() {
        // Keeps only IDs that contain a slash, sorted alphabetically; the device default set
        // earlier may still be an ID this list leaves out.
        val all = TimeZone.getAvailableIDs().filter { it.contains('/') }.sorted()
        val pad = (16 * resources.displayMetrics.density).toInt()

        val searchBox = EditText(this).apply {
            hint = getString(R.string.action_search)
            inputType = InputType.TYPE_CLASS_TEXT
            setTextColor(getColor(R.color.text))
        }
        val list = ListView(this)
        // The adapter gets its own copy because the search handler clears and refills it, while
        // `all` must stay whole as the source for each new filter.
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, all.toMutableList())
        list.adapter = adapter

        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, 0)
            addView(searchBox)
            // A height of zero with weight 1 makes the list fill the space left below the search
            // box.
            addView(list, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f,
            ))
        }

        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.hotel_timezone)
            .setView(layout)
            .setNegativeButton(R.string.action_cancel, null)
            .create()

        searchBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The query is trimmed and matched case-insensitively as a substring anywhere in
                // the ID; for example, "paris" matches "Europe/Paris".
                val query = s?.toString()?.trim().orEmpty()
                adapter.clear()
                // An empty query restores the full list.
                adapter.addAll(if (query.isEmpty()) all else all.filter { it.contains(query, ignoreCase = true) })
                adapter.notifyDataSetChanged()
            }
        })

        // Reads the item from the adapter's current, possibly filtered, list; if `getItem` returns
        // null, the previous zone is kept.
        list.setOnItemClickListener { _, _, position, _ ->
            timezone = adapter.getItem(position) ?: timezone
            timezoneField.setText(timezone)
            dialog.dismiss()
        }

        dialog.show()
    }

    // --- Save ---------------------------------------------------------------

    private fun save() {
        val name = nameInput.text.toString().trim()
        val email = emailInput.text.toString().trim()
        // Only name and email are required; phone, address, city and country are optional.
        if (name.isEmpty() || email.isEmpty()) {
            Toast.makeText(this, getString(R.string.hotel_name_email_required), Toast.LENGTH_LONG).show()
            return
        }
        // Checked again here because the request must carry at least one language code.
        if (selected.isEmpty()) {
            Toast.makeText(this, getString(R.string.hotel_languages_required), Toast.LENGTH_LONG).show()
            return
        }

        // Blank optional fields are sent as null instead of empty strings.
        val request = CreateHotelRequest(
            name = name,
            email = email,
            active_languages = selected.toList(),
            phone = phoneInput.text.toString().trim().ifEmpty { null },
            address = addressInput.text.toString().trim().ifEmpty { null },
            city = cityInput.text.toString().trim().ifEmpty { null },
            country = countryInput.text.toString().trim().ifEmpty { null },
            timezone = timezone,
        )

        // The spinner is hidden again only on failure, since success finishes the activity.
        progress.isVisible = true
        lifecycleScope.launch {
            try {
                // The network call runs on the IO dispatcher; the code after it resumes on the
                // main thread through `lifecycleScope` to update views and the session.
                val hotel = withContext(Dispatchers.IO) {
                    ApiClient.get(session).createHotel(request).hotel
                }
                // Make the new hotel current; role defaults to owner.
                session.currentHotelId = hotel.id
                session.currentHotelName = hotel.name
                // A response without a role is stored as "owner".
                session.currentHotelRole = hotel.role ?: "owner"
                Toast.makeText(
                    this@HotelCreateActivity,
                    getString(R.string.hotel_created),
                    Toast.LENGTH_SHORT,
                ).show()
                // Tells the launching screen that a hotel was created and made current.
                setResult(Activity.RESULT_OK)
                finish()
            } catch (ex: Exception) {
                // Leaves the form filled in so the user can correct it and press Create again.
                progress.isVisible = false
                Toast.makeText(this@HotelCreateActivity, ex.readableApiError(), Toast.LENGTH_LONG).show()
            }
        }
    }
}
