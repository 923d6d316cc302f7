package com.dorrenex.walkie.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Images the server only hands out with the session's bearer token (message photos, complaint photos). */
object AuthImageLoader {

    private const val THUMB_DP = 72

    private val client = OkHttpClient()

    /**
     * Downloads [url] in [scope] and shows it in [image], scaled down to about [px] pixels.
     * The view's tag holds the URL it waits for, so a recycled view drops a late, stale image.
     * A failed download leaves the view as it is.
     */
    fun load(url: String, token: String?, image: ImageView, scope: CoroutineScope, px: Int) {
        image.tag = url
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) { fetch(url, token, px) }
            if (bitmap != null && image.tag == url) image.setImageBitmap(bitmap)
        }
    }

    /** Fills [container] with one square thumbnail per photo (hidden when there are none); a tap passes its URL. */
    fun renderThumbnails(
        container: ViewGroup,
        photos: List<String>,
        token: String?,
        scope: CoroutineScope,
        onClick: (String) -> Unit,
    ) {
        container.removeAllViews()
        container.visibility = if (photos.isEmpty()) View.GONE else View.VISIBLE
        val density = container.resources.displayMetrics.density
        val size = (THUMB_DP * density).toInt()
        for (url in photos) {
            val thumb = ImageView(container.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setOnClickListener { onClick(url) }
            }
            container.addView(thumb, ViewGroup.MarginLayoutParams(size, size).apply { marginEnd = (6 * density).toInt() })
            load(url, token, thumb, scope, size)
        }
    }

    private fun fetch(url: String, token: String?, px: Int): Bitmap? = try {
        val request = Request.Builder().url(url)
        if (!token.isNullOrEmpty()) request.header("Authorization", "Bearer $token")
        client.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) null else decode(response.body!!.bytes(), px)
        }
    } catch (_: Exception) {
        null
    }

    private fun decode(bytes: ByteArray, px: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, px) }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }
}
