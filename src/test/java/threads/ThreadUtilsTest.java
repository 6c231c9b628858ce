/*
 * Checks two behaviours of threads.ThreadUtils under Robolectric. runOnMainThread runs a task at
 * once when called on the main thread and queues it on the main looper otherwise. executeIo
 * reports a task its pool cannot take as a log entry under tag OctopusAd rather than as a thrown
 * exception.
 */
package threads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @Test
    public void mainThreadRunsInlineOtherThreadsPost() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // Robolectric runs the test on the main looper's thread, so the task has run before the
        // call returns.
        ThreadUtils.runOnMainThread(runs::incrementAndGet);
        assertEquals(1, runs.get());

        Thread other = new Thread(() -> ThreadUtils.runOnMainThread(runs::incrementAndGet));
        other.start();
        other.join();
        assertEquals(1, runs.get());
        // The main looper is paused, so the posted task runs only when idle() drains the queue,
        // taking the count from 1 to 2.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, runs.get());
    }

    @Test
    public void rejectedTaskIsLoggedNotThrown() {
        CountDownLatch release = new CountDownLatch(1);
        // Every task waits on the latch, so none frees a thread or a queue slot until the finally
        // block releases them.
        Runnable blocked = () -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        };
        try {
            // 20 threads and 128 queued fill the pool
            for (int i = 0; i < 148; i++) {
                ThreadUtils.executeIo(blocked);
            }
            assertTrue(ShadowLog.getLogsForTag("OctopusAd").isEmpty());
            // The 149th task overflows; it must yield exactly one log entry whose throwable is
            // RejectedExecutionException, and nothing reaches the caller.
            ThreadUtils.executeIo(blocked);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OctopusAd");
            assertEquals(1, logs.size());
            assertTrue(logs.get(0).throwable instanceof RejectedExecutionException);
        } finally {
            // Counting down in finally frees all blocked pool threads even when an assertion
            // fails.
            release.countDown();
        }
    }
}
