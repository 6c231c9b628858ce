/*
 * Single shared instance that returns the system Resources' display metrics, read on each call
 * rather than stored, for unit conversions.
 */
package display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The device's display metrics, for dp and sp conversions.
 */
public final class DisplayHelper {

    private static final DisplayHelper INSTANCE = new DisplayHelper();

    public static DisplayHelper getInstance() {
        return INSTANCE;
    }

    public DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
