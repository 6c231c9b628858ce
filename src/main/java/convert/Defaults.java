/*
 * Holds a mutable static string value alongside a singleton instance.
 */
package convert;

public final class Defaults {

    public static String value = "";
    public final static Defaults instance = new Defaults();
}
