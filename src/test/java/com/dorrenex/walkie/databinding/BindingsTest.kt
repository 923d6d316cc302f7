/*
 * Uses reflection to inflate every layout that has a generated view binding class, under the app
 * theme. It gathers each failure so that one run reports all of them.
 */
package com.dorrenex.walkie.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorrenex.walkie.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    /** Every layout that has a binding class inflates under the app's theme and binds through it. */
    @Test
    fun everyLayoutBindsThroughItsBindingClass() {
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Walkie)
        val inflater = LayoutInflater.from(ctx)
        val failures = mutableListOf<String>()
        var bound = 0
        for (field in R.layout::class.java.fields) {
            // Turns a layout name into its binding class name; for example activity_login becomes
            // ActivityLoginBinding.
            val name = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) } + "Binding"
            // A layout with no binding class is skipped and not counted.
            val binding = try { Class.forName("com.dorrenex.walkie.databinding.$name") } catch (e: ClassNotFoundException) { continue }
            bound++
            try {
                binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, inflater, FrameLayout(ctx), false)
            } catch (e: java.lang.reflect.InvocationTargetException) {
                // inflate is called reflectively, so an inflation error arrives wrapped and its
                // cause is the real error. Any other reflection failure escapes and fails the test
                // at once.
                failures += "${field.name}: ${e.cause}"
            }
        }
        // Comparing with an empty string puts every collected failure into the assertion message.
        assertEquals("", failures.joinToString("\n"))
        // Pins the number of bound layouts, so adding or removing a layout with a binding class
        // means changing this count.
        assertEquals(88, bound)
    }
}
