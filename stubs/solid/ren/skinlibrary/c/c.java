/*
 * Stand-in for the skin library's file helper, which no registry serves: written from the calls
 * in SkinManager, SkinBean and SelectSkinActivity.
 */
package solid.ren.skinlibrary.c;

import android.content.Context;

import java.io.File;

public class c {

    /**
     * The folder that holds the skin files (each named after its skin), made if missing.
     */
    public static String getSkinDir(Context context) {
        File dir = new File(context.getFilesDir(), "skin");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
