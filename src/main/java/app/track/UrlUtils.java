/*
 * Cuts a URL at its first '?', so a/b?x=1 becomes a/b; a URL without one, or null, is returned as
 * is.
 */
package app.track;

public abstract class UrlUtils {

    public static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        final int beginIndex = url.indexOf("?");
        if (beginIndex == -1) {
            return url;
        } else {
            return url.substring(0, beginIndex);
        }
    }
}
