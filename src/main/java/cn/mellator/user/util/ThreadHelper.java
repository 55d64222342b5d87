package cn.mellator.user.util;

import cn.mellator.app.basic.util.task.MainThreadExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * post runs on the main thread, execute on a background thread.
 */
public final class ThreadHelper {
    private static final ExecutorService worker = Executors.newCachedThreadPool();

    private ThreadHelper() {
    }

    /**
     * Always posted to the main thread's queue, also when called on the main thread.
     */
    public static void post(Runnable runnable) {
        MainThreadExecutor.INSTANCE.getDefaultHandler().post(runnable);
    }

    public static void execute(Runnable runnable) {
        worker.execute(runnable);
    }
}
