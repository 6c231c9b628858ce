/*
 * Checks writeAt and lazyMutableList. System.out is swapped for a buffer and restored in finally.
 * writeAt() prints all of Hello and writeAt(3) prints from index 3, giving Hellolo with no line
 * breaks. Each lazyMutableList delegate holds its own list, so adding to first leaves second
 * empty.
 */
package com.misano.lib.ktx

import com.misano.lib.ktx.lazy.lazyMutableList
import com.misano.lib.ktx.text.writeAt
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class TextsAndLazysTest {
    private val first by lazyMutableList<String>()
    private val second by lazyMutableList<String>()

    @Test
    fun writeAtWritesFromIndex() {
        val out = System.out
        val buffer = ByteArrayOutputStream()
        System.setOut(PrintStream(buffer, true))
        try {
            "Hello".writeAt()
            "Hello".writeAt(3)
        } finally {
            System.setOut(out)
        }
        assertEquals("Hellolo", buffer.toString())
    }

    @Test
    fun lazyMutableListsAreSeparate() {
        first += "a"
        assertEquals(listOf("a"), first)
        assertEquals(emptyList<String>(), second)
    }
}
