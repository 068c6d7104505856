/*
 * Tests that a skin served by ContentServer, picked in ChangeSkinActivity's gallery and applied in
 * SelectSkinActivity, recolours a HomeActivity that is already open. The skin stays in force after
 * an app restart with the server stopped. The skin file is downloaded as soon as
 * SelectSkinActivity opens, before apply is pressed, and applying finishes both the picker and the
 * gallery. backgroundOf turns the home screen's background into a colour number so it can be
 * compared with OCEAN_BACKGROUND.
 */
package com.lorvirio.smartclock.function.clock.activity;

import static com.lorvirio.smartclock.AppRun.row;
import static com.lorvirio.smartclock.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.smartclock.AppRun;
import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.ContentServer;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.home.HomeActivity;
import com.lorvirio.smartclock.util.SkinManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import solid.ren.skinlibrary.c.c;

public class SelectSkinActivityTest extends AppTestCase {

    /** The served Ocean skin's colour for the home background (stubs/content/skin/ocean.skin). */
    private static final int OCEAN_BACKGROUND = 0xFF003355;

    @Test
    public void applyingAServedSkinDownloadsItReskinsHomeAndIsKeptOverARestart() throws Exception {
        ContentServer server = ContentServer.start();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The gallery is opened only once SkinManager reports state 1.
        waitFor(() -> SkinManager.getInstance().getState() == 1);
        ChangeSkinActivity gallery = Robolectric.buildActivity(ChangeSkinActivity.class).setup().get();
        row(gallery.findViewById(R.id.rv_skin), R.id.skin_name, "Ocean").performClick();
        SelectSkinActivity select = Robolectric.buildActivity(SelectSkinActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        assertTrue(texts(select).contains("Ocean"));

        // The download is expected as a file named after the skin key, in the skin directory
        // obtained for this context.
        File file = new File(c.getSkinDir(select), "Ocean");
        waitFor(file::exists);
        assertEquals(1, server.requests("skin/ocean.skin"));
        select.findViewById(R.id.ll_apply).performClick();
        waitFor(() -> select.isFinishing() && gallery.isFinishing());
        // The home screen was built before the skin was applied, so this proves that a running
        // screen is recoloured in place.
        waitFor(() -> backgroundOf(home.get()) == OCEAN_BACKGROUND);
        assertEquals("Ocean", SkinManager.getInstance().getCurrentSkinKey());
        // While this skin is on, the plain clockview is hidden and glclockview is shown instead.
        assertEquals(View.GONE, home.get().findViewById(R.id.clockview).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.glclockview).getVisibility());

        home.pause().stop().destroy();
        // The server is stopped before the restart, so the restored skin can only come from local
        // storage.
        server.stop();
        AppRun.restart(this);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> backgroundOf(again) == OCEAN_BACKGROUND);
        assertEquals("Ocean", SkinManager.getInstance().getCurrentSkinKey());
        assertEquals(View.GONE, again.findViewById(R.id.clockview).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.glclockview).getVisibility());
    }

    /**
     * Returns the colour of the first child of home_root_layout when its background is a
     * ColorDrawable, else 0. A null or image background fails the instanceof check, so it can
     * never equal OCEAN_BACKGROUND.
     */
    private static int backgroundOf(HomeActivity home) {
        View layer = ((ViewGroup) home.findViewById(R.id.home_root_layout)).getChildAt(0);
        return layer.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) layer.getBackground()).getColor() : 0;
    }
}
