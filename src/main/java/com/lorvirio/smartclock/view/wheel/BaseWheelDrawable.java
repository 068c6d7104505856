/*
 * Fills a width by height rectangle with the style's background color, or white as a fallback. The
 * constructor sets the size and style once and builds the Paint there, and every draw reuses that
 * Paint.
 */
package com.lorvirio.smartclock.view.wheel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BaseWheelDrawable extends Drawable {

    protected WheelView.WheelStyle theme;
    private Paint fillPaint;

    protected int width;
    protected int height;

    public BaseWheelDrawable(int width, int height, WheelView.WheelStyle theme) {
        this.width = width;
        this.height = height;
        this.theme = theme;
        initPaint();
    }

    /**
     * This method is private, so the subclasses' methods of the same name do not override it, and
     * this paint is built for them too.
     */
    private void initPaint() {
        fillPaint = new Paint();
        // Color.WHITE is 0xffffffff, which is -1 as an int, so a -1 background and an explicit
        // white both paint white.
        fillPaint.setColor(theme.backgroundColor != -1 ? theme.backgroundColor : Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        //draw fill
        canvas.drawRect(0, 0, width, height, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // setAlpha and setColorFilter have empty bodies, so this drawable does not react to them.
        return PixelFormat.UNKNOWN;
    }
}
