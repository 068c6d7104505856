/*
 * Lets the user pick a background theme for an alarm from a three-column grid, downloading a
 * theme's video when it is not yet local. onCreate builds the list with a built-in default entry.
 * A background thread then reads the cached theme JSON from RingManager, fetching and caching it
 * over HTTP when it is empty, and the parsed themes are appended on the UI thread. Tapping a
 * downloaded theme moves the selection to it and posts an AlarmEntry on the event bus; tapping any
 * other theme downloads its video into the app's files directory. When the download completes,
 * both the theme and the cached JSON are pointed at the local file.
 */
package com.lorvirio.smartclock.function.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.util.DownloadManager;
import com.lorvirio.smartclock.util.DensityUtils;
import com.lorvirio.smartclock.util.HttpUtil;
import com.lorvirio.smartclock.base.activity.BaseActivity;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.ThemeBean;
import com.lorvirio.smartclock.function.clock.RingManager;
import com.lorvirio.smartclock.function.clock.adapter.ThemeAdapter;
import com.lorvirio.smartclock.function.clock.model.AlarmEntry;
import com.lorvirio.smartclock.view.GridDividerDecoration;
import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.o;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectAlarmBackgroundActivity extends BaseActivity {

    /**
     * Video URL of the theme treated as current; loadThemes fills it from the theme extra, falling
     * back to the bundled shape page.
     */
    private String selectedTheme = "";
    private List<ThemeBean> themes;
    private RecyclerView themeList;
    private ThemeAdapter themeAdapter;

    RingManager ringManager;

    /**
     * theme is compared case-insensitively with each loaded theme's video URL to mark the current
     * selection.
     */
    public static void start(Context context, String theme) {
        Intent intent = new Intent(context, SelectAlarmBackgroundActivity.class);
        intent.putExtra("theme", theme);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_alarm_background);
        ringManager = RingManager.getInstance();
        // loadThemes runs before initThemeList so the adapter receives the same list object; the
        // themes added to it later from the background reach the screen through
        // notifyDataSetChanged.
        loadThemes();
        initTitleBar();
        initThemeList();
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.top_title)).setText(getResources().getString(R.string.add_alarm_clock_select_bg_title));
        findViewById(R.id.top_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private void initThemeList() {
        this.themeList = (RecyclerView) findViewById(R.id.themeList);
        this.themeList.setLayoutManager(new GridLayoutManager(this, 3));
        this.themeAdapter = new ThemeAdapter(this, this.themes);
        this.themeList.setAdapter(this.themeAdapter);
        this.themeList.addItemDecoration(new GridDividerDecoration(DensityUtils.dip2px(this, 6.0f), -1));
        this.themeAdapter.setListener(new ThemeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ThemeBean theme, final int position) {
                // There are three cases: a downloaded theme that is already selected does nothing,
                // a downloaded theme that is not selected takes the selection, and any other theme
                // starts a download.
                int i = 0;
                if (theme.isDownloaded()) {
                    if (!theme.isSelected()) {
                        // Only the first selected entry found is cleared and refreshed before the
                        // tapped theme is marked.
                        while (i < themes.size()) {
                            if (themes.get(i).isSelected()) {
                                themes.get(i).setSelected(false);
                                // A non-null payload makes RecyclerView pass it to the adapter as
                                // a partial rebind of that row.
                                themeAdapter.notifyItemChanged(i, new Object());
                                break;
                            }
                            i++;
                        }
                        theme.setSelected(true);
                        AlarmEntry entry = new AlarmEntry(theme.getImageUrl(), theme.getVideoUrl());
                        entry.position = position;
                        // The AlarmEntry carries the theme's image and video URLs plus its grid
                        // position to whatever listens on the event bus.
                        EventBusHelper.post(entry);
                        themeAdapter.notifyItemChanged(position, new Object());
                        return;
                    }
                    return;
                }
                String filesDir = getFilesDir().getAbsolutePath();
                // The external app files directory is used when storage is mounted and the
                // directory is available; otherwise the internal files directory is kept.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File externalFilesDir = getExternalFilesDir(null);
                    if (externalFilesDir != null) {
                        filesDir = externalFilesDir.getAbsolutePath();
                    }
                }
                String videoUrl = theme.getVideoUrl();
                // The file name is the URL's tail from the last slash, slash included. For
                // example, a URL ending in /clips/sea.mp4 gives filesDir + /sea.mp4.
                final String videoPath = filesDir + videoUrl.substring(videoUrl.lastIndexOf('/'));
                // Progress 1 is set before any bytes arrive so the row can show at once that a
                // download has started.
                theme.setProgress(1);
                themeAdapter.notifyItemChanged(position, new Object());
                DownloadManager.getInstance().download(theme.getVideoUrl(), videoPath, new o() {
                    @Override
                    protected void a(a_2 baseDownloadTask, int soFarBytes, int totalBytes) {
                        super.a(baseDownloadTask, soFarBytes, totalBytes);
                        // Example: soFarBytes = 50 and totalBytes = 200 give 26. The value runs
                        // from 1 to 101.
                        theme.setProgress((int) ((soFarBytes * 100L) / totalBytes) + 1);
                        themeAdapter.notifyItemChanged(position, new Object());
                    }

                    @Override
                    protected void a(a_2 baseDownloadTask){
                        super.a(baseDownloadTask);
                        // The remote URL is saved before videoUrl is overwritten, because the
                        // cached JSON still holds it and is matched against it below.
                        String oldPath = theme.getVideoUrl();
                        // The theme is marked downloaded but not selected, so one more tap is
                        // needed to select it.
                        theme.setDownloaded(true);
                        theme.setVideoUrl(videoPath);
                        themeAdapter.notifyItemChanged(position);
                        // The cached JSON is parsed again, entries whose video URL equals the old
                        // remote URL get the local path, and the result is written back on a new
                        // thread so later loads see the local file.
                        String alarmJson = RingManager.getInstance().getAlarmJson();
                        if (!TextUtils.isEmpty(alarmJson)) {
                            // This local list shadows the field, so the list shown by the grid is
                            // not changed here.
                            List<ThemeBean> themes = ThemeBean.parseThemeBean(SelectAlarmBackgroundActivity.this, alarmJson);
                            if (themes != null && themes.size() != 0) {
                                for (int i = 0; i < themes.size(); i++) {
                                    ThemeBean theme = themes.get(i);
                                    if (theme.getVideoUrl().equalsIgnoreCase(oldPath)) {
                                        theme.setVideoUrl(videoPath);
                                    }
                                }
                                new Thread(() -> {
                                        String json = ThemeBean.toJson(themes);
                                        RingManager.getInstance().saveAlarmJson(json);
                                }).start();
                            }
                        }
                    }
                });
            }
        });
    }

    private void loadThemes() {
        // The body runs only when the list is null or holds at most one item; from onCreate the
        // list is always null, so a fresh list is built.
        if (this.themes == null || this.themes.size() <= 1) {
            this.themes = new ArrayList();
            if (getIntent() != null) {
                this.selectedTheme = getIntent().getStringExtra("theme");
                if (this.selectedTheme == null) {
                    this.selectedTheme = "file:///android_asset/html/shape.html";
                }
            }
            // The default entry is selected when no theme extra was given or when the extra equals
            // the bundled page, ignoring case.
            boolean defaultSelected = "file:///android_asset/html/shape.html".equalsIgnoreCase(this.selectedTheme);
            this.themes.add(new ThemeBean("Default", "file:///android_asset/html/shape.html", "", 0, 0, true, defaultSelected));
            new Thread(() -> {
                String alarmJson = RingManager.getInstance().getAlarmJson();
                if (TextUtils.isEmpty(alarmJson)) {
                    // The list address comes from the system property alarm.theme.list.url, with a
                    // built-in fallback, and the response is saved so later openings can skip the
                    // request.
                    alarmJson = HttpUtil.requestGet(System.getProperty("alarm.theme.list.url", "https://config.example/alarm.json"));
                    RingManager.getInstance().saveAlarmJson(alarmJson);
                }
                List<ThemeBean> loadedThemes = ThemeBean.parseThemeBean(this, alarmJson);
                // A null or empty parse result leaves only the default entry in the grid.
                if (loadedThemes == null || loadedThemes.size() == 0) {
                    return;
                }
                for (int i = 0; i < loadedThemes.size(); i++) {
                    ThemeBean theme = loadedThemes.get(i);
                    // Every loaded theme whose video URL matches, ignoring case, is marked
                    // selected.
                    if (theme.getVideoUrl().equalsIgnoreCase(selectedTheme)) {
                        theme.setSelected(true);
                    }
                }
                // The list the adapter shows is changed on the UI thread, which also notifies it.
                runOnUiThread(() -> {
                        // This is posted from the worker thread, so it runs only after onCreate
                        // has returned and themeAdapter is set.
                        themes.addAll(loadedThemes);
                        // The default and loaded themes are ordered together by ascending
                        // getIndex.
                        Collections.sort(themes, (theme1, theme2) -> {
                                return theme1.getIndex() - theme2.getIndex();
                        });
                        themeAdapter.notifyDataSetChanged();
                });
            }).start();
        }
    }

    private void goBack() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAll is called on DownloadManager when the screen is destroyed; the download
        // callbacks above refer to this screen's theme objects and adapter.
        DownloadManager.getInstance().removeAll();
    }
}
