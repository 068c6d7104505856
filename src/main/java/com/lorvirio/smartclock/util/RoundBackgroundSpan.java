/*
 * Replaces a text span with a coloured box. getSize tells the layout how wide the span is, and
 * draw fills that width before painting the text over it.
 */
package com.lorvirio.smartclock.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text in textColor on a rounded rectangle of backColor, padded by radius on
 * the left and right.
 */
public class RoundBackgroundSpan extends ReplacementSpan {

    private final int textColor;
    private final int backColor;
    private final int radius;

    public RoundBackgroundSpan(int textColor, int backColor, int radius) {
        this.textColor = textColor;
        this.backColor = backColor;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is null when only the width is wanted; filling it with the paint's own metrics keeps
        // the line height as for plain text.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // Text measuring 40.4 px with radius 8 gives 40 + 16 = 56 px.
        return Math.round(paint.measureText(text, start, end)) + 2 * radius;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        int oldColor = paint.getColor();
        // Uses the unrounded width, so the box can differ from getSize by under a pixel.
        float width = paint.measureText(text, start, end) + 2 * radius;
        paint.setColor(backColor);
        // Spans the full line height; radius is also the corner radius.
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + radius, y, paint);
        // The paint is shared with the surrounding text, so its colour is put back.
        paint.setColor(oldColor);
    }
}
