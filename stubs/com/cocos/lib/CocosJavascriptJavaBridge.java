// Stand-in for the Cocos engine's JavaScript bridge (com.cocos.lib). There is no script engine:
// evalString prints the script the game would receive and keeps it in received, in order.
package com.cocos.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        received.add(script);
        System.out.println("[game] " + script);
        return 0;
    }
}
