/*
 * Decides from the headers and from a copied prefix whether a response body is compressed or looks
 * like text, leaving the body itself unread.
 */
package util;

import java.io.EOFException;

import okhttp3.Headers;
import okio.Buffer;

/**
 * Checks on a response body that only peek at it.
 */
public final class BodyUtils {

    /**
     * Bytes buffered ahead for isPlainText.
     */
    public static final long PEEK_SIZE = 64;

    private BodyUtils() {
    }

    /**
     * True when the body comes with a content coding (gzip, br, ...) other than identity.
     */
    public static boolean isEncoded(Headers headers) {
        String encoding = headers.get("Content-Encoding");
        // A missing header gives false, and identity is matched in any letter case.
        return encoding != null && !encoding.equalsIgnoreCase("identity");
    }

    /**
     * True when the first 16 code points of the buffer (at most PEEK_SIZE bytes) hold no control
     * character other than whitespace; the buffer is copied, not consumed.
     */
    public static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies from offset 0 into a separate buffer; an empty body copies nothing, so the
            // loop never runs and the result is true.
            buffer.copyTo(prefix, 0, Math.min(buffer.size(), PEEK_SIZE));
            for (int i = 0; i < 16 && !prefix.exhausted(); i++) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
}
