package com.lorvirio.smartclock.view.wheel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Plain fill with two horizontal lines framing the selected row.
 */
public class HoloWheelDrawable extends BaseWheelDrawable {
    private int wheelSize;
    private int itemHeight;

    private Paint linePaint;
    private Paint fillPaint;

    public HoloWheelDrawable(int width, int height, WheelView.WheelStyle theme, int wheelSize, int itemHeight) {
        super(width, height, theme);
        this.wheelSize = wheelSize;
        this.itemHeight = itemHeight;
        initPaint();
    }

    private void initPaint() {
        fillPaint = new Paint();
        // A value of -1 in the theme means unset. The colour and width fall back to defaults.
        fillPaint.setColor(theme.backgroundColor != -1 ? theme.backgroundColor : Color.WHITE);

        linePaint = new Paint();
        linePaint.setStrokeWidth(theme.lineWidth != -1 ? theme.lineWidth : 3);
        linePaint.setColor(theme.lineColor != -1 ? theme.lineColor : WheelColors.accentBlue);
    }

    @Override
    public void draw(Canvas canvas) {
        //draw fill
        canvas.drawRect(0, 0, width, height, fillPaint);

        // With a zero itemHeight both lines would sit at y 0, so only the fill is drawn.
        if (itemHeight == 0) return;

        //draw center lines
        canvas.drawLine(0, itemHeight * (wheelSize / 2), width, itemHeight * (wheelSize / 2), linePaint);
        // wheelSize / 2 is integer division: wheelSize 3 and itemHeight 50 give lines at y 50
        // and y 100.
        canvas.drawLine(0, itemHeight * (wheelSize / 2 + 1), width, itemHeight * (wheelSize / 2 + 1), linePaint);
    }
}
