/*
 * Stand-in for the skin library's engine, which no registry serves: written from the calls in
 * SkinManager. The skin file format is described in c.SkinPackage; the skins that ship with the
 * app are the files under assets/skin/ (assets/skin/Punk was made once with a short Python script,
 * zipfile plus PNGs written with zlib and struct, and is kept as data).
 */
package solid.ren.skinlibrary.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.a.a.SkinViews;
import solid.ren.skinlibrary.c.SkinPackage;
import solid.ren.skinlibrary.c.c;
import solid.ren.skinlibrary.c_2;

/**
 * Loads skins and applies them to every live binding.
 */
public class b_2 {

    private static final String ASSET_SKIN_DIR = "skin";

    private static b_2 instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Bindings of the live screens; changed and read on the main thread.
     */
    private final List<SkinViews> screens = new ArrayList<>();

    private volatile Context context;

    /**
     * The loaded skin, or null for the app's own resources.
     */
    private volatile SkinPackage skin;

    /**
     * Told how loadSkin ended.
     */
    public interface SkinLoaderListener {
        void onSuccess();

        void onFailed(String reason);
    }

    public static synchronized b_2 getInstance() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /**
     * Copies the skins that ship with the app into the skin folder and loads the skin kept from
     * the last run (back to the default if its file is gone or unreadable).
     */
    public void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        copyBundledSkins();
        if (!c_2.isDefaultSkin(context)) {
            try {
                skin = SkinPackage.read(new File(c_2.getCustomSkinPath(context)));
            } catch (IOException e) {
                skin = null;
                c_2.setCustomSkinPath(context, c_2.DEFAULT_SKIN);
            }
        }
    }

    /**
     * Loads the file skinName from the skin folder, keeps it as the skin in use and applies it.
     * On failure the skin in use stays.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener) {
        File file = new File(c.getSkinDir(getContext()), skinName);
        SkinPackage loaded;
        try {
            loaded = SkinPackage.read(file);
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed(String.valueOf(e.getMessage()));
            }
            return;
        }
        skin = loaded;
        c_2.setCustomSkinPath(context, file.getAbsolutePath());
        applyToScreens();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Back to the app's own resources, kept and applied.
     */
    public void restoreDefaultTheme() {
        skin = null;
        c_2.setCustomSkinPath(getContext(), c_2.DEFAULT_SKIN);
        applyToScreens();
    }

    public Context getContext() {
        if (context == null) {
            throw new IllegalStateException("b_2.init(Context) has not been called");
        }
        return context;
    }

    public SkinPackage getSkin() {
        return skin;
    }

    public void attach(SkinViews views) {
        if (!screens.contains(views)) {
            screens.add(views);
        }
    }

    public void detach(SkinViews views) {
        screens.remove(views);
    }

    private void applyToScreens() {
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                for (SkinViews views : new ArrayList<>(screens)) {
                    views.applyAll();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply.run();
        } else {
            mainHandler.post(apply);
        }
    }

    private void copyBundledSkins() {
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            names = assets.list(ASSET_SKIN_DIR);
        } catch (IOException e) {
            return;
        }
        if (names == null) {
            return;
        }
        File dir = new File(c.getSkinDir(context));
        for (String name : names) {
            try (InputStream in = assets.open(ASSET_SKIN_DIR + "/" + name);
                 OutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // That skin stays unavailable; loadSkin reports it when asked for.
            }
        }
    }
}
