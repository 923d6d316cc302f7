/*
 * Checks PhotoUpload.prepare, which turns a URI into a file ready to send. An EXIF-rotated camera
 * JPEG comes back upright, smaller, and re-encoded as JPEG in PhotoUpload.dir. A file that is not
 * an image gives null.
 */
package com.dorrenex.walkie.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoUploadTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun `a sideways camera shot is sent upright, scaled down, as a JPEG beside the camera's files`() {
        val shot = File(PhotoUpload.dir(ctx), "camera.jpg")
        // This is a 4000×3000 landscape frame; RGB_565 takes 2 bytes a pixel, half of ARGB_8888.
        shot.outputStream().use { Bitmap.createBitmap(4000, 3000, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        ExifInterface(shot.path).apply {
            // The 90° rotation tag makes the upright image portrait, so width and height swap in
            // the result.
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }

        val jpeg = PhotoUpload.prepare(ctx, Uri.fromFile(shot))!!

        assertEquals(PhotoUpload.dir(ctx), jpeg.parentFile)
        // Only the bounds are decoded: width, height and MIME type are read without loading any
        // pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        jpeg.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
        // Turned upright, 4000×3000 becomes 3000×4000. The expected 1200×1600 keeps that 3:4 shape
        // with the long side at 1600.
        assertEquals(listOf(1200, 1600, "image/jpeg"), listOf(bounds.outWidth, bounds.outHeight, bounds.outMimeType))
    }

    @Test
    fun `a file that is no image gives nothing to send`() {
        val text = File(ctx.cacheDir, "note.txt").apply { writeText("not a photo") }
        assertNull(PhotoUpload.prepare(ctx, Uri.fromFile(text)))
    }
}
