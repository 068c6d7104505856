/*
 * Checks that choosing a theme in the SetUpActivity dialog switches the skin, updates the theme
 * label, logs a clock_themes event and changes which clock view HomeActivity shows. A HomeActivity
 * is built first and kept, so its views can be checked after each choice.
 */
package com.lorvirio.smartclock.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.ContentServer;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.home.HomeActivity;
import com.lorvirio.smartclock.function.setup.SetUpActivity;
import com.lorvirio.smartclock.util.SkinManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ThemeDialogTest extends AppTestCase {

    @Test
    public void themeDialogAppliesTheChosenBuiltInSkin() throws Exception {
        // Sets the skin and theme list URL properties before any screen is built.
        ContentServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        TextView themeText = setUp.findViewById(R.id.theme_text);
        assertEquals("Metal texture", themeText.getText().toString());

        // Clicking the theme row opens the dialog. theme_simple is checked because Metal texture
        // is the current skin.
        setUp.findViewById(R.id.theme_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.theme_simple)).isChecked());
        // Cleared so lastThemeRemark sees only the events logged by this choice.
        FirebaseAnalytics.clearLoggedEvents();
        dialog.findViewById(R.id.theme_black).performClick();
        idle();
        assertEquals("Punk", lastThemeRemark());
        assertFalse(dialog.isShowing());
        assertEquals("Punk", themeText.getText().toString());
        assertEquals("Punk", SkinManager.getInstance().getCurrentSkinKey());
        // Under Punk the home screen hides clockview and shows glclockview. Choosing Metal texture
        // reverses this.
        assertEquals(View.GONE, home.findViewById(R.id.clockview).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.glclockview).getVisibility());

        // The row is clicked again, but the click on theme_simple goes through the earlier dialog
        // reference.
        setUp.findViewById(R.id.theme_layout).performClick();
        dialog.findViewById(R.id.theme_simple).performClick();
        idle();
        assertEquals("Metal texture", lastThemeRemark());
        assertEquals("Metal texture", themeText.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.clockview).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.glclockview).getVisibility());
    }

    /** The remark of the last clock_themes event logged, the skin it reports. */
    private static String lastThemeRemark() {
        // Walks the whole log and keeps the last match. Returns null if no clock_themes event was
        // logged.
        String remark = null;
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getLoggedEvents()) {
            if ("clock_themes".equals(event.name)) {
                remark = event.params.getString("remark");
            }
        }
        return remark;
    }
}
