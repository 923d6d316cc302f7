/*
 * Draws a row of rounded bars that bounce while isActive is true and rest low otherwise. onDraw
 * sizes each bar from a centre-weighted envelope times a sine of the shared phase plus that bar's
 * random seed, then, while active, advances the phase and schedules the next frame, so the
 * animation continues only as long as onDraw keeps re-posting itself.
 */
package com.dorrenex.walkie.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.dorrenex.walkie.R

import kotlin.math.abs
import kotlin.math.sin
import kotlin.random.Random

/**
 * Animated bars — each bar bounces on its own phase while active,
 * and settles into a flat low row when inactive.
 */
class VoiceWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * Setting true starts the frame loop; setting false redraws once at rest, and the loop stops
     * because onDraw no longer re-posts.
     */
    var isActive = false
        set(value) {
            if (field == value) return
            field = value
            if (value) postInvalidateOnAnimation() else invalidate()
        }

    private val bar = Paint(Paint.ANTI_ALIAS_FLAG)
    private var phase = 0f
    /**
     * Screen density used to turn dp sizes into pixels.
     */
    private val d = resources.displayMetrics.density
    // Per-bar phase offsets so the bars don't move in unison.
    private val seeds = FloatArray(BAR_COUNT) { Random.nextFloat() * 6.28f }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (w <= 0f || h <= 0f) return

        val barWidth = 3f * d
        // Spreads the width left over after the bars across the gaps between them; at density 2
        // and width 300 px, the bars take 204 px and each of the 33 gaps is about 2.9 px.
        val gap = (w - BAR_COUNT * barWidth) / (BAR_COUNT - 1)
        val minH = 2f * d
        val radius = barWidth / 2f

        val color = ContextCompat.getColor(
            context,
            if (isActive) R.color.primary else R.color.surfaceVariant,
        )
        bar.color = color

        for (i in 0 until BAR_COUNT) {
            // Centre-weighted envelope: 0.35..1.0 across the row.
            val centerDist = abs(i - (BAR_COUNT - 1) / 2f) / ((BAR_COUNT - 1) / 2f)
            val envelope = 0.35f + 0.65f * (1f - centerDist)
            // Active bars swing between 0 and 1 of their envelope; inactive bars sit at 0.12 of
            // it.
            val move = if (isActive) (sin(phase + seeds[i]) + 1f) / 2f else 0.12f
            // With h 40 and minH 4, a near-centre inactive bar is about 4 + 36 × 0.98 × 0.12 ≈ 8.2
            // px tall.
            val barH = (minH + (h - minH) * envelope * move).coerceAtLeast(minH)
            // x is the bar's centre; adding the radius keeps the first bar flush with the left
            // edge.
            val x = i * (barWidth + gap) + radius
            val top = h / 2f - barH / 2f
            val bottom = h / 2f + barH / 2f
            canvas.drawRoundRect(
                RectF(x - radius, top, x + radius, bottom),
                radius, radius, bar,
            )
        }

        if (isActive) {
            // The phase advances by a fixed step per drawn frame, so the bounce speed follows the
            // frame rate.
            phase += 0.35f
            postInvalidateOnAnimation()
        }
    }

    private companion object {
        private const val BAR_COUNT = 34
    }
}
