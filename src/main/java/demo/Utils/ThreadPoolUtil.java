/*
 * Runs tasks on one shared cached pool, which reuses idle threads and adds a thread whenever none
 * is free, with no upper limit.
 */
package demo.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static ThreadPoolUtil instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolUtil() {}

    public static synchronized ThreadPoolUtil getInstance() {
        if (instance == null) {
            instance = new ThreadPoolUtil();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
