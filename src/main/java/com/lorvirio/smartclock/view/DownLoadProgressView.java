/*
 * Draws a half-transparent dark rounded rectangle over the view and cuts see-through shapes out of
 * it. With progress at or below 0, it cuts a ring with a down arrow; otherwise, a ring and a pie
 * wedge sized by progress. setProgress stores the value and redraws. onMeasure centers arcRect.
 * onDraw paints into an offscreen bitmap, kept while the size is unchanged, because the CLEAR
 * xfermode must erase the mask there rather than the window behind it.
 */
package com.lorvirio.smartclock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirio.smartclock.util.DensityUtils;

public class DownLoadProgressView extends View {

    /**
     * Read as a percentage: the wedge sweeps progress / 100 * 360 degrees, so 100 gives a full
     * disc.
     */
    private int progress;

    private Paint clearPaint;
    private Paint maskPaint;

    private int strokeWidth;
    private float radius;

    private int cornerRadius;

    private int centerX;
    private int centerY;
    private RectF arcRect;
    private Path path;
    private RectF roundRect;
    @ColorInt
    private int maskColor;

    public DownLoadProgressView(Context context) {
        this(context, null);
    }

    public DownLoadProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadProgressView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        strokeWidth = DensityUtils.dip2px(context, 2);
        maskColor = Color.parseColor("#7f000000");
        radius = DensityUtils.dip2px(context, 12);
        cornerRadius = DensityUtils.dip2px(getContext(), 5);
        path = new Path();
        arcRect = new RectF();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = MeasureSpec.getSize(widthMeasureSpec) / 2;
        centerY = MeasureSpec.getSize(heightMeasureSpec) / 2;
        // A square of side 2 * radius around the center, shared by the wedge; the ring uses the
        // same center and radius.
        arcRect.top = centerY - radius;
        arcRect.left = centerX - radius;
        arcRect.right = centerX + radius;
        arcRect.bottom = centerY + radius;
    }


    private Canvas bitmapCanvas;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The bitmap is rebuilt only when the view size changes, and the old one is recycled
        // first.
        if (bitmap == null || bitmapCanvas == null || bitmapHeight != height
                || bitmapWidth != width) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        bitmapWidth = width;
        bitmapHeight = height;
        // Wipes the previous frame, including its cut-out shapes, to fully transparent before the
        // mask is redrawn.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setAntiAlias(true);
            maskPaint.setColor(maskColor);
        }
        if (roundRect == null || roundRect.width() != width || roundRect.height() != height) {
            roundRect = new RectF(0, 0, width, height);
        }
        // The mask must be drawn before the clearPaint shapes, which erase holes through it.
        bitmapCanvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, maskPaint);
        if (clearPaint == null) {
            clearPaint = new Paint();
            clearPaint.setColor(Color.WHITE);
            // With CLEAR, anything drawn with this paint turns the covered bitmap pixels
            // transparent; the white color has no effect.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        }
        if (progress <= 0) {
            clearPaint.setStrokeWidth(strokeWidth);
            clearPaint.setStyle(Paint.Style.STROKE);
            path.reset();
            // The ring, then a vertical shaft from radius / 2 above to radius / 2 below the
            // center, then two strokes 2/5 radius to each side meeting at the shaft's bottom.
            path.addCircle(centerX, centerY, radius, Path.Direction.CW);
            path.moveTo(centerX, centerY - radius / 2);
            path.lineTo(centerX, centerY + radius / 2);
            path.moveTo(centerX - (2 * radius / 5), centerY);
            path.lineTo(centerX, centerY + radius / 2);
            path.lineTo(centerX + (2 * radius / 5), centerY);
            bitmapCanvas.drawPath(path, clearPaint);
        } else {
            clearPaint.setStrokeWidth(strokeWidth);
            clearPaint.setStyle(Paint.Style.STROKE);
            path.reset();
            path.addCircle(centerX, centerY, radius, Path.Direction.CW);
            bitmapCanvas.drawPath(path, clearPaint);
            clearPaint.setStyle(Paint.Style.FILL);
            // A wedge with useCenter true, starting at 12 o'clock and going clockwise. For
            // example, progress 25 clears a 90-degree quarter.
            bitmapCanvas.drawArc(arcRect, -90, progress / 100.f * 360, true, clearPaint);
        }
        // The holes in the bitmap let whatever lies behind this view show through.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

}
