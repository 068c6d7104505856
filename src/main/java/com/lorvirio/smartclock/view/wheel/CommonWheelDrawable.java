package com.lorvirio.smartclock.view.wheel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

/**
 * Wheel background with a highlighted centre band, two divider lines, dark fades at the top and
 * bottom edges and a border on each side.
 */
public class CommonWheelDrawable extends BaseWheelDrawable {
    /**
     * Each gradient goes from an opaque dark shade at the outer edge to fully transparent toward
     * the centre. The last two stops are identical.
     */
    private static final int[] gradientColors = {0xff111111, 0x00aaaaaa, 0x00aaaaaa};

    private int wheelSize;
    private int itemHeight;

    private Paint backgroundPaint;
    private Paint highlightPaint;
    private Paint dividerPaint;
    private Paint borderPaint;

    private GradientDrawable topGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
    private GradientDrawable bottomGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);

    public CommonWheelDrawable(int width, int height, WheelView.WheelStyle theme, int wheelSize, int itemHeight) {
        super(width, height, theme);
        this.wheelSize = wheelSize;
        this.itemHeight = itemHeight;
        initPaint();
    }

    private void initPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(theme.backgroundColor != -1 ? theme.backgroundColor : WheelColors.lightGray);
        highlightPaint = new Paint();
        highlightPaint.setColor(WheelColors.translucentGray);

        dividerPaint = new Paint();
        dividerPaint.setColor(WheelColors.dividerGray);
        dividerPaint.setStrokeWidth(2);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(6);
        borderPaint.setColor(WheelColors.darkGray);
    }

    @Override
    public void draw(Canvas canvas) {
        //draw background
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // A zero itemHeight would collapse every band, so only the background is drawn. Below,
        // wheelSize / 2 is integer division: wheelSize 5 and itemHeight 40 put the band and both
        // dividers between y 80 and y 120.
        if (itemHeight == 0) return;

        //draw default center rect
        canvas.drawRect(0, itemHeight * (wheelSize / 2), width, itemHeight * (wheelSize / 2 + 1), highlightPaint);

        //draw divider lines
        canvas.drawLine(0, itemHeight * (wheelSize / 2), width, itemHeight * (wheelSize / 2), dividerPaint);
        canvas.drawLine(0, itemHeight * (wheelSize / 2 + 1), width, itemHeight * (wheelSize / 2 + 1), dividerPaint);

        //draw top and bottom gradient
        topGradient.setBounds(0, 0, width, itemHeight);
        topGradient.draw(canvas);

        // The bottom fade mirrors the top one. It spans the last itemHeight pixels of the
        // drawable's height.
        bottomGradient.setBounds(0, height - itemHeight, width, height);
        bottomGradient.draw(canvas);

        //draw left and right border
        canvas.drawLine(0, 0, 0, height, borderPaint);
        // Borders are drawn last so they cover the fades. Each 6px stroke is centred on x = 0 or x
        // = width, so only half of it falls inside the bounds.
        canvas.drawLine(width, 0, width, height, borderPaint);
    }
}
