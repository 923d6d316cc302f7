/*
 * Exercises the rooms and QR-code screens end to end under Robolectric: lists, detail pages, add
 * and edit forms with their refusals, and printing a QR poster. Screens are reached through
 * JobSupport helpers that sign in, follow a click into the next activity and wait for seeded text.
 * Results are checked by querying the API as the same session. The form helpers rely on
 * editContainer holding the generated fields in layout order, with the save button as its last
 * Button. Printing runs against a PrintManager whose spooler is a reflection Proxy, and proxy
 * callbacks record into answers what the poster's document adapter reports.
 */
package com.dorrenex.walkie.ui

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.print.IPrintDocumentAdapter
import android.print.IPrintManager
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentInfo
import android.print.PrintJobInfo
import android.print.PrintManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.test.platform.app.InstrumentationRegistry
import com.dorrenex.walkie.JobSupport
import com.dorrenex.walkie.JobSupport.app
import com.dorrenex.walkie.JobSupport.launch
import com.dorrenex.walkie.JobSupport.list
import com.dorrenex.walkie.JobSupport.next
import com.dorrenex.walkie.JobSupport.open
import com.dorrenex.walkie.JobSupport.row
import com.dorrenex.walkie.JobSupport.screen
import com.dorrenex.walkie.JobSupport.texts
import com.dorrenex.walkie.JobSupport.waitFor
import com.dorrenex.walkie.R
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.network.ApiClient
import com.dorrenex.walkie.network.OrderStatusRequest
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class RoomQrJobsTest {

    /** The session that [open] signed in. */
    private val session get() = SessionStore(app)
    private fun form(a: Activity) = a.findViewById<ViewGroup>(R.id.editContainer).children.toList()
    /**
     * Clicks the last Button of the form, so any form used here must keep save as its final
     * button.
     */
    private fun save(a: Activity) = form(a).filterIsInstance<Button>().last().performClick()
    /**
     * Formats the expected string with args, then compares it with the most recent toast.
     */
    private fun toast(id: Int, vararg args: Any) = assertEquals(app.getString(id, *args), ShadowToast.getTextOfLatestToast())
    /**
     * Finds the entry of the latest dialog's list by its toString and clicks it; first throws
     * NoSuchElementException if the entry is missing.
     */
    private fun pick(item: String) = (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { l ->
        l.performItemClick(null, (0 until l.count).first { l.adapter.getItem(it).toString() == item }, 0)
    }

    /** Room 101 as its detail page shows it, opened from the rooms list. */
    private fun room101(rooms: RoomsActivity): RoomDetailActivity {
        row(list(rooms), "Room 101").performClick()
        return next<RoomDetailActivity>(rooms).also { a -> waitFor("room 101") { "Sea view" in screen(a) } }
    }

    /** The QR code of room 101 as its detail page shows it, opened from the QR codes list. */
    private fun qr101(): QrCodeDetailActivity {
        val codes = open<QrCodesActivity>("owner@azur.example", "owner", R.string.opt_qrcodes, "Lobby poster")
        row(list(codes), "Room 101").performClick()
        return next<QrCodeDetailActivity>(codes).also { a -> waitFor("the scans") { "Tunis, Tunisia" in screen(a) } }
    }

    @Test
    fun `30 rooms are listed, a room shows its QR codes and pending orders`() {
        val detail = room101(open("staff@azur.example", "staff", R.string.opt_rooms, "Room 301"))
        // A staff account sees no action button on the room page.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.actionButton).visibility)
        assertTrue("Sea view  ·  1  ·  Double  ·  2 beds" in screen(detail))
        // The card's texts appear in order: title, code label, code type and scan count.
        assertEquals(listOf("QR codes", "Room 101", "room", "3 scans"), texts(detail.findViewById(R.id.qrCard)))
        assertEquals(listOf("Pending", "Mr. Dupont"), texts(detail.findViewById(R.id.pendingCard)).take(2))

        // The pending order is delivered: back on the page, the pending card is gone.
        val api = ApiClient.get(session)
        // Every pending order of room 1 is delivered through the API, bypassing the screen.
        runBlocking { api.room(1, 1).pending_orders.forEach { api.updateOrderStatus(1, it.id, OrderStatusRequest("delivered")) } }
        // Runs onResume directly, so the page reloads without being left and reopened.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail)
        waitFor("the reload") { "Mr. Dupont" !in screen(detail) }
        // The section title is hidden as well, not just the order row.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.pendingTitle).visibility)
    }

    @Test
    fun `31 a manager adds a room and renames another, no number is refused`() {
        val rooms = open<RoomsActivity>("owner@azur.example", "owner", R.string.opt_rooms, "Room 301")
        rooms.findViewById<View>(R.id.actionButton).performClick()
        val add = next<RoomEditActivity>(rooms)
        // An untouched form is refused with the generic failure toast.
        save(add)
        toast(R.string.action_failed)

        // The first two Buttons are the type and bed-count pickers; the save button comes later
        // and is not destructured.
        val (type, beds) = form(add).filterIsInstance<Button>()
        form(add).filterIsInstance<EditText>()[0].setText("105")
        type.performClick(); pick("Suite")
        beds.performClick(); pick("6")
        // A second tap while the first save runs sends nothing more.
        ShadowToast.reset()
        save(add)
        save(add)
        waitFor("the new room") { add.isFinishing }
        // never keeps watching for a while and fails if the failure toast shows up.
        JobSupport.never("a second save") { ShadowToast.showedToast(app.getString(R.string.action_failed)) }
        val api = ApiClient.get(session)
        // single() would also fail if the double tap had created two rooms numbered 105.
        val added = runBlocking { api.rooms(1) }.rooms.single { it.number == "105" }
        // The type is stored in lower case although the picker showed "Suite".
        assertEquals("suite" to 6, added.type to added.bed_number)

        val detail = room101(rooms)
        detail.findViewById<View>(R.id.actionButton).performClick()
        val edit = next<RoomEditActivity>(detail)
        // The second EditText is the room name.
        form(edit).filterIsInstance<EditText>()[1].setText("Sea view terrace")
        save(edit)
        waitFor("the edit") { edit.isFinishing }
        val room = runBlocking { api.room(1, 1) }.room
        // Type and status come back unchanged after editing only the name.
        assertEquals(listOf("Sea view terrace", "double", "occupied"), listOf(room.name, room.type, room.status))
    }

    @Test
    fun `32 QR codes are listed, one shows its address and recent scans`() {
        val detail = qr101()
        // Type, label and code are joined with a spaced middle dot.
        assertEquals("room  ·  Room 101  ·  AZ101X7Q", detail.findViewById<TextView>(R.id.qrMeta).text)
        assertEquals("https://hotel-app.example/q/AZ101X7Q", detail.findViewById<TextView>(R.id.qrUrl).text.toString())
        assertEquals(3, detail.findViewById<ViewGroup>(R.id.scansContainer).childCount)
        // isShown also needs every ancestor to be visible.
        assertTrue(detail.findViewById<View>(R.id.printBtn).isShown)
    }

    @Test
    fun `33 a manager adds a room QR code, none without a room`() {
        val codes = open<QrCodesActivity>("owner@azur.example", "owner", R.string.opt_qrcodes, "Lobby poster")
        codes.findViewById<View>(R.id.actionButton).performClick()
        val add = next<QrCreateActivity>(codes)
        // Saving with no room chosen is refused.
        save(add)
        toast(R.string.action_failed)

        // The second Button opens the room picker.
        val roomButton = form(add).filterIsInstance<Button>()[1]
        // Clicks again on every poll until a dialog exists, so the picker opens once the screen
        // lets it.
        waitFor("the rooms") { roomButton.performClick(); ShadowDialog.getLatestDialog() != null }
        pick("Room 103")
        form(add).filterIsInstance<EditText>()[0].setText("Room 103 door")
        save(add)
        waitFor("the new code") { add.isFinishing }
        val code = runBlocking { ApiClient.get(session).qrCodes(1) }.qr_codes.single { it.label == "Room 103 door" }
        // The code is stored with type "room" and linked to room 103.
        assertEquals("room" to "103", code.type to code.room?.number)
    }

    @Test
    fun `34 a QR poster goes to the print service in the style remembered for the hotel`() {
        val detail = qr101()
        detail.findViewById<View>(R.id.printBtn).performClick()
        val print = next<QrPrintActivity>(detail)
        // Installed before the print button is tapped, so the job reaches the proxy spooler.
        val jobs = printService(print)
        assertEquals("Scan to order", print.findViewById<TextView>(R.id.topText).text.toString())
        print.findViewById<TextView>(R.id.topText).text = "Scan for room service"
        // The swatch is found by its colour tag.
        print.findViewById<View>(R.id.topSwatches).findViewWithTag<View>("#a97b1f").performClick()
        print.findViewById<View>(R.id.printBtn).performClick()
        // The print call's first argument is the job name and its second the document adapter.
        assertEquals("QR Room 101", jobs.single()[0])
        // The print dialog sender returned in the spooler's bundle was launched by the activity.
        assertTrue(shadowOf(print).lastIntentSenderRequest != null)

        val poster = jobs.single()[1] as IPrintDocumentAdapter
        // A4 at 300 dpi with no margins.
        val attrs = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(PrintAttributes.Resolution("r", "300 dpi", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
        // The adapter answers through the proxy callback on its own schedule, so each step waits
        // on answers; layout uses sequence 1 and write uses sequence 2.
        poster.start()
        poster.layout(null, attrs, callback(), Bundle(), 1)
        waitFor("the layout") { "onLayoutFinished" in answers }
        val info = answers.getValue("onLayoutFinished")[0] as PrintDocumentInfo
        // The poster lays out as one page of photo content.
        assertEquals(1 to PrintDocumentInfo.CONTENT_TYPE_PHOTO, info.pageCount to info.contentType)
        val pdf = File.createTempFile("poster", ".pdf")
        poster.write(arrayOf(PageRange.ALL_PAGES), ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_WRITE_ONLY), callback(), 2)
        // Waits for any onWriteF… call, finished or failed, so a failure ends the wait and the
        // next assertion reports it.
        waitFor("the poster") { answers.keys.any { it.startsWith("onWriteF") } }
        // ISO-8859-1 maps each byte to one char, so the PDF's "/Count 1" page count can be found
        // as text.
        assertTrue("/Count 1" in pdf.readText(Charsets.ISO_8859_1) && "onWriteFinished" in answers)

        detail.findViewById<View>(R.id.printBtn).performClick()
        val again = next<QrPrintActivity>(detail)
        // A new poster screen starts with the top text set on the last one.
        assertEquals("Scan for room service", again.findViewById<TextView>(R.id.topText).text.toString())
    }

    @Test
    fun `34 without a print service the poster screen says printing is unavailable`() {
        JobSupport.signIn("owner@azur.example", role = "owner")
        val print = launch<QrPrintActivity>(Intent(app, QrPrintActivity::class.java).putExtra("hotel_id", 1)
            .putExtra("qr_url", "https://hotel-app.example/q/AZ101X7Q").putExtra("qr_title", "Room 101"))
        // No proxy spooler is installed here, unlike the test above.
        print.findViewById<View>(R.id.printBtn).performClick()
        toast(R.string.qr_print_unavailable)
    }

    /** What the print spooler's callbacks were told, by method. */
    private val answers = mutableMapOf<String, Array<out Any?>>()
    /**
     * Each call records its arguments, or an empty array when there are none, and returns null.
     */
    private inline fun <reified T> callback() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, a ->
        answers[m.name] = a.orEmpty(); null
    } as T

    /**
     * The platform's print spooler, the host's part: it takes each job from [activity] and answers with its print
     * dialog. Robolectric's activities share the application's context, so the activity gets its own print manager.
     */
    private fun printService(activity: Activity): List<Array<Any?>> {
        // Collects the arguments of every print call in order.
        val jobs = mutableListOf<Array<Any?>>()
        // An immutable PendingIntent over an empty Intent, used only as the print dialog's sender.
        val dialog = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE).intentSender
        // Every method except print answers null.
        val spooler = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPrintManager::class.java)) { _, m, a ->
            if (m.name != "print") null else Bundle().apply {
                jobs += a
                // The reply carries an empty PrintJobInfo with the dialog sender.
                putParcelable(PrintManager.EXTRA_PRINT_JOB, PrintJobInfo())
                putParcelable(PrintManager.EXTRA_PRINT_DIALOG_INTENT, dialog)
            }
        } as IPrintManager
        // Set on the activity's base context, with the proxy as the manager's service and 0 for
        // both ids.
        Shadow.extract<ShadowContextImpl>(activity.baseContext).setSystemService(Context.PRINT_SERVICE, PrintManager(activity, spooler, 0, 0))
        return jobs
    }
}
