/*
 * The activity reads a URL, title and caption from its launching intent, builds a QrPoster from
 * the URL and shows it in a QrPosterView. Text edits and swatch picks both lead into render, which
 * copies the current texts and colors onto the shared poster, marks the chosen swatches and
 * redraws the preview. Printing renders once more, stores the top text and both colors for this
 * hotel in SessionStore, and passes a snapshot of the poster to QrPrint. The two selected colors
 * survive activity recreation through the saved instance state.
 */
package com.dorrenex.walkie.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.QrPrintStyle
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.util.QrPrint

/**
 * Builds a printable QR poster with editable top and bottom text and colors, and hands it to the printer.
 */
class QrPrintActivity : BaseActivity() {
    companion object {
        const val EXTRA_URL = "qr_url"
        const val EXTRA_TITLE = "qr_title"
        const val EXTRA_CAPTION = "qr_caption"

        private const val STATE_TOP_COLOR = "top_color"
        private const val STATE_BOTTOM_COLOR = "bottom_color"

        private val TEXT_COLORS = listOf(
            TextColor("#111827", R.string.color_black),
            TextColor("#0a1f44", R.string.color_navy),
            TextColor("#a97b1f", R.string.color_gold),
            TextColor("#dc2626", R.string.color_red),
            TextColor("#15803d", R.string.color_green),
            TextColor("#2563eb", R.string.color_blue)
        )
        private val DEFAULT_COLOR = TEXT_COLORS.first().hex

        /**
         * Limits a saved or stored color to the palette: null or any hex not in TEXT_COLORS gives
         * the first entry, so Color.parseColor in render receives palette values.
         */
        private fun paletteColor(hex: String?) = TEXT_COLORS.firstOrNull { it.hex == hex }?.hex ?: DEFAULT_COLOR
    }

    private lateinit var session: SessionStore
    /**
     * Hotel whose print style is read and saved, taken from the intent and otherwise from the
     * session's current hotel.
     */
    private var hotelId = 0

    private lateinit var poster: QrPoster
    private lateinit var preview: QrPosterView
    private lateinit var topInput: EditText
    private lateinit var bottomInput: EditText
    private lateinit var topSwatches: ColorSwatches
    private lateinit var bottomSwatches: ColorSwatches
    private var topColor = DEFAULT_COLOR
    private var bottomColor = DEFAULT_COLOR

    private class TextColor(val hex: String, val name: Int)

    override fun topTitle(): String = getString(R.string.qr_print_title)
    override fun showBack() = true
    /**
     * Carries the incoming qr_id back on up navigation, as 0 when the intent has none.
     */
    override fun upIntent() = super.upIntent()?.putExtra("qr_id", intent.getIntExtra("qr_id", 0))

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionStore(this)
        hotelId = intent.getIntExtra("hotel_id", session.currentHotelId)
        super.onCreate(savedInstanceState)

        // A missing or blank URL, or a QrPoster constructor that throws, ends in the toast and
        // finish; the return leaves onCreate before any view lookup, so render never runs on unset
        // views.
        poster = intent.getStringExtra(EXTRA_URL)?.takeIf { it.isNotBlank() }
            ?.let {
                try {
                    QrPoster(this, it)
                } catch (e: Exception) {
                    null
                }
            }
            ?: run {
                Toast.makeText(this, R.string.action_failed, Toast.LENGTH_SHORT).show()
                finish()
                return
            }

        setBaseContent(R.layout.activity_qr_print)
        preview = findViewById(R.id.posterPreview)
        preview.poster = poster
        topInput = findViewById(R.id.topText)
        bottomInput = findViewById(R.id.bottomText)

        // Prefill from the hotel's remembered print style, falling back to defaults; the bottom text
        // comes from the intent.
        val style = session.qrPrintStyle(hotelId)
        // A saved bundle value beats the hotel's stored style, so a rotation keeps the last pick;
        // for example no saved value and a stored "#dc2626" gives red, while a stored "#ffffff"
        // falls back to "#111827".
        topColor = paletteColor(savedInstanceState?.getString(STATE_TOP_COLOR) ?: style?.topColor)
        bottomColor = paletteColor(savedInstanceState?.getString(STATE_BOTTOM_COLOR) ?: style?.bottomColor)
        topInput.setText(style?.topText ?: getString(R.string.qr_print_top_default))
        bottomInput.setText(intent.getStringExtra(EXTRA_CAPTION))

        // Each row writes only its own color field and then re-renders the whole poster.
        topSwatches = swatches(R.id.topSwatches) { topColor = it; render() }
        bottomSwatches = swatches(R.id.bottomSwatches) { bottomColor = it; render() }

        val watcher = object : TextWatcher {
            // Only afterTextChanged matters: every edit in either field re-renders the poster.
            override fun afterTextChanged(s: Editable?) = render()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        topInput.addTextChangedListener(watcher)
        bottomInput.addTextChangedListener(watcher)

        // setText above ran before the watcher was attached and before the swatches existed, so
        // this is the first render and it needs both swatch rows assigned.
        render()
        findViewById<Button>(R.id.printBtn).setOnClickListener { print() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the two hex strings go into the bundle; onCreate reads them back ahead of the
        // stored style.
        outState.putString(STATE_TOP_COLOR, topColor)
        outState.putString(STATE_BOTTOM_COLOR, bottomColor)
    }

    /**
     * Builds a swatch row inside the given layout from the palette hexes; the label lambda maps a
     * hex back to its string resource and expects a hex from TEXT_COLORS.
     */
    private fun swatches(grid: Int, onPick: (String) -> Unit) = ColorSwatches(
        findViewById<LinearLayout>(grid),
        TEXT_COLORS.map { it.hex },
        TEXT_COLORS.size,
        true,
        { hex -> getString(TEXT_COLORS.first { it.hex == hex }.name) },
        onPick
    )

    /**
     * Pushes the field texts and parsed colors onto the poster, highlights the selected swatch in
     * each row, then invalidates the preview so it redraws from the updated poster.
     */
    private fun render() {
        poster.topText = topInput.text.toString()
        poster.bottomText = bottomInput.text.toString()
        poster.topColor = Color.parseColor(topColor)
        poster.bottomColor = Color.parseColor(bottomColor)
        topSwatches.mark(topColor)
        bottomSwatches.mark(bottomColor)
        preview.invalidate()
    }

    private fun print() {
        render() // make sure the rendered bitmap matches current inputs
        // Remember the per-hotel print style so the next print for this hotel opens pre-filled.
        session.saveQrPrintStyle(
            hotelId,
            QrPrintStyle(
                topText = topInput.text.toString().trim(),
                topColor = topColor,
                bottomColor = bottomColor
            )
        )
        // A missing title becomes an empty string before it is formatted into the job name, which
        // is then trimmed.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val job = getString(R.string.qr_print_job, title).trim()
        // QrPrint.print reporting false shows a long toast; the style has already been saved by
        // then.
        if (!QrPrint.print(this, poster.snapshot(), job)) {
            Toast.makeText(this, R.string.qr_print_unavailable, Toast.LENGTH_LONG).show()
        }
    }
}
