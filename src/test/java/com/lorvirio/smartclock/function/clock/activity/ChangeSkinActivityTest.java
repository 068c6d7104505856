/*
 * These tests check the skin gallery as the home screen's side menu opens it. Each test starts
 * ContentServer, or starts and stops it to force a failed fetch. It then builds HomeActivity and
 * waits for SkinManager's state to become 1, as in the tests where served skins appear, or 2, as
 * where they do not. openGallery then builds ChangeSkinActivity from the intent NavigationActivity
 * starts. The tests check the listed names, which skin is marked in use, the grid's bottom edge,
 * the offline bar and its settings link, the loading animation, and that a skin chosen in the
 * settings stays marked after a restart.
 */
package com.lorvirio.smartclock.function.clock.activity;

import static com.lorvirio.smartclock.AppRun.marked;
import static com.lorvirio.smartclock.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvirio.smartclock.AppRun;
import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.ContentServer;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.home.HomeActivity;
import com.lorvirio.smartclock.function.navigation.NavigationActivity;
import com.lorvirio.smartclock.function.setup.SetUpActivity;
import com.lorvirio.smartclock.util.SkinManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

public class ChangeSkinActivityTest extends AppTestCase {

    /** The gallery as the side menu opens it. */
    private static ChangeSkinActivity openGallery(HomeActivity home) {
        // The menu is built from an explicit intent, and its theme row starts the gallery; that
        // started intent is what builds the gallery below.
        NavigationActivity menu = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(home, NavigationActivity.class)).setup().get();
        menu.findViewById(R.id.set_theme_layout).performClick();
        return Robolectric.buildActivity(ChangeSkinActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    @Test
    public void galleryListsTheBuiltInAndTheServedSkins() throws Exception {
        ContentServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The gallery is opened only after the skin list has loaded, so served skins are already
        // known.
        waitFor(() -> SkinManager.getInstance().getState() == 1);
        ChangeSkinActivity gallery = openGallery(home);
        // Metal texture and Punk are the built-in skins, the only ones shown when offline; Ocean
        // and Ember come from the server.
        assertEquals(Arrays.asList("Skins", "Metal texture", "Punk", "Ocean", "Ember"), texts(gallery));
        // marked gives the names of rows whose skin_ok mark shows; with no choice made, only Metal
        // texture is in use.
        assertEquals(Collections.singletonList("Metal texture"),
                marked(gallery.findViewById(R.id.rv_skin), R.id.skin_name, R.id.skin_ok));
    }

    @Test
    public void aFullLastRowOfSkinsGetsTheBottomEdgeFromItsFirstSkinOn() throws Exception {
        ContentServer server = ContentServer.start();
        String list = new String(Files.readAllBytes(new File("stubs/content/skin/list.json").toPath()), "UTF-8");
        // The text between the first '[' and the last ']' is the served entries; a renamed copy is
        // appended, so the server lists four skins and the gallery six.
        String skins = list.substring(list.indexOf('[') + 1, list.lastIndexOf(']'));
        server.put("skin/list.json",
                list.replace(skins, skins + "," + skins.replace("Ocean", "Sea").replace("Ember", "Ash")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> SkinManager.getInstance().getState() == 1);
        RecyclerView.LayoutManager grid = openGallery(home).<RecyclerView>findViewById(R.id.rv_skin).getLayoutManager();
        // Six skins in three columns: the second row is the last one, all of it.
        assertEquals(grid.getBottomDecorationHeight(grid.findViewByPosition(5)),
                grid.getBottomDecorationHeight(grid.findViewByPosition(3)));
    }

    @Test
    public void galleryShowsItsOfflineBarWhileThereIsNoNetwork() throws Exception {
        // Starting then stopping the server makes the list fetch fail.
        ContentServer.start().stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the gallery is expected to show its offline bar.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> SkinManager.getInstance().getState() == 2);
        ChangeSkinActivity gallery = openGallery(home);
        assertEquals(Arrays.asList("Skins", "No network connection", "Check settings", "Metal texture", "Punk"),
                texts(gallery));

        gallery.findViewById(R.id.netError).performClick();
        // Tapping the bar opens the Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(gallery).getNextStartedActivity().getAction());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // A connected network plus the broadcast must hide the bar once the looper has run.
        gallery.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, gallery.findViewById(R.id.netError).getVisibility());
    }

    @Test
    public void galleryOpenedWhileTheListLoadsIsUncoveredWhenTheListFails() throws Exception {
        ContentServer.start().stop();
        // Opened before HomeActivity exists, so the loading animation shows until the list
        // settles.
        ChangeSkinActivity gallery = Robolectric.buildActivity(ChangeSkinActivity.class).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.loadingAnimation).getVisibility());
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> SkinManager.getInstance().getState() == 2);
        idle();
        assertEquals(View.GONE, gallery.findViewById(R.id.loadingAnimation).getVisibility());
        // After the failure only the two built-in skins are listed.
        assertEquals(Arrays.asList("Skins", "Metal texture", "Punk"), texts(gallery));
    }

    @Test
    public void galleryMarksTheSkinInUseAfterTheSettingsChoseItAndAfterARestart() throws Exception {
        ContentServer.start();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> SkinManager.getInstance().getState() == 1);
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        setUp.findViewById(R.id.theme_layout).performClick();
        // Picking theme_black in the settings dialog makes Punk the skin in use.
        ShadowDialog.getLatestDialog().findViewById(R.id.theme_black).performClick();
        assertEquals(Collections.singletonList("Punk"),
                marked(openGallery(home.get()).findViewById(R.id.rv_skin), R.id.skin_name, R.id.skin_ok));

        // The home screen is torn down before the restart, so the second gallery has to find the
        // choice kept in storage.
        home.pause().stop().destroy();
        AppRun.restart(this);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> SkinManager.getInstance().getState() == 1);
        assertEquals(Collections.singletonList("Punk"),
                marked(openGallery(again).findViewById(R.id.rv_skin), R.id.skin_name, R.id.skin_ok));
    }
}
