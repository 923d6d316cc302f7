package com.dorrenex.walkie.ui

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorrenex.walkie.data.SessionStore
import com.dorrenex.walkie.databinding.ActivityImageViewerBinding
import com.dorrenex.walkie.util.AuthImageLoader
import com.dorrenex.walkie.util.SystemBars

/** Full-screen photo (message or complaint photo, extra `url`), downloaded with the session's
 *  bearer token. The spinner stays until the image is shown; the close button leaves. */
class ImageViewerActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "url"
    }

    private lateinit var b: ActivityImageViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityImageViewerBinding.inflate(layoutInflater)
        setContentView(b.root)
        SystemBars.setup(this, lightNavBar = false)
        SystemBars.padAll(b.root)
        b.closeBtn.setOnClickListener { finish() }

        // Without a URL there is nothing to show.
        val url = intent.getStringExtra(EXTRA_URL) ?: run { finish(); return }
        b.progress.visibility = View.VISIBLE
        // The loader has no completion callback: the spinner goes once the image has a drawable.
        b.fullImage.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (b.fullImage.drawable != null) {
                    b.progress.visibility = View.GONE
                    b.fullImage.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
        // Decoded at about the screen's larger side, enough for a full-screen view.
        val px = maxOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        AuthImageLoader.load(url, SessionStore(this).token, b.fullImage, lifecycleScope, px)
    }
}
