// Stand-in for the Cocos engine's CocosHelper (com.cocos.lib). The game thread is the thread the
// game's scripts run on; in this stand-in the game is played on the main looper, so work for the
// game thread is queued there, in order.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    private static Handler gameHandler;

    public static void runOnGameThread(Runnable runnable) {
        if (gameHandler == null) {
            gameHandler = new Handler(Looper.getMainLooper());
        }
        gameHandler.post(runnable);
    }
}
