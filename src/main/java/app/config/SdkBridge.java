/*
 * Static entry points that pass a configuration or a client name to q0_2. Every method is static
 * synchronized, so calls share the class lock and run one at a time.
 */
package app.config;

import android.content.Context;

import ms.bz.bd.c.Pgl.p0_2;
import ms.bz.bd.c.Pgl.q0_2;

public abstract class SdkBridge {

    public static synchronized boolean initialize(Context context, ConfigWrapper config) {
        return q0_2.c(context, config.getConfig());
    }

    public static synchronized ForwardingCallback createClient(String name) {
        p0_2 callback = q0_2.e(name);
        // Gives null when q0_2.e returns none, instead of wrapping null.
        return callback != null ? new ForwardingCallback(callback) : null;
    }

    public static synchronized void release(String name) {
        q0_2.b(name);
    }
}
