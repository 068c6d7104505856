/*
 * Stand-in for the skin library's static configuration, which no registry serves: written from
 * the calls in GOApplication and SkinManager.
 */
package solid.ren.skinlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import solid.ren.skinlibrary.a.a.SkinViews;
import solid.ren.skinlibrary.a.a.c;

/**
 * Skin settings. The skin in use is kept, as the path of its file, in the preferences file
 * "skin_library"; DEFAULT_SKIN stands for the app's own resources.
 */
public class c_2 {

    public static final String DEFAULT_SKIN = "skin_default";

    private static final String PREFS_NAME = "skin_library";

    private static final String KEY_SKIN_PATH = "custom_skin_path";

    private static boolean canChangeStatusColor;

    private static boolean canChangeFont;

    private static boolean debug;

    /**
     * The path of the kept skin file, or DEFAULT_SKIN.
     */
    public static String getCustomSkinPath(Context context) {
        return prefs(context).getString(KEY_SKIN_PATH, DEFAULT_SKIN);
    }

    public static void setCustomSkinPath(Context context, String path) {
        prefs(context).edit().putString(KEY_SKIN_PATH, path).commit();
    }

    public static boolean isDefaultSkin(Context context) {
        return DEFAULT_SKIN.equals(getCustomSkinPath(context));
    }

    /**
     * Kept only; this library does not skin the status bar.
     */
    public static void setCanChangeStatusColor(boolean canChange) {
        canChangeStatusColor = canChange;
    }

    /**
     * Kept only; this library does not change fonts.
     */
    public static void setCanChangeFont(boolean canChange) {
        canChangeFont = canChange;
    }

    /**
     * Kept only; this library writes no debug log.
     */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Registers attr as the prototype for dynamicAddView(view, attrName, resId).
     */
    public static void addSupportAttr(String attrName, c attr) {
        SkinViews.addSupportAttr(attrName, attr);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
