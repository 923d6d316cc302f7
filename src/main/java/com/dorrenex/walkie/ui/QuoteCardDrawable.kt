/*
 * Draws a rounded card with two paints and caches its geometry: bounds or layout direction changes
 * call rebuild, which sets the card rectangle and recomputes the gold edge path, and draw only
 * paints these cached shapes. The edge sits on the left in left-to-right layouts and on the right
 * in RTL. setAlpha and setColorFilter apply to both paints together, with alpha scaled from each
 * paint's own starting alpha.
 */
package com.dorrenex.walkie.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.dorrenex.walkie.R

/** Glass surface and one full height gold start edge, constrained to the card rounded outline. */
class QuoteCardDrawable(context: Context) : Drawable() {
    private val radius = context.resources.getDimension(R.dimen.card_radius)
    /**
     * 3 dp converted to pixels with the screen density, so at density 2 the strip is 6 px wide.
     */
    private val edgeWidth = 3f * context.resources.displayMetrics.density
    private val glass = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.glass)
    }
    private val gold = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.primary)
    }
    private val card = RectF()
    private val edge = Path()
    // Base alphas of the paints, scaled by setAlpha.
    private val glassAlpha = glass.alpha
    private val goldAlpha = gold.alpha

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        rebuild()
    }

    override fun onLayoutDirectionChanged(layoutDirection: Int): Boolean {
        rebuild()
        // Returning true reports that the appearance changed, since the strip moved to the other
        // side.
        return true
    }

    private fun rebuild() {
        card.set(bounds)
        edge.reset()
        // With empty bounds the edge path stays reset, so nothing is drawn for it.
        if (card.isEmpty) return

        // Clip the edge strip to the rounded outline.
        val shape = Path().apply { addRoundRect(card, radius, radius, Path.Direction.CW) }
        val start = Path()
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
            start.addRect(card.right - edgeWidth, card.top, card.right, card.bottom, Path.Direction.CW)
        else
            start.addRect(card.left, card.top, card.left + edgeWidth, card.bottom, Path.Direction.CW)
        // Intersecting keeps the strip inside the rounded outline, so its outer corners follow the
        // card radius instead of showing square.
        edge.op(shape, start, Path.Op.INTERSECT)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(card, radius, radius, glass)
        canvas.drawPath(edge, gold)
    }

    override fun setAlpha(alpha: Int) {
        // Integer scaling from the base alpha: a base of 200 with setAlpha(128) gives 200*128/255
        // = 100.
        glass.alpha = glassAlpha * alpha / 255
        gold.alpha = goldAlpha * alpha / 255
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        glass.colorFilter = colorFilter
        gold.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Drawable, still abstract")
    override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
}
