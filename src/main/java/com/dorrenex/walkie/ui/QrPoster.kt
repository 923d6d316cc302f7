package com.dorrenex.walkie.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.res.ResourcesCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.dorrenex.walkie.R
import kotlin.math.max
import kotlin.math.min

/**
 * The shareable QR poster: an optional line of text above a QR code and an optional line below,
 * each in its own colour. The content is encoded once, on the caller's thread, into a
 * row-run-length path, so the same code can be redrawn at any size.
 *
 * Drawing uses a fixed logical space measured in design units rather than pixels, which is
 * scaled to the width of the sheet it is drawn into.
 */
class QrPoster private constructor(
    private val modules: BitMatrix,
    private val titleFace: Typeface,
    private val captionFace: Typeface,
) {
    @Throws(WriterException::class)
    constructor(context: Context, content: String) : this(
        encode(content),
        font(context, R.font.poppins_bold, Typeface.DEFAULT_BOLD),
        font(context, R.font.poppins_medium, Typeface.DEFAULT),
    )

    private val ink = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.FILL
    }

    /** The dark modules as one rect per run along each row. */
    private val code: Path = Path().also { path ->
        for (y in 0 until modules.height) {
            var x = 0
            while (x < modules.width) {
                if (modules[x, y]) {
                    val start = x
                    // Advances x past the whole run, so the outer loop needs no increment on this
                    // branch.
                    while (x < modules.width && modules[x, y]) x++
                    path.addRect(start.toFloat(), y.toFloat(), x.toFloat(), (y + 1).toFloat(), Path.Direction.CW)
                } else {
                    x++
                }
            }
        }
    }

    var topText: String = ""
    var bottomText: String = ""
    var topColor: Int = Color.BLACK
    var bottomColor: Int = Color.BLACK

    /** A copy sharing the encoded code and faces, with the current texts and colours. */
    fun snapshot(): QrPoster = QrPoster(modules, titleFace, captionFace).also { copy ->
        copy.topText = topText
        copy.bottomText = bottomText
        copy.topColor = topColor
        copy.bottomColor = bottomColor
    }

    /**
     * Draws the poster into [sheet] on [canvas]. One column: the code, at most half the width
     * and half the height of the sheet, with the optional texts above and below. The stack is
     * centred vertically and shrunk when it would fill more than [MAX_HEIGHT] of the height.
     */
    fun draw(canvas: Canvas, sheet: RectF) {
        val scale = sheet.width() / WIDTH
        val height = sheet.height() / scale

        // The code's edge in design units, half the width or half the height, whichever is
        // smaller. A 1000x1600 px sheet gives scale 1 and height 1600, so side = min(500, 800) =
        // 500.
        val side = min(CODE_WIDTH * WIDTH, CODE_HEIGHT * height)
        // Four modules of space. A 25-module code at side 500 has 20-unit modules, so quiet = 80.
        val quiet = QUIET_ZONE * (side / modules.width)
        // With those numbers the proportional gap is 35, so the quiet zone's 80 wins.
        val gap = max(quiet, CAPTION_GAP * side)

        val top = layout(topText, titleFace, TITLE_SIZE * side, topColor)
        val bottom = layout(bottomText, captionFace, CAPTION_SIZE * side, bottomColor)

        val stack = side +
                (top?.let { gap + it.height } ?: 0f) +
                (bottom?.let { gap + it.height } ?: 0f)
        // This only ever shrinks the stack. A 1500-unit stack on height 1600 may fill 1472, so
        // scaleY is about 0.98, while a shorter stack keeps 1.
        val scaleY = min(1f, MAX_HEIGHT * height / stack)

        canvas.save()
        canvas.translate(sheet.left, sheet.top)
        canvas.scale(scale, scale)
        // Moves the origin to the horizontal centre and the top of the shrunk, vertically centred
        // stack, so later drawing is relative to x = 0.
        canvas.translate(WIDTH / 2f, (height - stack * scaleY) / 2f)
        canvas.scale(scaleY, scaleY)

        var y = 0f
        top?.let {
            drawCentred(it, canvas, y)
            y += it.height + gap
        }
        canvas.save()
        canvas.translate(-side / 2f, y)
        // Path cells are one unit per module, so this maps the matrix width onto side.
        canvas.scale(side / modules.width, side / modules.width)
        canvas.drawPath(code, ink)
        canvas.restore()
        y += side
        bottom?.let {
            y += gap
            drawCentred(it, canvas, y)
        }

        canvas.restore()
    }

    private fun drawCentred(layout: StaticLayout, canvas: Canvas, top: Float) {
        canvas.save()
        canvas.translate(-layout.width / 2f, top)
        layout.draw(canvas)
        canvas.restore()
    }

    /** Lays out the trimmed text centred within [TEXT_WIDTH]; blank text gives no layout. */
    private fun layout(text: String, face: Typeface, size: Float, color: Int): StaticLayout? {
        val clean = text.trim()
        // Blank text yields null, and draw then also leaves out that text's gap.
        if (clean.isEmpty()) return null
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
            typeface = face
            textSize = size
            this.color = color
        }
        return StaticLayout.Builder.obtain(clean, 0, clean.length, paint, TEXT_WIDTH)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setIncludePad(false)
            .build()
    }

    private companion object {
        @Throws(WriterException::class)
        fun encode(content: String): BitMatrix = QRCodeWriter().encode(
            content,
            BarcodeFormat.QR_CODE,
            0,
            0,
            mapOf(
                EncodeHintType.MARGIN to 0,
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
                EncodeHintType.CHARACTER_SET to "UTF-8",
            ),
        )

        fun font(context: Context, res: Int, fallback: Typeface): Typeface = try {
            ResourcesCompat.getFont(context, res) ?: fallback
        } catch (e: Exception) {
            fallback
        }

        // Every measurement below belongs to one space WIDTH design units across, which the
        // caller's sheet maps onto however many pixels it has.

        /** Design units across the whole canvas. */
        const val WIDTH = 1000f

        /** Fraction of the sheet height the code may occupy. */
        const val CODE_HEIGHT = 0.5f

        /** Fraction of [WIDTH] the code may occupy. */
        const val CODE_WIDTH = 0.5f

        /** Width, in design units, available to a line of text. */
        const val TEXT_WIDTH = 840

        /** Smallest gap between the code and its texts, in modules. */
        const val QUIET_ZONE = 4f

        /** The largest share of the sheet height the whole stack may fill. */
        const val MAX_HEIGHT = 0.92f

        /** Text sizes, as a fraction of the code's edge. */
        private const val TITLE_SIZE = 0.105f
        private const val CAPTION_SIZE = 0.085f

        /** Gap between text and code, as a fraction of the code's edge; never less than the
         *  quiet zone. */
        private const val CAPTION_GAP = 0.07f
    }
}
