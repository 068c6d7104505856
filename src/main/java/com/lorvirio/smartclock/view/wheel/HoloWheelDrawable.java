package com.lorvirio.smartclock.view.wheel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Plain fill with two horizontal lines framing the selected row.
 */
public class HoloWheelDrawable extends BaseWheelDrawable {
    private int itemHeight;
    private int lineOffset;

    private Paint linePaint;
    private Paint fillPaint;

    public HoloWheelDrawable(int width, int height, WheelView.WheelStyle theme, int itemHeight, int lineOffset) {
        super(width, height, theme);
        this.itemHeight = itemHeight;
        this.lineOffset = lineOffset;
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

        // With a zero lineOffset both lines would sit at y 0, so only the fill is drawn.
        if (lineOffset == 0) return;

        //draw center lines
        canvas.drawLine(0, lineOffset * (itemHeight / 2), width, lineOffset * (itemHeight / 2), linePaint);
        // itemHeight / 2 is integer division: itemHeight 3 and lineOffset 50 give lines at y 50
        // and y 100.
        canvas.drawLine(0, lineOffset * (itemHeight / 2 + 1), width, lineOffset * (itemHeight / 2 + 1), linePaint);
    }
}
