// Stand-in for the vivo ad SDK (outside code, not served by any registry): a runnable that logs instead of throwing.
package com.vivo.mobilead.util.thread;

import android.util.Log;

public abstract class SafeRunnable implements Runnable {

    public abstract void safelyRun();

    @Override
    public void run() {
        try {
            safelyRun();
        } catch (Throwable t) {
            Log.w("SafeRunnable", t);
        }
    }
}
