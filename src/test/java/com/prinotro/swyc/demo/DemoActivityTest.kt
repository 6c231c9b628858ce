/*
 * Checks that DemoActivity's layout shows swyc as its first text, and that printHello writes Hello
 * to standard output.
 */
package com.prinotro.swyc.demo

import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class DemoActivityTest {
    @Test
    fun showsItsLayout() {
        val activity = Robolectric.setupActivity(DemoActivity::class.java)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The text view is the first child of the layout root, which is itself the first child of
        // the content frame; any other nesting fails the casts.
        val text = (content.getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        assertEquals("swyc", text.text.toString())
    }

    @Test
    fun fillerStaticPrintsHello() {
        val out = System.out
        val buffer = ByteArrayOutputStream()
        // Output goes to a buffer and is restored in finally, so a throwing call does not leave
        // later tests printing into the buffer.
        System.setOut(PrintStream(buffer, true))
        try {
            DemoActivity.printHello(null)
        } finally {
            System.setOut(out)
        }
        assertEquals("Hello", buffer.toString().trim())
    }
}
