/*
 * Checks ObjectKey and EmptySignature as Glide cache keys: equality and hash follow the wrapped
 * object, while the disk key bytes are the UTF-8 of its string form and the empty signature writes
 * none.
 */
package cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class ObjectKeyTest {

    /**
     * Feeds what the key writes into a fresh SHA-256 digest, so keys compare by digest bytes.
     */
    private static byte[] diskKey(com.bumptech.glide.load.Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void equalityFollowsTheObjectAndTheDiskKeyItsString() throws Exception {
        assertEquals(new ObjectKey("a"), new ObjectKey("a"));
        assertEquals(new ObjectKey("a").hashCode(), new ObjectKey("a").hashCode());
        // The string 1 and the integer 1 are unequal objects, so their keys differ even though
        // their disk keys match below.
        assertFalse(new ObjectKey("1").equals(new ObjectKey(1)));
        // Objects that print alike share a disk key.
        assertArrayEquals(diskKey(new ObjectKey("1")), diskKey(new ObjectKey(1)));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("1".getBytes(StandardCharsets.UTF_8)),
                diskKey(new ObjectKey(1)));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(), diskKey(EmptySignature.getInstance()));
    }
}
