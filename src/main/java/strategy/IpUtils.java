/*
 * Tells IPv4 literals from IPv6 ones: IPv4 by a strict dotted-quad regex, IPv6 by a character
 * pre-check that demands a colon and then by InetAddress parsing; null is never a literal.
 */
package strategy;

import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * IP literal checks that never query DNS.
 */
public final class IpUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern IPV6_CHARS = Pattern.compile("\\[?[0-9a-fA-F:.]*:[0-9a-fA-F:.]*]?");

    private IpUtils() {
    }

    public static boolean isIpv4(String host) {
        return host != null && IPV4.matcher(host).matches();
    }

    public static boolean isIpv6(String host) {
        if (host == null || !IPV6_CHARS.matcher(host).matches()) {
            return false;
        }
        try {
            // With a colon in it, the name is parsed as a literal and never looked up.
            InetAddress.getByName(host);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
