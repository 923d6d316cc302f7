package com.dorrenex.walkie.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams

/**
 * Edge-to-edge: pages draw under the status and navigation bars, and the views at the edges
 * are padded (or lifted) by the bars' insets.
 */
object SystemBars {

    /** Draws the activity under transparent system bars; [lightNavBar] gives dark nav-bar buttons. */
    fun setup(activity: Activity, lightNavBar: Boolean = true) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = lightNavBar
    }

    fun padTop(view: View) = pad(view, top = true)

    fun padBottom(view: View) = pad(view, bottom = true)

    fun padAll(view: View) = pad(view, top = true, bottom = true, sides = true)

    /** Raises a floating view by the navigation bar's height, on top of its own bottom margin. */
    fun liftAboveNavBar(view: View) {
        val margin = (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = margin + bars(insets).bottom }
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /** Adds the insets to the view's own padding (kept from the layout), so repeated passes don't add up. */
    private fun pad(view: View, top: Boolean = false, bottom: Boolean = false, sides: Boolean = false) {
        val left = view.paddingLeft
        val right = view.paddingRight
        val topPad = view.paddingTop
        val bottomPad = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = bars(insets)
            v.setPadding(
                left + if (sides) bars.left else 0,
                topPad + if (top) bars.top else 0,
                right + if (sides) bars.right else 0,
                bottomPad + if (bottom) bars.bottom else 0,
            )
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    private fun bars(insets: WindowInsetsCompat) =
        insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
}
