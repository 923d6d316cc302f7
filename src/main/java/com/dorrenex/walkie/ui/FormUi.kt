package com.dorrenex.walkie.ui

import android.content.Context
import android.view.Gravity
import android.widget.Button
import com.dorrenex.walkie.R

/** Buttons of the forms built in code (edit screens): the filled save/create button, the
 *  outlined picker button and the outlined value selector with its chevron. */
object FormUi {

    /** Filled full-width action button (save, create). */
    fun primaryButton(ctx: Context, text: String, onClick: () -> Unit): Button =
        base(ctx, text, onClick).apply {
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.btn_primary)
            setTextColor(ctx.getColor(R.color.btn_primary_text))
        }

    /** Outlined button, text at the start, that opens a picker or another screen. */
    fun pickerButton(ctx: Context, text: String, onClick: () -> Unit): Button =
        base(ctx, text, onClick).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
            setBackgroundResource(R.drawable.btn_outline)
            setTextColor(ctx.getColor(R.color.text))
        }

    /** Picker button showing the current value, with a chevron at the end. */
    fun selectButton(ctx: Context, text: String, onClick: () -> Unit): Button =
        pickerButton(ctx, text, onClick).apply {
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more, 0)
        }

    private fun base(ctx: Context, text: String, onClick: () -> Unit): Button = Button(ctx).apply {
        this.text = text
        isAllCaps = false
        textSize = 15f
        val d = ctx.resources.displayMetrics.density
        setPadding((16 * d).toInt(), (12 * d).toInt(), (16 * d).toInt(), (12 * d).toInt())
        setOnClickListener { onClick() }
    }
}
