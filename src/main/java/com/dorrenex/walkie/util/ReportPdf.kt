/*
 * Builds a PDF of a hotel's daily KPI report and hands it to another app. openDaily and shareDaily
 * differ only in the intent they wrap around the file's content URI, and both go through export,
 * which runs write in the caller's coroutine scope. write fetches the report on the IO dispatcher
 * and renders it into an off-screen KpiReportView at the screen's width. It then cuts that view
 * into as many A4 pages as its height needs and saves the result in the cache directory. Any
 * failure ends as a toast and isn't passed on to the scope.
 */
package com.dorrenex.walkie.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.ui.KpiReportView
import com.dorrenex.walkie.ui.readableApiError
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The daily KPI report as a PDF: the report is fetched, laid out as on screen by [KpiReportView],
 * drawn onto A4 pages with the platform's [PdfDocument], and handed to a viewer or the share
 * sheet through the app's FileProvider.
 */
object ReportPdf {

    /** A4 in PDF points (1/72 inch). */
    private const val PAGE_W = 595
    /**
     * Together with PAGE_W this fixes the page shape, and from it the height of view each page
     * takes.
     */
    private const val PAGE_H = 842

    fun openDaily(activity: Activity, session: SessionStore, hotelId: Int, date: String, scope: CoroutineScope) =
        export(activity, session, hotelId, date, scope) { uri ->
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
        }

    fun shareDaily(activity: Activity, session: SessionStore, hotelId: Int, date: String, scope: CoroutineScope) =
        export(activity, session, hotelId, date, scope) { uri ->
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                activity.getString(R.string.report_share),
            )
        }

    private fun export(
        activity: Activity,
        session: SessionStore,
        hotelId: Int,
        date: String,
        scope: CoroutineScope,
        intent: (Uri) -> Intent,
    ) {
        scope.launch {
            try {
                val file = write(activity, session, hotelId, date)
                val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
                // The read grant is added to whichever intent is built, so the receiving app can
                // open the FileProvider URI. For shareDaily it sits on both the chooser and the
                // inner send intent.
                activity.startActivity(intent(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            } catch (_: ActivityNotFoundException) {
                // No PDF viewer installed.
                Toast.makeText(activity, R.string.action_failed, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Fetch, layout and file errors all end here, shown as the text readableApiError
                // makes of them.
                Toast.makeText(activity, readableApiError(e), Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Writes `reports/report_<hotel>_<date>.pdf` in the cache dir and returns it. */
    private suspend fun write(activity: Activity, session: SessionStore, hotelId: Int, date: String): File {
        // Only the network call moves to IO. The view is built, measured and drawn back on the
        // scope's own dispatcher.
        val report = withContext(Dispatchers.IO) { ApiClient.get(session).dailyReport(hotelId, date).report }
        val sheet = KpiReportView(activity).apply { render(report) }
        // Laid out at the screen's width, then scaled to the page width; tall sheets run on.
        val width = activity.resources.displayMetrics.widthPixels
        sheet.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        sheet.layout(0, 0, sheet.measuredWidth, sheet.measuredHeight)
        // For a 1080-pixel-wide screen, scale = 595 / 1080 ≈ 0.551, so pageHeight = (842 /
        // 0.551).toInt() = 1528 view pixels per page.
        val scale = PAGE_W.toFloat() / width
        val pageHeight = (PAGE_H / scale).toInt()

        val doc = PdfDocument()
        try {
            var top = 0
            // do-while makes at least one page, even for a sheet measured zero tall. A 3000-pixel
            // sheet at 1528 per page gets pages at top 0 and 1528, then stops at 3056.
            do {
                // The page number is top / pageHeight + 1: top 0 gives page 1, top 1528 gives page
                // 2.
                val page = doc.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, top / pageHeight + 1).create())
                page.canvas.scale(scale, scale)
                // The translate is applied in view pixels after the scale, so it moves the sheet
                // up by top. Each page then shows the next band, and the rest falls outside the
                // page.
                page.canvas.translate(0f, -top.toFloat())
                sheet.draw(page.canvas)
                doc.finishPage(page)
                top += pageHeight
            } while (top < sheet.measuredHeight)
            // The same hotel and date overwrite the earlier file, and mkdirs creates the reports
            // folder on first use.
            val file = File(File(activity.cacheDir, "reports").apply { mkdirs() }, "report_${hotelId}_$date.pdf")
            withContext(Dispatchers.IO) { file.outputStream().use { doc.writeTo(it) } }
            return file
        } finally {
            // The document is closed on success and on any failure, including a failed file write.
            doc.close()
        }
    }
}
