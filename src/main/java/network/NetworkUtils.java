/*
 * Maps the active network to a type name for reports.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for event reports.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The active network's type name (WIFI, MOBILE, ...), or "NONE" without a connection. */
    public static String getNetworkType(Context context) {
        // A null context or missing service falls through to NONE instead of throwing.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as NONE.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
