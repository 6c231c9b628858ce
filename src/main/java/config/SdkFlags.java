/*
 * Two global switches reached by static access, both false until assigned.
 */
package config;

public abstract class SdkFlags {
    public static boolean enabled;
    public static boolean verbose;
}
