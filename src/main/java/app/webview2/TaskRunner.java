/*
 * A lazily created singleton around a single-thread executor, so jobs run one at a time in the
 * order they were submitted; getInstance is synchronized so only one instance is ever made.
 */
package app.webview2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// One background thread for the scanner's jobs (decoding a picked image)
public final class TaskRunner {

    private static TaskRunner instance;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskRunner getInstance() {
        if (instance == null) instance = new TaskRunner();
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
