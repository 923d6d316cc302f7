package com.dorrenex.walkie.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children

import com.dorrenex.walkie.R

/** A grid of tappable colour swatches, [perRow] to a row. [mark] rings and ticks
 *  the picked one. */
class ColorSwatches(
    private val grid: LinearLayout,
    colors: List<String>,
    perRow: Int,
    /**
     * When true, each swatch is drawn as a coloured dot inset in a white disc
     * instead of a plain coloured disc.
     */
    private val onPaper: Boolean = false,
    describe: (String) -> CharSequence = { it },
    onPick: (String) -> Unit,
) {
    init {
        val ctx = grid.context
        val density = grid.resources.displayMetrics.density

        fun px(dp: Int): Int = (dp * density).toInt()

        val size = px(SIZE_DP)
        val ring = px(11)

        // One horizontal row of swatches.
        fun row(rowColors: List<String>): LinearLayout = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            rowColors.forEachIndexed { i, hex ->
                if (i > 0) {
                    // Equal-weight spacers spread the swatches across the row.
                    addView(Space(ctx), LinearLayout.LayoutParams(0, 0, 1f))
                }
                addView(
                    ImageView(ctx).apply {
                        // The hex is stored as the tag. mark() reads it back to parse the fill and
                        // match the pick, so it must be a string Color.parseColor accepts.
                        tag = hex
                        contentDescription = describe(hex)
                        setPadding(ring, ring, ring, ring)
                        setOnClickListener { onPick(hex) }
                    },
                    LinearLayout.LayoutParams(size, size),
                )
            }
        }

        grid.removeAllViews()
        // The last row may be short: 10 colours at perRow 4 give rows of 4, 4 and 2. perRow must
        // be positive or chunked throws.
        colors.chunked(perRow).forEachIndexed { i, rowColors ->
            grid.addView(
                row(rowColors),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).also { if (i > 0) it.topMargin = px(8) },
            )
        }

        // Paints every swatch unpicked; until mark runs, swatches have no background.
        mark(null)
    }

    /** Ring and tick the swatch for [picked] (or none, when it is null). */
    fun mark(picked: String?) {
        val ctx = grid.context

        // Only ImageViews inside the row layouts are swatches; Space spacers are skipped.
        grid.children.filterIsInstance<LinearLayout>()
            .flatMap { it.children.filterIsInstance<ImageView>() }
            .forEach { tile ->
                val fill = Color.parseColor(tile.tag as String)
                // The match ignores case, so "#ff0000" marks "#FF0000". A null pick marks nothing.
                val chosen = (tile.tag as String).equals(picked, ignoreCase = true)
                tile.background = if (onPaper) inkOnPaper(fill, chosen) else disc(fill, chosen)

                tile.setImageResource(if (chosen) R.drawable.ic_check else 0)
                tile.setColorFilter(ContextCompat.getColor(ctx, onFill(fill)))
                tile.isSelected = chosen
            }
    }

    /** A solid disc. The selection is a thicker ring around it; the fill stays. */
    private fun disc(fill: Int, chosen: Boolean): Drawable {
        return oval(fill).apply {
            if (chosen) {
                setStroke(dp(2.5f), color(R.color.text))
            } else {
                setStroke(dp(1.0f), color(R.color.card_border))
            }
        }
    }

    /** A coloured dot inset in a white disc; the selection is a ring in
     *  [R.color.primary]. */
    private fun inkOnPaper(fill: Int, chosen: Boolean): Drawable {
        val ring = oval(Color.WHITE).apply {
            if (chosen) setStroke(dp(2.5f), color(R.color.primary))
        }
        val blot = oval(fill)

        val inset = dp(6.0f)
        return LayerDrawable(arrayOf<Drawable>(ring, blot)).apply {
            // Layer 1 is the coloured dot. A 6dp inset on each side of a 44dp swatch leaves a 32dp
            // dot.
            setLayerInset(1, inset, inset, inset, inset)
        }
    }

    private fun oval(fill: Int): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(fill)
        }

    // A stroke never rounds down to zero: at density 0.75, 1.0dp gives 0px, raised to 1.
    private fun dp(value: Float): Int = (value * grid.resources.displayMetrics.density).toInt().coerceAtLeast(1)

    private fun color(res: Int): Int = ContextCompat.getColor(grid.context, res)

    companion object {
        /** Edge of a swatch, in dp. */
        private const val SIZE_DP = 44

        /** What to tint the tick with so it reads on [fill]: flips on lightness. */
        fun onFill(fill: Int): Int =
            if (ColorUtils.calculateLuminance(fill) > 0.6) R.color.on_primary else R.color.white
    }
}
