package com.dorrenex.walkie.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Live preview of a [QrPoster] on a white sheet filling the view. */
class QrPosterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    var poster: QrPoster? = null
        set(value) {
            field = value
            // Only reassignment redraws. Changing texts or colours on the current poster needs
            // invalidate().
            invalidate()
        }

    // White rounded sheet drawn behind the poster.
    private val paper = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val sheet = RectF()
    private val corner = 3 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        // Reset on every draw so the sheet follows the view's current size.
        sheet.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(sheet, corner, corner, paper)
        poster?.draw(canvas, sheet)
    }
}
