/*
 * One eagerly created instance owns a fixed pool of four threads; execute queues work and returns
 * nothing, while submit returns a Future to wait on or cancel.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide background executor for DNS refreshes, preloads and event reports. Its threads are
 * daemons, so pending work never keeps the process alive.
 */
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final AtomicInteger count = new AtomicInteger();

    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        // Threads take numbers from one counter as the pool creates them, dns-task-1 to
        // dns-task-4, and later numbers for replacements.
        Thread thread = new Thread(r, "dns-task-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
