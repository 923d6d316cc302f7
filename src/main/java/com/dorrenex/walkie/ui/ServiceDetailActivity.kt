/*
 * Shows one hotel service received as JSON in the launching intent, together with the hotel id and
 * the list of active languages. onCreate parses these extras, picks a starting display language
 * and draws the screen. Language chips change displayLang and redraw everything, so render always
 * reads from that one field. Users who may manage the hotel get an edit button that forwards the
 * same service, hotel id and languages to the edit screen.
 */
package com.dorrenex.walkie.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.Service

class ServiceDetailActivity : BaseActivity() {
    private var hotelId = 0; private lateinit var service: Service
    private var langs = arrayOf<String>()
    private var displayLang = "en"
    /**
     * The isInitialized check returns an empty title if this is asked for before onCreate has
     * parsed the service.
     */
    override fun topTitle() = if (this::service.isInitialized) localized(service.names, service.name, currentLang(this)) else ""
    override fun showBack() = true
    override fun configureAction(action: ImageButton) {
        // Users without manage rights get no action button at all.
        if (!SessionStore(this).canManageHotel) {
            action.visibility = View.GONE; return
        }
        action.setImageResource(R.drawable.ic_edit)
        action.contentDescription = getString(R.string.action_edit)
        action.visibility = View.VISIBLE
        action.setOnClickListener { openEdit() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields are filled before super.onCreate, so any of the overrides above that the
        // base class calls from there already see them.
        hotelId = intent.getIntExtra("hotel_id", 0)
        langs = intent.getStringArrayExtra(EXTRA_LANGS) ?: arrayOf(currentLang(this))
        service = Gson().fromJson(intent.getStringExtra(EXTRA_SERVICE), Service::class.java)
        super.onCreate(savedInstanceState)
        setBaseContent(R.layout.activity_service_detail)
        // This prefers the app's current language when it is active. For example, with langs
        // ["de","fr"] and current "en", the screen shows "de". An empty array falls back to the
        // current language.
        displayLang = if (langs.contains(currentLang(this))) currentLang(this) else langs.firstOrNull() ?: currentLang(this)
        buildLangChips(); render()
    }

    private fun buildLangChips() {
        // The chip row only appears when there are two or more languages to choose between.
        findViewById<View>(R.id.langChipsRow).visibility = if (langs.size >= 2) View.VISIBLE else View.GONE
        renderLangChips(findViewById<LinearLayout>(R.id.langChips), langs.toList(), displayLang) { l ->
            displayLang = l; buildLangChips(); render()
        }
    }

    private fun render() {
        val lang = displayLang
        val s = service
        // These are null when the language has no non-blank text. That null status drives the
        // muted colour, the dimmed description and the note below.
        val names = s.names[lang]?.takeIf { it.isNotBlank() }
        val descs = s.descriptions[lang]?.takeIf { it.isNotBlank() }

        val name = findViewById<TextView>(R.id.svcName)
        name.text = localized(s.names, s.name, lang)
        name.setTextColor(ContextCompat.getColor(
            this, if (names != null) R.color.text else R.color.text_muted
        ))

        val note = findViewById<TextView>(R.id.svcLangNote)
        // The name, or an existing description, has no translation for the shown language
        val fellBack = names == null || (!s.description.isNullOrBlank() && descs == null)
        if (langs.size >= 2 && fellBack) {
            note.visibility = View.VISIBLE; note.text = getString(R.string.svc_not_translated, languageLabel(note, lang))
        } else note.visibility = View.GONE

        val active = findViewById<TextView>(R.id.svcActive)
        active.text = getString(if (s.is_active) R.string.active else R.string.inactive)
        val (bg, fg) = if (s.is_active) R.color.role_default_bg to R.color.role_default_text
                       else R.color.surfaceVariant to R.color.text_muted
        StatusUi.tintPill(active, bg, fg)

        // Null parts are dropped. A price of "12.50" with no currency shows as just "12.50".
        findViewById<TextView>(R.id.svcPrice).text = listOfNotNull(s.price, s.currency).joinToString(" ")
        val desc = findViewById<TextView>(R.id.svcDescription)
        val text = localized(s.descriptions, s.description, lang)
        if (text.isBlank()) {
            desc.visibility = View.GONE
        } else {
            desc.visibility = View.VISIBLE
            desc.text = text
            // A description taken from a fallback language is dimmed to 60% opacity.
            desc.alpha = if (descs != null) 1f else .6f
        }

        if (s.products.isNotEmpty()) {
            findViewById<View>(R.id.productsTitle).visibility = View.VISIBLE
            findViewById<View>(R.id.productsCard).visibility = View.VISIBLE
            val c = findViewById<LinearLayout>(R.id.productsContainer); val inf = LayoutInflater.from(this)
            // Clearing the rows first stops a language switch from appending a second copy of
            // every product.
            c.removeAllViews()
            s.products.forEach { p ->
                val row = inf.inflate(R.layout.item_order_item, c, false)
                row.findViewById<TextView>(R.id.itemName).text = localized(p.names, p.name, lang)
                row.findViewById<TextView>(R.id.itemMeta).text = ""
                row.findViewById<TextView>(R.id.itemSubtotal).text = listOfNotNull(p.price, p.currency).joinToString(" ")
                c.addView(row)
            }
        }
    }

    private fun openEdit() {
        // The service is serialised back to JSON under the same keys this screen reads, so the
        // edit screen receives identical extras.
        startActivity(
            Intent(this, ServiceEditActivity::class.java)
                .putExtra("hotel_id", hotelId)
                .putExtra(EXTRA_SERVICE, Gson().toJson(service))
                .putExtra(EXTRA_LANGS, langs)
        )
    }

    companion object {
        const val EXTRA_SERVICE = "service_json"
        const val EXTRA_LANGS = "active_langs"
    }
}
