/*
 * Drives SkinManager with Robolectric, both through HomeActivity and through downloadSkin served
 * by ContentServer. The first test double-taps the item at adapter position 0 three times, noting
 * after each tap the current skin key and whether the digital clock view is visible. The second
 * calls AppRun.restart between fetches to check when a list counts as new, the same or failed, and
 * which skin names remain.
 */
package com.lorvirio.smartclock.util;

import static com.lorvirio.smartclock.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lorvirio.smartclock.AppRun;
import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.ContentServer;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.bean.SkinBean;
import com.lorvirio.smartclock.function.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solid.ren.skinlibrary.c.c;

public class SkinManagerTest extends AppTestCase {

    @Test
    public void doubleTapOnTheDialGoesThroughTheSkinsInOrderAndWraps() throws Exception {
        // Ocean is in the expected sequence only because this copy puts it in the skin directory;
        // without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException if a file named
        // Ocean is already there.
        Files.copy(new File("stubs/content/skin/ocean.skin").toPath(),
                new File(c.getSkinDir(RuntimeEnvironment.getApplication()), "Ocean").toPath());
        AppRun.restart(this);
        ContentServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.ly_home_clock_recyclerview);
        View dial = list.findViewHolderForAdapterPosition(0).itemView;
        View clockView = home.findViewById(R.id.clockview);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            doubleTap(dial);
            seen.add(SkinManager.getInstance().getCurrentSkinKey()
                    + (clockView.getVisibility() == View.VISIBLE ? "/digital" : "/retro"));
        }
        assertEquals(Arrays.asList("Punk/retro", "Ocean/retro", "Metal texture/digital"), seen);
    }

    private static void doubleTap(View view) {
        // Two 50 ms taps 150 ms apart at (10, 10); idleFor then runs the main-looper messages due
        // within one second, so the skin key is read after the tap's posted work.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theSkinListIsFetchedOnceAStartAndCountsAsNewOnlyWithANewSkinFile() throws Exception {
        ContentServer server = ContentServer.start();
        String list = new String(Files.readAllBytes(new File("stubs/content/skin/list.json").toPath()), "UTF-8");
        assertEquals("new", fetch());
        assertEquals(Arrays.asList("Metal texture", "Punk", "Ocean", "Ember"), names());
        // A second fetch in the same run fails while the server still counts one request, so the
        // list is fetched once per start.
        assertEquals("failed", fetch());
        assertEquals(1, server.requests("skin/list.json"));

        AppRun.restart(this);
        assertEquals("same", fetch());
        // Removes the Ember entry with its leading comma: [^{]* keeps the match inside one object
        // and .*? stops at its first closing brace, so Ember must not be first or hold nested
        // braces.
        server.put("skin/list.json", list.replaceAll("(?s),\\s*\\{[^{]*\"Ember\".*?\\}", ""));
        AppRun.restart(this);
        assertEquals("same", fetch());
        assertEquals(Arrays.asList("Metal texture", "Punk", "Ocean"), names());
        // Renaming only the skin file makes the list count as new.
        server.put("skin/list.json", list.replace("ember.skin", "ember2.skin"));
        AppRun.restart(this);
        assertEquals("new", fetch());

        // A body that is not a list still ends in success(false), not failed(), and leaves only
        // Metal texture and Punk.
        server.put("skin/list.json", "not a list");
        AppRun.restart(this);
        assertEquals("same", fetch());
        assertEquals(2, SkinManager.getInstance().getState());
        assertEquals(Arrays.asList("Metal texture", "Punk"), names());
    }

    private static String fetch() throws InterruptedException {
        String[] outcome = new String[1];
        SkinManager.getInstance().downloadSkin(RuntimeEnvironment.getApplication(),
                new SkinManager.SkinDownloadCallback() {
                    @Override
                    public void success(boolean needUpdate) {
                        outcome[0] = needUpdate ? "new" : "same";
                    }

                    @Override
                    public void failed() {
                        outcome[0] = "failed";
                    }
                });
        // The one-element array lets the callback pass its result out; waitFor blocks until
        // success or failed has set it.
        waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (SkinBean bean : SkinManager.getInstance().getSkinBeanList()) {
            names.add(bean.getName());
        }
        return names;
    }
}
