// Stand-in for Umeng's MobclickAgent (com.umeng.analytics, analytics SDK no registry serves):
// records each custom event instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
        Log.d("MobclickAgent", "onEvent " + eventId);
    }
}
