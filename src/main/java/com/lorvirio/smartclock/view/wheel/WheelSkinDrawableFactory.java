package com.lorvirio.smartclock.view.wheel;

import android.graphics.drawable.Drawable;

public class WheelSkinDrawableFactory {

    /**
     * Any skin other than Common or Holo gets a plain background fill. A null skin throws because
     * equals is called on it.
     */
    public static Drawable createDrawable(WheelView.Skin skin, int width, int height, WheelView.WheelStyle theme, int wheelSize, int itemHeight) {
        if (skin.equals(WheelView.Skin.Common)) {
            return new CommonWheelDrawable(width, height, theme, wheelSize, itemHeight);
        } else if (skin.equals(WheelView.Skin.Holo)) {
            return new HoloWheelDrawable(width, height, theme, wheelSize, itemHeight);
        } else {
            return new BaseWheelDrawable(width, height, theme);
        }
    }
}
