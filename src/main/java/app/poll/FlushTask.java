/*
 * Runnable that calls flush on the given AppCore; PollTask posts it as a delayed retry.
 */
package app.poll;

import kwai.sdk.AppCore;

public class FlushTask implements Runnable {

    public final AppCore host;

    public FlushTask(AppCore appCore) {
        this.host = appCore;
    }

    @Override
    public void run() {
        this.host.flush();
    }
}
