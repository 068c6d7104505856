/*
 * Static helpers that hand image loads to Glide, from a URL string or a drawable/raw resource id,
 * either into an ImageView or, for preload, into the cache only. Every public method first checks
 * the context through isContextAlive, and each display method also rejects a null ImageView. Each
 * then builds a RequestOptions and, except preload, starts a Glide request decoded as a Bitmap.
 * The variants differ only in their options: caching everything or nothing, a fixed decode size, a
 * placeholder, or a circle, rounded-corner or bordered transform. No state is kept between calls.
 */
package com.lorvirio.smartclock.image;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RawRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * @Description: 图片加载工具, 使用 Glide
 */
@SuppressWarnings({"unused"})
public class ImageLoader {

    /**
     * 预加载
     */
    public static void preload(Context context, String url) {
        // Returning here keeps Glide.with from being called on a finishing or destroyed Activity,
        // which Glide rejects with an exception when destroyed; a null context is dropped silently
        // as well.
        if(!isContextAlive(context)) {
            return;
        }

        // With no target, preload only fetches and stores the result; DiskCacheStrategy.ALL keeps
        // both the source data and the decoded result on disk, so later display calls for the same
        // url can reuse the cached source.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .preload();
    }


    /**
     * 显示图片
     */
    public static void display(Context context, ImageView imageView, String url) {
        // A null view is a silent no-op: no request starts and the caller is told nothing. The
        // same pair of guards opens every display method below.
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }

        // asBitmap decodes to a static Bitmap, so an animated GIF at the url shows only its first
        // frame.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * 显示图片
     */
    public static void display(Context context, ImageView imageView, @DrawableRes @RawRes int resourceId) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }

        // The int goes to Glide as a resource id; the two annotations let lint accept either a
        // drawable or a raw id at call sites.
        Glide.with(context)
                .asBitmap()
                .load(resourceId)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * 显示图片
     */
    public static void display(Context context, ImageView imageView, String url, int width, int height) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }

        // override fixes the decode size in pixels instead of letting Glide measure the ImageView,
        // e.g. width 200 and height 100 asks for a 200x100 target whatever the view's layout size.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height))
                .into(imageView);
    }

    /**
     * 显示图片
     */
    public static void display(Context context, ImageView imageView, String url, int placeHolderResId) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }
        // The placeholder resource is shown in the view while the url is still loading.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderResId);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 显示图片
     */
    public static void display(Context context, ImageView imageView, String url, int width, int height, int placeHolderResId) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }

        // Merges the two overloads above: a placeholder while loading plus a fixed decode size.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderResId)
                .override(width, height);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }


    /**
     * 显示圆图
     */
    public static void displayCircle(Context context, ImageView imageView, int resourceId) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }
        // CircleCrop center-crops and masks to a circle; with strategy ALL the circular result is
        // cached on disk as well as the source, keyed with this transform.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCrop());

        Glide.with(context)
                .asBitmap()
                .load(resourceId)
                .apply(options)
                .into(imageView);
    }

    /**
     * 显示圆图
     */
    public static void displayCircle(Context context, ImageView imageView, String url) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCrop());

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 显示图片(不使用缓存)
     */
    public static void displayNoCache(Context context, ImageView imageView, String url) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }

        // NONE on disk plus skipMemoryCache means neither cache is read or written for this
        // request, so each call fetches from the url and decodes afresh.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(imageView);
    }

    /**
     * 显示圆图(不使用缓存)
     */
    public static void displayCircleNoCache(Context context, ImageView imageView, String url) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }
        // Same no-cache rule as displayNoCache, with the circle transform applied to every fresh
        // decode.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new CircleCrop());

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }


    /**
     * 圆角显示
     */
    public static void displayRound(Context context, ImageView imageView, String url, int radius) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }
        // RoundedCorners rounds the bitmap's corners with the given radius in pixels; the
        // ImageView's own scale type still applies to the rounded result.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCorners(radius));

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 带圆环的圆角显示，边框默认白色
     */
    public static void displayRoundStroke(Context context, ImageView imageView, String url, int radius, int borderWidth) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }
        // RoundedStrokeTransformation crops to a centered square before rounding, so a non-square
        // image loses its edges along the longer side; this overload leaves the border white.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedStrokeTransformation(radius, borderWidth));

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 带圆环的圆角显示
     */
    public static void displayRoundStroke(Context context, ImageView imageView, String url, int radius, int borderWidth, int borderColor) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedStrokeTransformation(radius, borderWidth, borderColor));

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 圆角显示(不使用缓存)
     */
    public static void displayRoundNoCache(Context context, ImageView imageView, String url, int radius) {
        if(imageView == null) {
            return;
        }
        if(!isContextAlive(context)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(new RoundedCorners(radius));

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(imageView);
    }




    /**
     * 判断 context 是否可用
     */
    private static boolean isContextAlive(Context context) {
        // Only Activity contexts can be judged dead here; any other non-null context, such as the
        // application context, counts as alive.
        if(context == null) {
            return false;
        }
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices fall
            // back to isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }
            } else {
                if(activity.isFinishing()) {
                    return false;
                }
            }
        }

        return true;
    }

}
