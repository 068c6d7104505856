/*
 * These tests open ChooseRingActivity from AddAlarmActivity's ring row and pick a built-in, a
 * system and a storage ring. Each pick must play through the one player the screen creates, and
 * the last pick must be saved with the alarm. A fake media store provider is registered under
 * MediaStore.AUTHORITY, and RingManager is rebuilt so its system ring list is read from that
 * provider. list finds a tab's fragment and lays out its RecyclerView so rows exist; pick then
 * clicks the row with a given name.
 */
package com.lorvirio.smartclock.function.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.RingManagerTest;
import com.lorvirio.smartclock.function.home.clock.InnerRingFragment;
import com.lorvirio.smartclock.function.home.clock.OsRingFragment;
import com.lorvirio.smartclock.function.home.clock.SdRingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

public class ChooseRingActivityTest extends AppTestCase {

    /**
     * The song's file path, served in the DATA column and expected both as the player's source and
     * as the saved ring path.
     */
    private static final String SONG = "/storage/emulated/0/Music/song.mp3";

    /** The device's media store: one alarm tone, "Bell", and one song on the storage. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Map<String, Object> row = new HashMap<>();
            // A prefix match, so the internal URI and any URI extending it return Bell.
            if (uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())) {
                row.put(MediaStore.Audio.Media._ID, 7);
                row.put(MediaStore.Audio.Media.TITLE, "Bell");
                row.put(MediaStore.Audio.Media.TITLE_KEY, "bell");
            } else if (selection != null && selection.contains(MediaStore.Audio.Media.MIME_TYPE)) {
                row.put(MediaStore.Audio.Media._ID, 8);
                row.put(MediaStore.Audio.Media.TITLE, "Song");
                row.put(MediaStore.Audio.Media.DATA, SONG);
                row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            }
            // Columns follow the caller's projection and are filled by name, null where the row
            // lacks one: projection [_id, title, artist] gives [7, "Bell", null].
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!row.isEmpty()) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the platform the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static RecyclerView list(ChooseRingActivity screen, Class<? extends Fragment> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.rv_choose_tab);
                // Without measure and layout the RecyclerView creates no child rows, and pick
                // would find none.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        // The error names the tab whose fragment is missing.
        throw new AssertionError(tab.getSimpleName());
    }

    private static void pick(RecyclerView list, String name) {
        // Only attached children are searched, so the row must be among those laid out in the
        // 1920-pixel height.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_media_name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void choosesABuiltInASystemAndAStorageRingAndHearsEach() throws Exception {
        // Players must be collected before the chooser opens, since its player is read from the
        // shared list.
        AlarmPopActivityTest.hearPlayers();
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(media);
        // The media store is queried only with READ_MEDIA_AUDIO granted, so the test grants it
        // before RingManager is rebuilt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // The ring lists are read when RingManager is made: make it again with the media store above.
        RingManager manager = RingManagerTest.restart();
        assertEquals("Bell", manager.getOsRingList().get(0).getMediaName());
        manager.saveAlarmJson("{\"clocktheme\":[]}");

        AddAlarmActivity add = AddAlarmActivityTest.open(10001, -1);
        add.findViewById(R.id.ly_clock_add_ring).performClick();
        Intent intent = shadowOf(add).getNextStartedActivity();
        // Clears any players made before the chooser, so index 0 is the chooser's own.
        AlarmPopActivityTest.players.clear();
        ActivityController<ChooseRingActivity> controller = Robolectric.buildActivity(ChooseRingActivity.class, intent).setup();
        ChooseRingActivity screen = controller.get();
        // The same player shadow is checked after every pick, so one player serves all three tabs.
        ShadowMediaPlayer player = AlarmPopActivityTest.players.get(0);

        pick(list(screen, InnerRingFragment.class), "darling_kindle");
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals("media/darling_kindle.mp3", manager.getAddAlarmBean().mMusicPath);

        pick(list(screen, OsRingFragment.class), "Bell");
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // A system ring plays from its content URI, turned into Robolectric's data source form for
        // comparison.
        assertEquals(DataSource.toDataSource(screen, Uri.parse(manager.getOsRingList().get(0).getMediaPath())),
                player.getDataSource());

        // Polls up to 100 times, 50 ms apart, about 5 seconds in all, until the storage tab has
        // rows.
        for (int i = 0; i < 100 && list(screen, SdRingFragment.class).getChildCount() == 0; i++) {
            Thread.sleep(50);   // the storage scan runs on its own thread
            idle();
        }
        pick(list(screen, SdRingFragment.class), "Song");
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(SONG), player.getDataSource());

        screen.findViewById(R.id.top_close).performClick();
        assertTrue(screen.isFinishing());
        // Destroying the screen must end its player.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        // The alarm screen shows the last pick, and saving stores its path with the alarm.
        assertEquals("Song", AddAlarmActivityTest.text(add, R.id.tv_clock_add_ring));
        add.findViewById(R.id.btn_clock_add_save).performClick();
        assertEquals(SONG, RingManagerTest.stored(manager.getAddAlarmBean().mId).musicPath);
    }
}
