// Stand-in for the Cocos engine's GlobalObject (com.cocos.lib): the running game activity and
// a way onto its UI thread.
package com.cocos.lib;

import android.app.Activity;

public class GlobalObject {
    static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
}
