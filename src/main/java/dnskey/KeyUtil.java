/*
 * Static helper that takes a path and two parts for an HTTP DNS secret key.
 */
package dnskey;

/**
 * Builds the HTTP DNS secret key from the parts HnDnsUtil reads out of its encoded asset.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    /**
     * The key is assembled only from the decoded asset, which is not shipped here, so no key is
     * built: the caller reports that and goes on without a secret key.
     */
    public static String buildKey(String path, String partA, String partB) {
        // Thrown whatever the arguments, so every call fails.
        throw new UnsupportedOperationException("no HTTP DNS key material");
    }
}
