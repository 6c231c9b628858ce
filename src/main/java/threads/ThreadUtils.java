/*
 * Offers two bounded pools for IO and background work plus a helper for the Android main thread.
 * Tasks given to a shut-down pool are dropped silently, and rejections are logged, not thrown.
 */
package threads;

import adlog.AdLogger;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadUtils {
    private static final ThreadPoolExecutor backgroundExecutor;
    private static final ThreadPoolExecutor ioExecutor;
    public static Handler mainHandler;

    static {
        // Threads beyond the 5 core ones start only after the 128-slot queue fills; with 20 busy
        // and the queue full, the task is rejected and logged.
        backgroundExecutor = new ThreadPoolExecutor(5, 20, 2,
            TimeUnit.SECONDS, new LinkedBlockingQueue(128));
        ioExecutor = new ThreadPoolExecutor(5, 20, 2,
            TimeUnit.SECONDS, new LinkedBlockingQueue(128));
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void executeIo(Runnable runnable) {
        try {
            if (!ioExecutor.isShutdown()) {
                ioExecutor.execute(runnable);
            }
        } catch (Exception e) {
            AdLogger.error("OctopusAd", "An Exception Caught", e);
        }
    }

    public static void executeBackground(Runnable runnable) {
        try {
            if (!backgroundExecutor.isShutdown()) {
                backgroundExecutor.execute(runnable);
            }
        } catch (Exception e) {
            AdLogger.error("OctopusAd", "An Exception Caught", e);
        }
    }

    public static void runOnMainThread(Runnable runnable) {

        // Runs inline on the main thread, finishing before return; otherwise posts to the main
        // looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
