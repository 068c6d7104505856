package com.dorbetor.base.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background pool and main-thread poster of the SDK.
 */
public class ThreadHelper {

    private static ExecutorService executor;
    private static Handler mainHandler;

    /**
     * Safe to call more than once; the other methods call it themselves.
     */
    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void execute(Runnable task) {
        execute(true, task);
    }

    /**
     * With async false the task runs at once on the calling thread.
     */
    public static void execute(boolean async, Runnable task) {
        if (!async) {
            task.run();
            return;
        }
        init();
        executor.execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        runOnMainThread(task, 0);
    }

    public static void runOnMainThread(Runnable task, long delayMillis) {
        init();
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Drops a task posted by runOnMainThread that has not run yet.
     */
    public static void cancel(Runnable task) {
        init();
        mainHandler.removeCallbacks(task);
    }
}
