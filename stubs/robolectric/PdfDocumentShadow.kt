// Stand-in for the host's missing native PDF writer: a Robolectric shadow of PdfDocument (its Skia PDF backend is native code Robolectric doesn't have, so startPage throws "document is closed!") that draws each page onto a Bitmap and writes the pages as images in a minimal PDF.
package com.dorrenex.walkie.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import dalvik.system.CloseGuard
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.zip.DeflaterOutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Pages are white bitmaps of the page size (one pixel per point), the canvas moved to the content rect. */
@Implements(PdfDocument::class)
class PdfDocumentShadow {
    @RealObject private lateinit var real: PdfDocument
    private val pages = mutableListOf<PdfDocument.PageInfo>()
    private val bitmaps = mutableListOf<Bitmap>()
    private var current: PdfDocument.Page? = null
    private var closed = false

    @Implementation
    protected fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        check(!closed) { "document is closed!" }
        check(current == null) { "Previous page not finished!" }
        val bitmap = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val r = info.contentRect
        val canvas = Canvas(bitmap).apply { clipRect(r); translate(r.left.toFloat(), r.top.toFloat()) }
        bitmaps += bitmap
        return ReflectionHelpers.callConstructor(PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, canvas), ClassParameter.from(PdfDocument.PageInfo::class.java, info))
            .also { current = it }
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        check(!closed) { "document is closed!" }
        require(page === current) { "invalid page" }
        pages += page.info
        current = null
    }

    @Implementation
    protected fun getPages(): List<PdfDocument.PageInfo> = pages.toList()

    @Implementation
    protected fun close() {
        closed = true
        current = null
        // Nothing native to free: only the guard the real constructor opened.
        ReflectionHelpers.getField<CloseGuard>(real, "mCloseGuard").close()
    }

    /** Catalog 1, page tree 2, then per page: the page, its content stream and its image (RGB, deflated). */
    @Implementation
    protected fun writeTo(out: OutputStream) {
        check(!closed) { "document is closed!" }
        check(current == null) { "Current page not finished!" }
        val pdf = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun obj(body: String, stream: ByteArray? = null) {
            offsets += pdf.size()
            pdf.write("${offsets.size} 0 obj\n$body".toByteArray())
            if (stream != null) pdf.write(("\nstream\n".toByteArray() + stream + "\nendstream".toByteArray()))
            pdf.write("\nendobj\n".toByteArray())
        }
        pdf.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        obj("<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${3 + 3 * it} 0 R" }}] /Count ${pages.size} >>")
        pages.forEachIndexed { i, info ->
            val (w, h) = info.pageWidth to info.pageHeight
            val n = 3 + 3 * i
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Contents ${n + 1} 0 R /Resources << /XObject << /Im ${n + 2} 0 R >> >> >>")
            val content = "q $w 0 0 $h 0 0 cm /Im Do Q".toByteArray()
            obj("<< /Length ${content.size} >>", content)
            val image = rgb(bitmaps[i])
            obj("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length ${image.size} >>", image)
        }
        val xref = pdf.size()
        pdf.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { pdf.write("%010d 00000 n \n".format(it).toByteArray()) }
        pdf.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        out.write(pdf.toByteArray())
    }

    private fun rgb(bitmap: Bitmap): ByteArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val bytes = ByteArrayOutputStream()
        DeflaterOutputStream(bytes).use { z -> pixels.forEach { z.write(it shr 16); z.write(it shr 8); z.write(it) } }
        return bytes.toByteArray()
    }
}
