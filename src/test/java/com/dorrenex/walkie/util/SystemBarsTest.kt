/*
 * Checks two SystemBars helpers that apply system-bar insets. padTop adds the top inset to a
 * view's own top padding, and liftAboveNavBar adds the bottom inset to its bottom margin. Both
 * must add the inset only once, however often insets are dispatched.
 */
package com.dorrenex.walkie.util

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SystemBarsTest {

    @Test
    fun `the bars' insets are added once to the layout's own padding and margin`() {
        val ctx = RuntimeEnvironment.getApplication()
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build()
        val top = View(ctx).apply { setPadding(5, 5, 5, 5) }
        val fab = View(ctx).apply { layoutParams = ViewGroup.MarginLayoutParams(10, 10).apply { bottomMargin = 16 } }
        SystemBars.padTop(top)
        SystemBars.liftAboveNavBar(fab)

        // Insets arrive again on every layout pass.
        repeat(2) { listOf(top, fab).forEach { ViewCompat.dispatchApplyWindowInsets(it, insets) } }

        // 5 padding plus the 24 top inset gives 29, not 53 after the second dispatch, and the
        // other sides stay at 5.
        assertEquals(listOf(5, 29, 5, 5), listOf(top.paddingLeft, top.paddingTop, top.paddingRight, top.paddingBottom))
        // 16 margin plus the 48 bottom inset gives 64, not 112 after the second dispatch.
        assertEquals(64, (fab.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
    }
}
