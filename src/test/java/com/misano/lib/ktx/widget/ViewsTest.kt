/*
 * Checks the throttled click listener, its replacement through ImplRegistry, and the setTopMargin
 * and removeFromParent helpers. With an interval, setOnViewClickListener drops clicks that come
 * sooner than the interval after the last accepted one. When a factory is registered for
 * ThrottledClickListener, that factory builds the listener instead. Its first argument is the
 * interval, 1000 by default, and its second is the click action.
 */
package com.misano.lib.ktx.widget

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import registry.ImplRegistry

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun clicksWithinIntervalAreDropped() {
        val view = View(context)
        var clicks = 0
        view.setOnViewClickListener(intervalMillis = 200) { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // 250 ms is past the 200 ms interval, so this third click counts.
        Thread.sleep(250)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun registeredListenerTakesPrecedence() {
        val made = mutableListOf<Any?>()
        // The factory returns an OnViewClickListenerImpl with interval 0, so both quick clicks
        // count.
        ImplRegistry.register(ThrottledClickListener::class.java) { args ->
            made.addAll(args)
            @Suppress("UNCHECKED_CAST")
            OnViewClickListenerImpl(0, args[1] as (View) -> Unit)
        }
        try {
            val view = View(context)
            var clicks = 0
            view.setOnViewClickListener { clicks++ }
            view.performClick()
            view.performClick()
            assertEquals(2, clicks)
            assertEquals(1000L, made[0])
        } finally {
            // Registering a factory that returns null in finally means later tests do not get this
            // factory's listener.
            ImplRegistry.register(ThrottledClickListener::class.java) { null }
        }
    }

    @Test
    fun topMarginAndRemoveFromParent() {
        val parent = FrameLayout(context)
        val child = View(context)
        parent.addView(child, FrameLayout.LayoutParams(10, 10))
        child.setTopMargin(24)
        assertEquals(24, (child.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        child.removeFromParent()
        assertEquals(0, parent.childCount)
        assertNull(child.parent)
        // With plain LayoutParams the test only requires that the width of 10 survives
        // setTopMargin.
        val plain = View(context).apply { layoutParams = ViewGroup.LayoutParams(10, 10) }
        plain.setTopMargin(24)
        assertEquals(10, plain.layoutParams.width)
    }
}
