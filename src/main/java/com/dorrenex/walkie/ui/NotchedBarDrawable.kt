package com.dorrenex.walkie.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Draws a bar with rounded top corners and a circular notch cut out of the
 * centre of its top edge.
 *
 * @param barColor    Fill colour of the bar.
 * @param notchRadius Radius of the notch, in px.
 * @param cornerRadius Radius of the top corners, in px.
 */
class NotchedBarDrawable(
    private val barColor: Int,
    private val notchRadius: Float,
    private val cornerRadius: Float,
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = barColor
        style = Paint.Style.FILL
    }

    private val path = Path()
    private val notch = Path()

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        rebuild()
    }

    private fun rebuild() {
        val b = bounds
        path.reset()
        // Empty bounds leave the path empty, so nothing is drawn and draw retries the rebuild.
        if (b.isEmpty) return
        val body = RectF(b)
        val r = cornerRadius
        // Top corners rounded, bottom corners square.
        path.addRoundRect(
            body,
            floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f),
            Path.Direction.CW,
        )
        // Cut the notch out of the top edge at the centre.
        notch.reset()
        // The circle is centred on the top edge, so only its lower half bites into the bar. A
        // notchRadius of 24 removes a notch 48 px wide and 24 px deep.
        notch.addCircle(body.centerX(), body.top, notchRadius, Path.Direction.CW)
        path.op(notch, Path.Op.DIFFERENCE)
    }

    override fun draw(canvas: Canvas) {
        // Covers a draw that comes before any bounds change.
        if (path.isEmpty) rebuild()
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Drawable, still abstract")
    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
