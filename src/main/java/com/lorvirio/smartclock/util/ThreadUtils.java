package com.lorvirio.smartclock.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    /**
     * Anything posted here runs on the main thread, whichever thread posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A cached pool reuses idle threads and creates new ones without a limit.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     *Returns true if called on the main thread
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Check that the main thread is running and throw an exception
     */
    public static void checkIsMainThread() {
        if (!isMainThread())
            throw new IllegalStateException("You must call this method on the main thread.");
    }

    /**
     * Check asynchronous threads and throw exceptions
     */
    public static void checkIsAsyncThread() {
        if (isMainThread())
            throw new IllegalStateException("YOu must call this method on a background thread.");
    }

    /**
     * Run the task on the main thread
     */
    public static void main(Runnable runnable) {
        main(runnable, 0);
    }

    /**
     * Runs the task on the main thread after the given delay
     */
    public static void main(Runnable runnable, long timeout) {
        // Exceptions from posting are printed and swallowed; the caller is not told.
        try {
            if (timeout <= 0) {
                mainHandler.post(runnable);
            } else {
                mainHandler.postDelayed(runnable, timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run tasks on asynchronous threads
     */
    public static void async(Runnable runnable) {
        async(runnable, 0);
    }

    /**
     * Runs the task on an asynchronous thread after the given delay
     */
    public static void async(final Runnable runnable, long timeout) {
        try {
            if (timeout <= 0) {
                executor.execute(runnable);
            } else {
                // The delay is timed on the main thread's handler, but the task itself runs on the
                // pool, so a busy main thread can make it start later.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executor.execute(runnable);
                    }
                }, timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
