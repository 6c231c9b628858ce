/*
 * The event name goes between single quotes and the payload after a comma, so
 * callGame("AppInstalled", "{a: 1}") runs window.callGame('AppInstalled', {a: 1}); and a null
 * payload gives window.callGame('AppInstalled');.
 */
package com.prinotro.swyc;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

/**
 * Answers to the game: window.callGame(event[, payload]) evaluated on the game thread. The payload
 * is a JavaScript literal and goes in as it is.
 */
public class GameUtil {
    /** Set when the game activity is destroyed. */
    static volatile boolean gameFinished;

    public static boolean isGameFinished() {
        return gameFinished;
    }

    public static void callGame(String event) {
        callGame(event, null);
    }

    public static void callGame(String event, String payload) {
        String script = payload == null
                ? String.format("window.callGame('%s');", event)
                : String.format("window.callGame('%s', %s);", event, payload);
        // The script is built on the calling thread; only its evaluation is posted to the game
        // thread.
        CocosHelper.runOnGameThread(() -> CocosJavascriptJavaBridge.evalString(script));
    }
}
