/*
 * ImageView that draws its image, then a white rectangular outline 2 dp wide over it. The outline
 * rectangle is worked out in onMeasure and only read in onDraw.
 */
package com.lorvirio.smartclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorvirio.smartclock.util.DensityUtils;

public class StrokeImageView extends AppCompatImageView {

    private Context context;

    private Paint strokePaint;
    private int strokeColor, strokeWidth;
    private RectF bounds;

    public StrokeImageView(Context context) {
        this(context, null);
    }

    public StrokeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeColor = Color.WHITE;
        // 2 dp converted to pixels for this screen density.
        strokeWidth = DensityUtils.dip2px(context, 2);

        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        bounds = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Inset by half the stroke so the line straddling the rectangle stays inside the view,
        // e.g. a 4 px stroke on a 50 px view gives 2 to 48 and covers 0 to 50.
        bounds.top = strokeWidth / 2;
        bounds.left = strokeWidth / 2;
        bounds.right = getMeasuredWidth() - strokeWidth / 2;
        bounds.bottom = getMeasuredHeight() - strokeWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn after the image so it sits on top.
        super.onDraw(canvas);
        canvas.drawRect(bounds, strokePaint);
    }
}
