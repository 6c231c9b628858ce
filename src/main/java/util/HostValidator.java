/*
 * Whole-string regex check of a host name; null is rejected before matching.
 */
package util;

import java.util.regex.Pattern;

/**
 * Checks host names: dot-separated labels of letters, digits and inner hyphens, 253 chars at most.
 */
public final class HostValidator {

    /**
     * Each label is 1 to 63 characters, so a leading or trailing hyphen, an empty label or a final
     * dot makes the match fail.
     */
    private static final Pattern HOST = Pattern.compile(
            "(?=.{1,253}$)([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*");

    private HostValidator() {
    }

    public static boolean isValid(String host) {
        return host != null && HOST.matcher(host).matches();
    }
}
