// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk, analytics SDK no registry serves):
// logs the settings it was started with.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Unlike Umeng's init, this starts no SDK, and the context and pushSecret go unused.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
