/*
 * Glide bitmap transform that crops the source to a centered square, then paints it as a rounded
 * rectangle inset by the border width over a rounded rectangle filled with the border color. The
 * constructors fix radius, border width and color, and initPaint builds the fill paint from them
 * once; transform runs on every decode and does not change that paint.
 */
package com.lorvirio.smartclock.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * A transformation which rounds corners and allows the placement of a border within the bitmap bounds.
 */
public class RoundedStrokeTransformation extends BitmapTransformation {

    /**
     * Built once by initPaint from color, which is why both constructors assign color before
     * calling it.
     */
    private Paint paint;

    private int color = Color.WHITE;

    private int radius;

    private int borderWidth;

    /**
     * Constructor.
     *
     * @param radius
     *            The rounding radius.
     * @param borderWidth
     *            The border width.
     */
    public RoundedStrokeTransformation(int radius, int borderWidth) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        initPaint();
    }


    /**
     * Constructor.
     *
     * @param radius
     *            The rounding radius.
     * @param borderWidth
     *            The border width.
     * @param borderColor
     *            The border color.
     */
    public RoundedStrokeTransformation(int radius, int borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.color = borderColor;
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result's side is always the source's shorter
        // side.
        return createCircleBitmap(pool, toTransform);
    }


    private Bitmap createCircleBitmap(BitmapPool pool, Bitmap source) {
        if(source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        // 截取正方形
        int x = (source.getWidth() - size) / 2;
        // Worked example: a 300x200 source gives size 200, x = 50 and y = 0, so the middle 200x200
        // block is kept.
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // The output comes from Glide's bitmap pool so it can be reused; ARGB_8888 keeps an alpha
        // channel for the area outside the rounded shapes.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if(borderWidth > 0) {
            // The border layer is inset by half the width using integer division; with borderWidth
            // 5 and size 200 it spans 2 to 198, while the image layer spans 5 to 195, leaving a
            // band of border color between them.
            RectF rectF = new RectF(borderWidth / 2, borderWidth / 2, size - borderWidth / 2, size - borderWidth / 2);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        // A separate local Paint carries the shader, so the field paint keeps its plain fill color
        // for later calls.
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // With borderWidth 0 this rectangle covers the whole square and the border step above is
        // skipped.
        RectF rectF = new RectF(borderWidth, borderWidth, size - borderWidth, size - borderWidth);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // nothing
    }
}
