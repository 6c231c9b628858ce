// Stand-in for Kuaishou's monitor SDK core (outside code, not served by any registry): the state and the calls that
// app.poll's callbacks use. flush counts the flushes, the queried switches decide whether monitoring may start.
package kwai.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class AppCore {

    public static String globalId;
    public static JSONObject switchConfig;
    public static boolean switchQueried;

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Set by the host while it must not be disturbed (e.g. during launch). */
    public volatile boolean busy;
    public boolean enabled;
    public boolean started;
    public int flushCount;

    public AppCore(Context context) {
        this.context = context;
    }

    public boolean isBusy() {
        return busy;
    }

    public void flush() {
        flushCount++;
        Log.i("AppCore", "flush " + flushCount);
    }

    /** Without a switch config monitoring stays enabled; "enable": false turns it off. */
    public void applySwitches() {
        enabled = switchConfig == null || switchConfig.optBoolean("enable", true);
    }

    public boolean isReady() {
        return switchQueried && enabled && !started;
    }

    public void start() {
        started = true;
        Log.i("AppCore", "start");
    }
}
