/*
 * Runnable that flushes the host now, or posts a FlushTask to the host's handler when the host
 * reports busy.
 */
package app.poll;

import kwai.sdk.AppCore;

public class PollTask implements Runnable {

    public final AppCore host;

    public PollTask(AppCore appCore) {
        this.host = appCore;
    }

    @Override
    public void run() {
        AppCore appCore = this.host;
        // While busy, try again in ten seconds
        if (appCore.isBusy()) {
            // The delayed FlushTask flushes without checking busy again.
            appCore.handler.postDelayed(new FlushTask(appCore), 10000L);
        } else {
            appCore.flush();
        }
    }
}
