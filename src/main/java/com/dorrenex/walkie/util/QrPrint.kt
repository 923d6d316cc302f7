/*
 * Sends a one-page QR poster to the platform print framework. print asks the PrintManager for a
 * job backed by a PosterAdapter, and the framework then calls the adapter's onLayout before
 * onWrite. onLayout stores the chosen attributes, and onWrite needs them to size its
 * PrintedPdfDocument, so writing depends on layout having run first. The poster is drawn into the
 * page's content rectangle, so its size follows the selected paper and margins.
 */
package com.dorrenex.walkie.util

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.print.pdf.PrintedPdfDocument
import com.dorrenex.walkie.ui.QrPoster
import java.io.FileOutputStream

/** Prints a QR poster through the platform's print service, drawn at the printer's resolution. */
object QrPrint {

    /** Opens the print dialog for one page holding [poster]; `false` when this device can't print. */
    fun print(activity: Activity, poster: QrPoster, jobName: String): Boolean {
        // getSystemService gives null when there is no print service, and the method then reports
        // false without opening any dialog.
        val manager = activity.getSystemService(PrintManager::class.java) ?: return false
        return try {
            // No job comes back where the device has no print service.
            manager.print(jobName, PosterAdapter(activity, poster, jobName), null) != null
        } catch (_: Exception) {
            // Any exception from starting the job also gives false, so callers treat it like a
            // device that can't print.
            false
        }
    }

    private class PosterAdapter(
        private val context: Context,
        private val poster: QrPoster,
        private val name: String,
    ) : PrintDocumentAdapter() {

        /**
         * Set by onLayout and read by onWrite, so a write before any layout would fail on the
         * uninitialized property.
         */
        private lateinit var attributes: PrintAttributes

        override fun onLayout(
            oldAttributes: PrintAttributes?,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal?,
            callback: LayoutResultCallback,
            extras: Bundle?,
        ) {
            attributes = newAttributes
            val info = PrintDocumentInfo.Builder(name)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                .setPageCount(1)
                .build()
            // The second argument says whether the content changed. A first layout (old attributes
            // null) or a new paper size therefore asks for a fresh write, and unchanged attributes
            // don't.
            callback.onLayoutFinished(info, newAttributes != oldAttributes)
        }

        override fun onWrite(
            pages: Array<out PageRange>,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal?,
            callback: WriteResultCallback,
        ) {
            val doc = PrintedPdfDocument(context, attributes)
            try {
                val page = doc.startPage(0)
                poster.draw(page.canvas, RectF(page.info.contentRect))
                doc.finishPage(page)
                FileOutputStream(destination.fileDescriptor).use { doc.writeTo(it) }
                // The whole document is reported written for any requested range, because it only
                // ever has the one page.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: Exception) {
                callback.onWriteFailed(e.message)
            } finally {
                // The PDF document is released whether writing succeeded or failed.
                doc.close()
            }
        }
    }
}
