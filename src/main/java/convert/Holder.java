/*
 * Holds one shared, mutable ConvertSettings reference, null until assigned, plus a singleton.
 */
package convert;

public final class Holder {
    public static settings.ConvertSettings config;
    public final static Holder instance = new Holder();
}
