package com.dorrenex.walkie.ui

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrenex.walkie.R
import java.util.Locale

/**
 * Renders a single-select row of language chips.
 *
 * Hidden when there are fewer than two languages (nothing to pick). The selected language is a
 * small primary pill, the alternatives are quiet neutral pills. The label is the uppercase code;
 * the full language name is the contentDescription.
 */
fun LinearLayout.renderLangChips(langs: List<String>, selected: String, onPick: (String) -> Unit) {
    // Cleared first, so re-rendering after a pick replaces the chips instead of appending.
    removeAllViews()
    if (langs.size < 2) {
        visibility = View.GONE
        return
    }
    visibility = View.VISIBLE
    // Converts dp to px, e.g. density 2.0 turns 14dp padding into 28px.
    val d = resources.displayMetrics.density
    for (lang in langs) {
        val sel = lang == selected
        val tv = TextView(context).apply {
            text = lang.uppercase()
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            setPadding((14 * d).toInt(), (7 * d).toInt(), (14 * d).toInt(), (7 * d).toInt())
            setBackgroundResource(R.drawable.pill)
            // mutate() keeps this chip's tint from changing other views that share the pill
            // drawable.
            background.mutate().setTint(context.getColor(if (sel) R.color.primary else R.color.surfaceVariant))
            setTextColor(context.getColor(if (sel) R.color.on_primary else R.color.text_secondary))
            contentDescription = languageLabel(lang)
            // Tapping the already selected chip does nothing.
            setOnClickListener { if (!sel) onPick(lang) }
        }
        addView(tv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginEnd = (8 * d).toInt()
        })
    }
}

@JvmName("renderLangChipsIn") fun renderLangChips(row: LinearLayout, langs: List<String>, selected: String, onPick: (String) -> Unit) =
    row.renderLangChips(langs, selected, onPick)

/** The language's name in the UI locale for an a11y label, capitalized; falls back to the uppercase code. */
fun View.languageLabel(code: String): String {
    val locale = resources.configuration.locales[0]
    val autonym = Locale(code).getDisplayLanguage(locale)
    // Unknown codes, where the display name is blank or just the code, show the uppercase code.
    if (autonym.isBlank() || autonym == code) return code.uppercase()
    return autonym.replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
}

@JvmName("languageLabelOf") fun languageLabel(view: View, code: String): String = view.languageLabel(code)
