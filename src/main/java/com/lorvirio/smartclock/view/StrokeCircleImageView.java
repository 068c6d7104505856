/*
 * ImageView that clips its image to a rounded rectangle and draws a white rounded outline over it,
 * with a corner radius equal to the stroke width. onMeasure recomputes bounds, inset by half the
 * stroke, and rebuilds the clip path from them; onDraw clips to that path, lets the superclass
 * draw the image, strokes the same shape and restores the canvas. The outline is drawn while the
 * clip is active, so only the half of the stroke inside the path shows.
 */
package com.lorvirio.smartclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorvirio.smartclock.util.DensityUtils;

public class StrokeCircleImageView extends AppCompatImageView {

    private Context context;

    private Paint strokePaint;
    private int strokeColor, strokeWidth;
    private RectF bounds;

    private Path clipPath;

    public StrokeCircleImageView(Context context) {
        this(context, null);
    }

    public StrokeCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeColor = Color.WHITE;
        // 5 dp converted to pixels for this screen density.
        strokeWidth = DensityUtils.dip2px(context, 5);

        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        bounds = new RectF();
        clipPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the stroke lies on each side of the path, so insetting by half keeps it inside the
        // view, e.g. stroke 15 on a 100 px view gives bounds 7 to 93 by integer division.
        bounds.top = strokeWidth / 2;
        bounds.left = strokeWidth / 2;
        bounds.right = getMeasuredWidth() - strokeWidth / 2;
        bounds.bottom = getMeasuredHeight() - strokeWidth / 2;
        // Reset first, since measure can run many times and addRoundRect would otherwise stack
        // shapes.
        clipPath.reset();
        clipPath.addRoundRect(bounds, strokeWidth, strokeWidth, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the clip so it does not last beyond this view's drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.drawRoundRect(bounds, strokeWidth, strokeWidth, strokePaint);
        canvas.restore();
    }
}
