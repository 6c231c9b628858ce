package settings;

/**
 * The conversion settings that convert.Holder keeps; no member is read yet.
 */
public final class ConvertSettings {
}
