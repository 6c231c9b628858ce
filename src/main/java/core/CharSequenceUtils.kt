/*
 * Prints the tail of a character sequence.
 */
package core

/**
 * Writes text to standard output.
 */
object CharSequenceUtils {
    /**
     * Writes the characters of [text] from [index] to its end; an index outside the text throws
     * IndexOutOfBoundsException.
     */
    @JvmStatic
    fun write(text: CharSequence, index: Int) {
        // An index equal to the length writes nothing, and the flush shows the text at once.
        System.out.append(text, index, text.length).flush()
    }
}
