/*
 * Checks the application start that Robolectric runs before each test, and later starts on the
 * same files. The first test follows the main-process setup, the InitDoneEvent path and the push
 * listener set on AdSdkManager. The second test uses AppRun.restart to act as a new process and
 * reads back the first-start time and the current skin. Private fields are read by reflection
 * through staticField and field.
 */
package com.lorvirio.smartclock.base.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;
import android.widget.TextView;

import com.lorvirio.smartclock.AppRun;
import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.preferences.PreferencesManager;
import com.lorvirio.smartclock.function.bean.FirebasePushExtra;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.navigation.NavigationActivity;
import com.lorvirio.smartclock.util.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.sdk.core.AdSdkManager;
import solid.ren.skinlibrary.c.c;

public class GOApplicationTest extends AppTestCase {

    public static class PushSubscriber {
        final List<FirebasePushExtra> received = new ArrayList<>();

        @Subscribe
        public void onEvent(FirebasePushExtra extra) {
            received.add(extra);
        }
    }

    @Test
    public void startRunsMainProcessSetupAndInitDonePath() throws Exception {
        GOApplication app = (GOApplication) RuntimeEnvironment.getApplication();
        assertSame(app, GOApplication.getAppContext());
        assertTrue(GOApplication.isRunningOnMainProcess());
        assertNotNull(AppInstance.getInstance());
        assertNotNull(GOApplication.getAppStateManager());
        assertNotNull(DaoManager.getInstance().getDaoSession());

        // InitDoneEvent reached FunctionInitManager, which ran its core modules and unregistered.
        PreferencesManager prefs = AppInstance.getInstance().getSharedPreferencesManager();
        // The start wrote the time of the first launch; a value above the default 0 shows it was
        // really stored.
        assertTrue(prefs.contains("key_first_start_app_time"));
        assertTrue(prefs.getLong("key_first_start_app_time", 0) > 0);
        // After the start, RingManager's instance exists and AdSdkManager holds this application
        // and a config.
        assertNotNull(staticField(RingManager.class, "instance"));
        assertSame(app, field(AdSdkManager.getInstance(), "application"));
        assertNotNull(field(AdSdkManager.getInstance(), "config"));
        // FunctionInitManager is no longer registered once it has handled the event.
        assertFalse(EventBus.getDefault().isRegistered(FunctionInitManager.INSTANCE));

        // A push message handed to the ad SDK's listener reaches the bus as a FirebasePushExtra.
        PushSubscriber subscriber = new PushSubscriber();
        EventBus.getDefault().register(subscriber);
        Map<String, String> data = new HashMap<>();
        data.put("type", "inappsdialog");
        data.put("title", "New look");
        data.put("content", "Try the new skins");
        // Two payloads go to the listener: a RemoteMessage built from the map, and a plain string.
        // Only the first becomes an event, so exactly one is received.
        AdSdkManager.getInstance().getFCMServiceListener().onMessageReceived(new RemoteMessage(data));
        AdSdkManager.getInstance().getFCMServiceListener().onMessageReceived("not a message");
        assertEquals(1, subscriber.received.size());
        FirebasePushExtra extra = subscriber.received.get(0);
        assertEquals("inappsdialog", extra.getType());
        assertEquals("New look", extra.getTitle());
        assertEquals("Try the new skins", extra.getContent());
    }

    /**
     * A second start (a new process) keeps the time of the first one and the skin in use; a kept
     * skin whose file is gone falls back to the default.
     */
    @Test
    public void restartKeepsFirstStartTimeAndSkin() throws Exception {
        // Read before the restart. The 5 ms sleep means a rewritten time would differ, so equality
        // shows the first value was kept.
        long first = AppInstance.getInstance().getSharedPreferencesManager().getLong("key_first_start_app_time", 0);
        SkinManager.getInstance().setSkinByKey("Punk");
        Thread.sleep(5);
        // Drops the singletons and runs onCreate again on the files left from before.
        AppRun.restart(this);
        assertEquals(first, AppInstance.getInstance().getSharedPreferencesManager().getLong("key_first_start_app_time", 0));
        assertEquals("Punk", SkinManager.getInstance().getCurrentSkinKey());
        // navigationTextColor builds a new NavigationActivity, so this is the color after the
        // restart. It equals PUNK_TEXT in BaseActivityTest.
        assertEquals(0xFFFF3EA5, navigationTextColor());

        // Copies the Punk file in the directory from c.getSkinDir to the name Neon, so a skin with
        // that key has a file behind it.
        File neon = new File(c.getSkinDir(GOApplication.getAppContext()), "Neon");
        Files.copy(new File(c.getSkinDir(GOApplication.getAppContext()), "Punk").toPath(), neon.toPath());
        AppRun.restart(this);
        SkinManager.getInstance().setSkinByKey("Neon");
        assertEquals("Neon", SkinManager.getInstance().getCurrentSkinKey());
        // With the file deleted, the next restart cannot keep Neon. The key falls back to Metal
        // texture and the text returns to white.
        assertTrue(neon.delete());
        AppRun.restart(this);
        assertEquals("Metal texture", SkinManager.getInstance().getCurrentSkinKey());
        assertEquals(0xFFFFFFFF, navigationTextColor());
    }

    /**
     * Opens a fresh NavigationActivity each call and reads the text color of the set-up entry.
     */
    private static int navigationTextColor() {
        NavigationActivity menu = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        return ((TextView) menu.findViewById(R.id.set_up_text)).getCurrentTextColor();
    }

    /**
     * Reads a private static field. field below does the same on an instance, and looks only in
     * the object's own class, not its superclasses.
     */
    private static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
