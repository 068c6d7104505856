/*
 * Opens SetUpActivity and checks each setting it offers. A switch or dialog choice must change
 * both the saved preference and the text on screen, and the hour-format switch must also post one
 * ClockDismissEvent. open builds the activity and idles so that setup work has run, and prefs
 * reads the app's shared preference manager, which the activity writes. The last test follows the
 * about entry into AboutActivity and checks the version text it shows.
 */
package com.lorvirio.smartclock.function.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.preferences.PreferencesManager;
import com.lorvirio.smartclock.function.clock.model.ClockDismissEvent;
import com.lorvirio.smartclock.util.SkinManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.b.b_2;

public class SetUpActivityTest extends AppTestCase {

    /**
     * Collects ClockDismissEvent posts; the test registers it after open, so only events from the
     * click are caught.
     */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(ClockDismissEvent event) {
            got.add(event);
        }
    }

    private SetUpActivity open() {
        SetUpActivity settings = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        idle();
        return settings;
    }

    private static PreferencesManager prefs() {
        return AppInstance.getInstance().getSharedPreferencesManager();
    }

    private static String text(SetUpActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void hourFormatSwitchIsSavedAndRefreshesTheHomeList() {
        SetUpActivity settings = open();
        Events events = new Events();
        EventBusHelper.register(events);
        // Read with default false, so true here is a stored 24-hour setting, not the default.
        assertTrue(prefs().getBoolean("key_is_24_hour_fotmat", false));
        settings.findViewById(R.id.hour_format_check).performClick();
        // Read with default true, so false proves the click stored false.
        assertFalse(prefs().getBoolean("key_is_24_hour_fotmat", true));
        // Exactly one event: the click posts a single ClockDismissEvent.
        assertEquals(1, events.got.size());
    }

    @Test
    public void timeOutChosenInTheDialogIsSavedAndShown() {
        SetUpActivity settings = open();
        assertEquals(settings.getString(R.string.dialog_10_minutes), text(settings, R.id.time_out_text));
        settings.findViewById(R.id.screen_timeout_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.one_hour).performClick();
        assertFalse(dialog.isShowing());
        String label = settings.getString(R.string.dialog_1_hour);
        // The saved value is the shown label text itself, so the preference equals the string
        // resource.
        assertEquals(label, prefs().getString("key_time_out", ""));
        assertEquals(label, text(settings, R.id.time_out_text));
    }

    @Test
    public void themeChosenInTheDialogIsApplied() {
        SetUpActivity settings = open();
        // The theme starts as the one labelled Metal texture.
        assertEquals("Metal texture", text(settings, R.id.theme_text));
        settings.findViewById(R.id.theme_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.theme_black).performClick();
        assertFalse(dialog.isShowing());
        // Choosing theme_black sets the skin key to Punk, and b_2's getSkin is no longer null.
        assertEquals("Punk", SkinManager.getInstance().getCurrentSkinKey());
        assertNotNull(b_2.getInstance().getSkin());
        assertEquals("Punk", text(settings, R.id.theme_text));

        settings.findViewById(R.id.theme_layout).performClick();
        // Clicks through the dialog object from the first round; choosing theme_simple goes back
        // to Metal texture with getSkin null again.
        dialog.findViewById(R.id.theme_simple).performClick();
        assertEquals("Metal texture", SkinManager.getInstance().getCurrentSkinKey());
        assertEquals(null, b_2.getInstance().getSkin());
    }

    @Test
    public void vibrationSwitchIsSaved() {
        SetUpActivity settings = open();
        settings.findViewById(R.id.vibration_check).performClick();
        // Read with default false, so true means the click saved the switch as on.
        assertTrue(prefs().getBoolean("key_is_vibration", false));
    }

    @Test
    public void aboutShowsTheAppVersion() {
        SetUpActivity settings = open();
        settings.findViewById(R.id.setting_about).performClick();
        // The intent that the about entry started is used to build AboutActivity directly.
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(texts(screen).contains("V 1.0"));
    }
}
