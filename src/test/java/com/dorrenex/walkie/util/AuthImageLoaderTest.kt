/*
 * Runs AuthImageLoader against a local HTTP server that sends PNG squares only to requests
 * carrying the bearer token "tok". It checks thumbnails in a container, downscaling, the tap
 * callback, stale loads on a reused view, and refused downloads. The server reads the square's
 * side from the URL path, so each URL names its own image size. Side 300 answers late, which lets
 * an earlier load finish after a later one.
 */
package com.dorrenex.walkie.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthImageLoaderTest {

    private val ctx = RuntimeEnvironment.getApplication()

    /** Serves /<side>.png (a square of that side, after [delay] ms) to the bearer of "tok" only. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val side = ex.requestURI.path.removePrefix("/").removeSuffix(".png").toInt()
            // Only the 300-pixel image is slow, so the first of two loads on one view is the one
            // that answers last.
            if (side == 300) Thread.sleep(300)
            val png = ByteArrayOutputStream().also {
                Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()
            val ok = ex.requestHeaders.getFirst("Authorization") == "Bearer tok"
            // A wrong token gets 401, and the length -1 tells HttpServer to send no body at all.
            ex.sendResponseHeaders(if (ok) 200 else 401, if (ok) png.size.toLong() else -1)
            if (ok) ex.responseBody.write(png)
            ex.close()
        }
        start()
    }

    /**
     * Port 0 at creation lets the system choose a free port; the URL reads the bound port back
     * from the server's address.
     */
    private fun url(side: Int) = "http://127.0.0.1:${server.address.port}/$side.png"

    /**
     * This is the width of the bitmap the view shows, or null when the view has no drawable.
     */
    private fun ImageView.side() = (drawable as BitmapDrawable?)?.bitmap?.width

    @After fun tearDown() = server.stop(0)

    @Test
    fun `thumbnails load with the token, scaled down, and a tap passes the photo's url`() {
        val container = LinearLayout(ctx)
        var tapped: String? = null
        runBlocking { AuthImageLoader.renderThumbnails(container, listOf(url(800), url(40)), "tok", this) { tapped = it } }

        assertEquals(View.VISIBLE, container.visibility)
        val thumbs = (0 until container.childCount).map { container.getChildAt(it) as ImageView }
        // This is 72 dp in pixels at the test's display density. The 800-px photo must land from
        // this up to just under twice it, and the 40-px photo stays as it is.
        val px = (72 * ctx.resources.displayMetrics.density).toInt()
        // Subsampled by powers of two down to no less than the thumbnail's size; a small photo stays.
        assertTrue(thumbs[0].side()!! in px until 2 * px)
        assertEquals(40, thumbs[1].side())
        thumbs[1].performClick()
        assertEquals(url(40), tapped)

        // An empty list hides the container and removes every thumbnail it held before.
        runBlocking { AuthImageLoader.renderThumbnails(container, emptyList(), "tok", this) {} }
        assertEquals(listOf(View.GONE, 0), listOf(container.visibility, container.childCount))
    }

    @Test
    fun `a recycled view keeps its new image, and a refused download leaves it empty`() {
        val image = ImageView(ctx)
        runBlocking {
            AuthImageLoader.load(url(300), "tok", image, this, 1000) // slow, and stale once rebound
            AuthImageLoader.load(url(20), "tok", image, this, 1000)
        }
        // The view keeps the second URL's 20-px image even though the slow 300-px answer arrived
        // after it.
        assertEquals(20, image.side())

        val other = ImageView(ctx)
        // The server answers 401 to this token, and the view is left with no drawable.
        runBlocking { AuthImageLoader.load(url(20), "expired", other, this, 1000) }
        assertNull(other.drawable)
    }
}
