package common.thread.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for an outside library's main-thread runner, which no registry serves: posts work to
 * the main Looper.
 */
public class MainThreadExecutor {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread after delayMillis (at once, in order, when 0 or less).
     */
    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, Math.max(0, delayMillis));
    }
}
