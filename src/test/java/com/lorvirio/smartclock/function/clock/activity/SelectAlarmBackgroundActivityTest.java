/*
 * Tests the alarm-background picker, SelectAlarmBackgroundActivity, against a ContentServer. The
 * theme list is fetched once and served from a cache after the server stops. A theme video
 * downloads with a progress view in its row, and once picked it reaches AddAlarmActivity as a
 * local file path. Each test captures the intent a caller starts with
 * shadowOf(...).getNextStartedActivity() and builds the picker from it by hand, as the app would
 * start it. openPicker waits for the "Forest" row, so every later assertion sees a loaded list.
 */
package com.lorvirio.smartclock.function.clock.activity;

import static com.lorvirio.smartclock.AppRun.marked;
import static com.lorvirio.smartclock.AppRun.row;
import static com.lorvirio.smartclock.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.ContentServer;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.bean.AlarmDataBean;
import com.lorvirio.smartclock.function.clock.RingManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SelectAlarmBackgroundActivityTest extends AppTestCase {

    /**
     * The "theme" extra the picker is started with; the second test asserts that AddAlarmActivity
     * passes exactly this value for a new custom alarm.
     */
    private static final String DEFAULT_THEME = "file:///android_asset/html/shape.html";

    /**
     * Builds the picker and runs it to resumed, then waits until "Forest", the last served row, is
     * on screen, because the list arrives asynchronously from the server or the cache.
     */
    private static ActivityController<SelectAlarmBackgroundActivity> openPicker(Intent intent) throws Exception {
        ActivityController<SelectAlarmBackgroundActivity> picker =
                Robolectric.buildActivity(SelectAlarmBackgroundActivity.class, intent).setup();
        waitFor(() -> texts(picker.get()).contains("Forest"));
        return picker;
    }

    /** The new-alarm screen as the home screen's add button opens it. */
    private static AddAlarmActivity openAddAlarm() {
        // A bare Activity stands in as the caller, so the intent that
        // AddAlarmActivity.startActivity starts can be read back from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AddAlarmActivity.startActivity(caller, 10001, AlarmDataBean.CLOCK_STYLE.CUSTOM.asInt(), -1);
        // Building AddAlarmActivity from the captured intent carries the extras that startActivity
        // put on it into the real screen.
        return Robolectric.buildActivity(AddAlarmActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Finds the row whose R.id.theme_name reads theme and returns its progress view. The view is
     * VISIBLE while the theme is not yet local, so Forest, which is never downloaded, keeps it
     * shown, and it turns GONE once the file is on disk.
     */
    private static View progressOf(RecyclerView list, String theme) {
        return row(list, R.id.theme_name, theme).findViewById(R.id.theme_progress);
    }

    @Test
    public void backgroundListLoadsFromTheServerThenFromItsCache() throws Exception {
        ContentServer server = ContentServer.start();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start only asks the caller to start the picker; the intent is kept so that the same
        // intent can open the picker twice.
        SelectAlarmBackgroundActivity.start(caller, DEFAULT_THEME);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<SelectAlarmBackgroundActivity> first = openPicker(intent);
        // The header text comes first, then each theme in served order.
        List<String> rows = Arrays.asList("Alarm background", "Default", "Sea", "Forest");
        assertEquals(rows, texts(first.get()));
        // Only Default carries the R.id.theme_ok mark, because DEFAULT_THEME was the extra passed
        // in.
        assertEquals(Collections.singletonList("Default"),
                marked(first.get().findViewById(R.id.themeList), R.id.theme_name, R.id.theme_ok));
        assertEquals(1, server.requests("theme/list.json"));

        // The first picker is destroyed and the server stopped, so the second open can get its
        // rows only from what the first run cached.
        first.pause().stop().destroy();
        server.stop();
        assertEquals(rows, texts(openPicker(intent).get()));
    }

    @Test
    public void aThemeDownloadsWithProgressAndOnceChosenReachesTheAlarm() throws Exception {
        ContentServer server = ContentServer.start();
        AddAlarmActivity add = openAddAlarm();
        // Waits until RingManager holds the alarm JSON that the add screen requested, so the
        // choose_theme click does not race that request.
        waitFor(() -> RingManager.getInstance().getAlarmJson() != null);
        add.findViewById(R.id.choose_theme).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(DEFAULT_THEME, pick.getStringExtra("theme"));
        SelectAlarmBackgroundActivity picker = openPicker(pick).get();
        RecyclerView list = picker.findViewById(R.id.themeList);

        // hold keeps the video response back so the in-flight state can be seen; release lets it
        // finish.
        server.hold("theme/sea.mp4");
        row(list, R.id.theme_name, "Sea").performClick();
        waitFor(() -> server.requests("theme/sea.mp4") == 1);
        // The row drops its click listener while its download runs; the test waits for that as the
        // sign that the download has begun.
        waitFor(() -> !row(list, R.id.theme_name, "Sea").hasOnClickListeners());
        assertEquals(View.VISIBLE, progressOf(list, "Sea").getVisibility());
        server.release("theme/sea.mp4");
        waitFor(() -> progressOf(list, "Sea").getVisibility() == View.GONE);
        // A click on a row that is already downloaded selects it; idle() lets the selection that
        // the click posts run.
        row(list, R.id.theme_name, "Sea").performClick();
        idle();
        assertEquals(Collections.singletonList("Sea"), marked(list, R.id.theme_name, R.id.theme_ok));

        // Opening the picker again from the add screen shows that the choice reached the alarm:
        // the extra is now a path named sea.mp4, as long as the served file.
        add.findViewById(R.id.choose_theme).performClick();
        Intent again = shadowOf(add).getNextStartedActivity();
        File video = new File(again.getStringExtra("theme"));
        assertEquals("sea.mp4", video.getName());
        assertEquals(new File("stubs/content/theme/sea.mp4").length(), video.length());

        // The cached list now names the local file: the picker reopens with Sea downloaded and chosen.
        RecyclerView reopened = openPicker(again).get().findViewById(R.id.themeList);
        // Sea's progress hides once the cached list, which names the local file, is read; Forest
        // still shows it, and the request counts of one show that neither the list nor the video
        // was fetched again.
        waitFor(() -> progressOf(reopened, "Sea").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, progressOf(reopened, "Forest").getVisibility());
        assertEquals(Collections.singletonList("Sea"), marked(reopened, R.id.theme_name, R.id.theme_ok));
        assertEquals(1, server.requests("theme/list.json"));
        assertEquals(1, server.requests("theme/sea.mp4"));
    }

    @Test
    public void aThemeChosenReachesTheAlarmAlsoWhenTheAlarmScreenGotNoListItself() throws Exception {
        ContentServer server = ContentServer.start();
        // Points the add screen's own list request at a path the server does not serve, so that
        // screen is left without a list.
        System.setProperty("alarm.theme.list.url", server.url("theme/missing.json"));
        AddAlarmActivity add = openAddAlarm();
        waitFor(() -> server.requests("theme/missing.json") == 1);
        // Restored before the picker opens, so only the picker gets the real list.
        System.setProperty("alarm.theme.list.url", server.url("theme/list.json"));
        add.findViewById(R.id.choose_theme).performClick();
        RecyclerView list = openPicker(shadowOf(add).getNextStartedActivity()).get().findViewById(R.id.themeList);
        // The first click downloads Forest, the wait lasts until its progress hides, and the
        // second click selects it.
        row(list, R.id.theme_name, "Forest").performClick();
        waitFor(() -> progressOf(list, "Forest").getVisibility() == View.GONE);
        row(list, R.id.theme_name, "Forest").performClick();
        idle();
        add.findViewById(R.id.choose_theme).performClick();
        // The chosen file still reaches the add screen's next picker intent, although that screen
        // never loaded the list itself.
        assertEquals("forest.mp4", new File(shadowOf(add).getNextStartedActivity().getStringExtra("theme")).getName());
    }
}
