package com.dorrenex.walkie.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.dorrenex.walkie.R
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * The AI-menu edge tab: a half-oval bulge that narrows back to the screen edge
 * through a polynomial join matching the oval in value, slope and curvature, so
 * the silhouette is smooth. It is stroked with the primary colour over a solid
 * fill that is closed along the screen edge.
 */
class EdgeTabDrawable(context: Context, private val onLeft: Boolean) : Drawable() {

    private val stroke = 3f * context.resources.displayMetrics.density
    // Same fill as the top of the page, so the handle reads as part of it.
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; color = ContextCompat.getColor(context, R.color.page_top)
    }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND; color = ContextCompat.getColor(context, R.color.primary)
    }

    private val outline = Path()   // the ring: the open profile alone
    private val body = Path()      // the fill: closed at the screen edge

    override fun onBoundsChange(bounds: Rect) {
        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()
        // reach is in unit coordinates: 1 puts the point margin (half the stroke
        // plus a pixel) inside the tab's far edge, 0 puts it on the screen edge.
        val margin = stroke / 2f + 1f
        val steps = SAMPLES
        // There are 65 points, with s running 0 to 1 down the height. t folds s so 0 is the
        // vertical centre and 1 is both ends. reach(1) is 0, so the first and last points sit on
        // the screen edge at x = w.
        val points = (0..steps).map { i ->
            val s = i.toFloat() / steps
            val t = abs(2f * s - 1f)
            PointF(w - reach(t) * (w - margin), h * s)
        }
        outline.reset()
        outline.moveTo(points[0].x, points[0].y)
        // Each sample is a control point and each curve ends at the midpoint of two samples, so
        // the path is smooth at every joint. Only the first and last samples lie on the path,
        // through moveTo and lineTo.
        for (i in 1 until steps) outline.quadTo(points[i].x, points[i].y, (points[i].x + points[i + 1].x) / 2f, (points[i].y + points[i + 1].y) / 2f)
        outline.lineTo(points[steps].x, points[steps].y)
        body.set(outline)
        // Closing joins the last point (w, h) straight back to (w, 0), along the screen edge.
        body.close()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        canvas.save()
        canvas.translate(b.left.toFloat(), b.top.toFloat())
        // The profile bulges leftward from the right edge; mirroring about the centre puts the
        // screen edge on the left.
        if (onLeft) canvas.scale(-1f, 1f, b.width() / 2f, 0f)
        canvas.drawPath(body, fill)      // fill first
        canvas.drawPath(outline, ring)   // ring on top of it
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        fill.alpha = alpha; ring.alpha = alpha; invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fill.colorFilter = colorFilter; ring.colorFilter = colorFilter; invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        private const val SAMPLES = 64
        // Shape of the oval, in units of half the tab height: it reaches fully
        // out at the centre and falls back by OVAL_DEPTH at OVAL_HEIGHT.
        private const val OVAL_DEPTH = 0.60f
        private const val OVAL_HEIGHT = 0.65f     // half-height of the oval

        // Where the oval ends and the join begins, along the vertical axis —
        // and where the two pieces must agree in value, slope and curvature.
        private const val JOIN = 0.57f
        val joinCoefficients: FloatArray          // a, b, c, solved once

        init {
            // JOIN must stay below OVAL_HEIGHT or this square root goes NaN; here f ≈ 0.481.
            val f = sqrt(1f - JOIN * JOIN / (OVAL_HEIGHT * OVAL_HEIGHT))
            // Value, slope and curvature of the oval at the join, measured in
            // the join's own variable y = (1 - t) / (1 - JOIN).
            val value = oval(JOIN)
            val hf = OVAL_HEIGHT * OVAL_HEIGHT * f
            // By the chain rule dt/dy = -(1 - JOIN), squared for the curvature. Here value ≈
            // 0.688.
            val slope = OVAL_DEPTH * JOIN / hf * (1f - JOIN)
            val curve = -OVAL_DEPTH / (hf * f * f) * (1f - JOIN) * (1f - JOIN)
            val half = curve / 2f
            // These are the coefficients of y³(a + b y + c y²), matching value, slope and
            // curvature at y = 1. The y³ factor makes all three zero at y = 0, so the tab meets
            // the screen edge flat.
            joinCoefficients = floatArrayOf(
                10f * value - 4f * slope + half,
                -15f * value + 7f * slope - curve,
                value * 6f - slope * 3f + half
            )
        }

        // Half-ellipse: full reach at the centre, 1 - OVAL_DEPTH at OVAL_HEIGHT.
        fun oval(t: Float): Float =
            sqrt(1f - (t / OVAL_HEIGHT) * (t / OVAL_HEIGHT)) * OVAL_DEPTH + (1f - OVAL_DEPTH)

        // Smooth join back to the single point on the edge; reach(JOIN), its
        // slope and curvature agree with the oval, so the seam is invisible.
        fun reach(t: Float): Float {
            if (t <= JOIN) return oval(t)
            // y is 1 at the join and 0 at t = 1, the top or bottom end.
            val y = (1f - t) / (1f - JOIN)
            return (y * y * y) * (joinCoefficients[0] + y * (joinCoefficients[1] + joinCoefficients[2] * y))
        }
    }
}
