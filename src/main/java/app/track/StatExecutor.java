/*
 * Process-wide executor created once, eagerly. Its single thread runs tasks one at a time in the
 * order they were submitted, and StatReporter depends on that order.
 */
package app.track;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StatExecutor {

    private static final StatExecutor INSTANCE = new StatExecutor();

    private final Executor executor;

    private StatExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static StatExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
