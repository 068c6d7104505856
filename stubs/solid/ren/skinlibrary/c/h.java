/*
 * Stand-in for the skin library's resource resolver, which no registry serves: written from the
 * getColor/getDrawable/getBitmap calls of the app's adapters, views and skin attributes.
 */
package solid.ren.skinlibrary.c;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

import solid.ren.skinlibrary.b.b_2;

/**
 * Resources of the skin in use: the loaded skin's resource of the same type and name as resId,
 * else the app's own.
 */
public class h {

    public static int getColor(int resId) {
        Context context = b_2.getInstance().getContext();
        Integer color = skinColor(context, resId);
        return color != null ? color : ContextCompat.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        Context context = b_2.getInstance().getContext();
        Integer color = skinColor(context, resId);
        return color != null ? ColorStateList.valueOf(color) : ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(int resId) {
        Context context = b_2.getInstance().getContext();
        SkinPackage skin = b_2.getInstance().getSkin();
        if (skin != null) {
            String key = key(context, resId);
            Bitmap bitmap = skin.getBitmap(key);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
            Integer color = skin.getColor(key);
            if (color != null) {
                return new ColorDrawable(color);
            }
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * At the image's pixel size, as the app decodes its own clock images.
     */
    public static Bitmap getBitmap(int resId) {
        Context context = b_2.getInstance().getContext();
        SkinPackage skin = b_2.getInstance().getSkin();
        if (skin != null) {
            Bitmap bitmap = skin.getBitmap(key(context, resId));
            if (bitmap != null) {
                return bitmap;
            }
        }
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new Resources.NotFoundException("Cannot read resource " + resId);
        }
    }

    private static Integer skinColor(Context context, int resId) {
        SkinPackage skin = b_2.getInstance().getSkin();
        return skin != null ? skin.getColor(key(context, resId)) : null;
    }

    private static String key(Context context, int resId) {
        Resources resources = context.getResources();
        return resources.getResourceTypeName(resId) + "/" + resources.getResourceEntryName(resId);
    }
}
