package com.lorvirio.smartclock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps the tests of the app's screens share: waiting for background work, a restart of the app,
 * and the rows of a list.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Runs the main looper (its clock 100 ms a step) until done holds, for at most 100 steps.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A new start of the app on the files it left: its singletons dropped, then the application
     * start run again.
     */
    public static void restart(AppTestCase test) throws Exception {
        test.dropSingletons();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The row of list whose TextView textId shows text. */
    public static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (text.equals(((TextView) child.findViewById(textId)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts textId of the rows whose view markId is visible. */
    public static List<String> marked(RecyclerView list, int textId, int markId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(markId).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) child.findViewById(textId)).getText().toString());
            }
        }
        return texts;
    }
}
