/*
 * Keeps the list of usable skin keys and the list of SkinBean entries shown to the user, stores
 * the chosen key in preferences and applies it through the skin library, restoring the default
 * theme for "Metal texture". The key list starts with the two built-in skins plus the packages
 * found in the skin directory, and setDownloaded adds more. downloadSkin fetches a remote skin
 * list on a background thread, merges it into the bean list on the main thread and reports whether
 * it differs from the last saved copy. Switches made through switchBySort, and those to either
 * built-in key, are also reported to the statistics uploader.
 */
package com.lorvirio.smartclock.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.AppInstance;
import com.lorvirio.smartclock.base.application.GOApplication;
import com.lorvirio.smartclock.base.log.Logger;
import com.lorvirio.smartclock.base.preferences.PreferencesManager;
import com.lorvirio.smartclock.function.bean.SkinBean;
import com.lorvirio.smartclock.statistics.StatisticsBean;
import com.lorvirio.smartclock.statistics.StatisticsUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solid.ren.skinlibrary.c_2;
import solid.ren.skinlibrary.b.b_2;
import solid.ren.skinlibrary.c.c;

/**
 * This class is a tool for skin management.
 *
 */
public class SkinManager {

    private static SkinManager instance;

    private b_2 skinLibrary;

    private PreferencesManager preferences;

    private Context context;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<String> skinNames;

    private List<SkinBean> skinBeans;

    /**
     * 0 until a download finishes, then 1 when the fetched list had entries and 2 when it was null
     * or empty; volatile because the download thread writes it.
     */
    private volatile int state = 0;

    private SkinManager() {
        preferences = AppInstance.getInstance().getSharedPreferencesManager();
        context = GOApplication.getAppContext();
        b_2.getInstance().init(context);
        c_2.getCustomSkinPath(GOApplication.getAppContext());
        skinLibrary = b_2.getInstance();
        // initSkins must run before setSkinByKey, since setSelected walks skinBeans, which
        // initSkins creates.
        initSkins();
        if (c_2.isDefaultSkin(GOApplication.getAppContext())) {
            setSkinByKey("Metal texture");
        }
    }

    public int getState() {
        return state;
    }

    public List<SkinBean> getSkinBeanList() {
        return skinBeans;
    }

    private void initSkins() {
        skinNames = new ArrayList<>();
        skinNames.add("Metal texture");
        skinNames.add("Punk");
        loadLocalSkins();
        skinBeans = new ArrayList<>();
        // Indexes 0 and 1 keep the built-ins first after the sort in downloadSkin; the icon and
        // background fields hold resource ids turned into strings.
        skinBeans.add(new SkinBean(0, "Metal texture", String.valueOf(R.mipmap.icon_skin_metal_texture), String.valueOf(R.mipmap.bg_skin_metal_texture), "", true));
        skinBeans.add(new SkinBean(1, "Punk", String.valueOf(R.mipmap.icon_punk_style), String.valueOf(R.mipmap.bg_skin_punk), "", true));
    }

    /**
     * Get instance
     */
    public static SkinManager getInstance() {
        if (null == instance) {
            synchronized (SkinManager.class) {
                if (null == instance) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Get the current skin name
     */
    public String getCurrentSkinName() {
        // The stored key is returned only when it is in skinNames; an unknown key yields an empty
        // string.
        String skinName = preferences.getString("KEY_CURRENT_SKIN_NEW", "Metal texture");
        if (!skinNames.contains(skinName)) {
            skinName = "";
        }
        return skinName;
    }

    public String getSkinNameByKey(String skinKey) {
        String skinName = skinKey;
        if (!skinNames.contains(skinKey)) {
            skinName = "";
        }
        return skinName;
    }


    public boolean isCurrentSkinSimple() {
        return getCurrentSkinKey().equals("Metal texture");
    }


    public void switchBySort() {
        String key = getCurrentSkinKey();
        // Cycles through skinNames in order. With [Metal texture, Punk, a.skin]: Punk (1) goes to
        // a.skin, a.skin (2, the last) wraps to Metal texture, and an unknown key (indexOf gives
        // -1) goes to index 0.
        int currentIndex = skinNames.indexOf(key);
        int nextIndex;
        if (currentIndex < skinNames.size() - 1) {
            nextIndex = currentIndex + 1;
        } else {
            nextIndex = 0;
        }
        String nextKey = skinNames.get(nextIndex);
        preferences.commitString("KEY_CURRENT_SKIN_NEW", nextKey);
        setSelected(nextKey);
        if (nextKey.equals("Metal texture")) {
            skinLibrary.restoreDefaultTheme();
            // Statistics record Punk only for the Punk key; every other key here, downloaded ones
            // included, is reported as Metal texture.
            reportSkinUsage(false);
        } else {
            skinLibrary.loadSkin(nextKey, null);
            if (nextKey.equals("Punk")) {
                reportSkinUsage(true);
            } else {
                reportSkinUsage(false);
            }
        }
    }

    /**
     * Get the current skin key
     */
    public String getCurrentSkinKey() {
        return preferences.getString("KEY_CURRENT_SKIN_NEW", "Metal texture");
    }

    /**
     * Set skins by key
     */
    public void setSkinByKey(String key) {
        // The default skin is restored, not loaded. Any other key is applied only when it is in
        // skinNames; otherwise the stored key, theme and bean selection stay as they are.
        if (key.equals("Metal texture")) {
            preferences.commitString("KEY_CURRENT_SKIN_NEW", key);
            setSelected(key);
            skinLibrary.restoreDefaultTheme();
            reportSkinUsage(false);
        } else {
            if (isKeyCanUse(key)) {
                preferences.commitString("KEY_CURRENT_SKIN_NEW", key);
                setSelected(key);
                skinLibrary.loadSkin(key, null);
                // Unlike switchBySort, a downloaded key other than Punk is applied here without
                // any statistics report.
                if (key.equals("Punk")) {
                    reportSkinUsage(true);
                }
            }
        }
    }

    /**
     * Judgment key is used
     */
    public boolean isKeyCanUse(String key) {
        return skinNames.contains(key);
    }

    /**
     * Data statistics tool
     */
    private void reportSkinUsage(boolean isPunk) {
        StatisticsBean bean = new StatisticsBean("clock_themes");
        if (isPunk) {
            bean.remark = "Punk";
        } else {
            bean.remark = "Metal texture";
        }
        StatisticsUploader.uploadData(bean);
    }

    /**
     * Add the skin packages found in the skin directory
     */
    private void loadLocalSkins() {
        // Each file name in the skin directory becomes a key, except .temp files, theme-black.skin
        // and the two built-in names, which are already listed. A missing directory or a failed
        // listing adds nothing.
        File file = new File(c.getSkinDir(context));
        if (file.isDirectory()) {
            String[] list = file.list();
            if (list != null) {
                for (String fileName : list) {
                    Logger.d("SkinMainManager", "file : " + fileName);
                    if (!fileName.endsWith(".temp") && !"theme-black.skin".equals(fileName) && !"Metal texture".equals(fileName) && !"Punk".equals(fileName)) {
                        skinNames.add(fileName);
                    }
                }
            }
        }
    }

    /**
     * Download the skin configuration file
     */
    public void downloadSkin(Context context, SkinDownloadCallback callback) {
        // A list holding more than the two built-in beans is taken as already merged, so a second
        // download is refused through failed().
        if (skinBeans.size() > 2) {
            if (callback != null) {
                callback.failed();
            }
            return;
        }
        new Thread(() -> {
            // The list address comes from the skin.list.url system property, with a built-in
            // default; parsing is left to SkinBean.
            String response = HttpUtil.requestGet(System.getProperty("skin.list.url", "https://dwz.cn/KyP4TEv0"));
            List<SkinBean> list = SkinBean.parseSkinBean(context, response);
            // skinBeans is merged on the main thread, where the screens read and bind it; the
            // callback posted below runs after it.
            mainHandler.post(() -> {
                boolean hasSelected = false;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SkinBean newBean = list.get(i);
                        if (newBean.isSelected()) {
                            hasSelected = true;
                        }
                        // A fetched bean is added only when no listed bean has the same name, so
                        // repeats and the built-ins are skipped; the sort then orders everything
                        // by index.
                        boolean alreadyListed = false;
                        for (int j = 0; j < skinBeans.size(); j++) {
                            SkinBean localBean = skinBeans.get(j);
                            if (localBean.getName().equals(newBean.getName())) {
                                alreadyListed = true;
                                break;
                            }
                        }
                        if (!alreadyListed) {
                            skinBeans.add(newBean);
                        }
                    }
                    Collections.sort(skinBeans, (o1, o2) -> o1.getIndex() - o2.getIndex());
                }
                // If no downloaded entry is selected, the skin in use is among the others (a
                // built-in one or a local package), so the bean of the current key is selected.
                if (!hasSelected) {
                    setSelected(getCurrentSkinKey());
                }
            });
            // Runs on the download thread while the merge may still be waiting on the main thread;
            // it also stores the new response as the saved copy.
            boolean isChanged = isSkinListChanged(context, response);
            if (list == null || list.isEmpty()) {
                state = 2;
            } else {
                state = 1;
            }
            // Posted after the merge on the same main looper, so the bean list is already updated
            // when success runs; it is called even when the fetch gave nothing.
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.success(isChanged);
                }
            });
        }).start();
    }

    public void setDownloaded(String name) {
        // Adds the key once so it can be applied and cycled to, then marks the first bean of that
        // name as downloaded; a name with no bean only gets the key.
        if (!skinNames.contains(name)) {
            skinNames.add(name);
        }
        for (int i = 0; i < skinBeans.size(); i++) {
            SkinBean bean = skinBeans.get(i);
            if (bean.getName().equals(name)) {
                bean.setDownloaded(true);
                break;
            }
        }
    }

    public void setSelected(String name) {
        // Exactly the beans with this name end up selected; a name with no bean leaves every bean
        // unselected.
        for (int i = 0; i < skinBeans.size(); i++) {
            SkinBean bean = skinBeans.get(i);
            if (bean.getName().equals(name)) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
    }

    /**
     * Download callback
     */
    public interface SkinDownloadCallback {
        void success(boolean needUpdate);

        void failed();
    }

    /**
     * Returns true when the saved copy was empty or when any fetched entry has a skin URL not in
     * the saved list. Example: saved URLs {u1, u2}, fetched {u2, u3}: u3 matches none, so true. An
     * empty response returns false and leaves the saved copy as it was.
     */
    private boolean isSkinListChanged(Context context, String newJson) {
        if (TextUtils.isEmpty(newJson)) {
            return false;
        }
        PreferencesManager sp = new PreferencesManager(context);
        String oldJson = sp.getString("local_theme_json", "");
        // The saved copy is replaced before comparing, so the next call compares against this
        // response.
        sp.commitString("local_theme_json", newJson);
        if (TextUtils.isEmpty(oldJson)) {
            return true;
        }
        List<SkinBean> oldList = SkinBean.parseSkinBean(context, oldJson);
        List<SkinBean> newList = SkinBean.parseSkinBean(context, newJson);
        if (oldList == null || oldList.isEmpty()) {
            return newList != null && !newList.isEmpty();
        }
        if (newList == null || newList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < newList.size(); i++) {
            SkinBean newBean = newList.get(i);
            for (int j = 0; j < oldList.size(); j++) {
                SkinBean oldBean = oldList.get(j);
                if (newBean.getSkinUrl().equals(oldBean.getSkinUrl())) {
                    break;
                }
                if (j == oldList.size() - 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
