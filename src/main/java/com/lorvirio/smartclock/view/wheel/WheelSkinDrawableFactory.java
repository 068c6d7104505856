package com.lorvirio.smartclock.view.wheel;

import android.graphics.drawable.Drawable;

public class WheelSkinDrawableFactory {

    /**
     * Any skin other than Common or Holo gets a plain background fill. A null skin throws because
     * equals is called on it. Holo receives edgeHeight as its lineOffset.
     */
    public static Drawable createDrawable(WheelView.Skin skin, int width, int height, WheelView.WheelStyle theme, int itemHeight, int edgeHeight) {
        if (skin.equals(WheelView.Skin.Common)) {
            return new CommonWheelDrawable(width, height, theme, itemHeight, edgeHeight);
        } else if (skin.equals(WheelView.Skin.Holo)) {
            return new HoloWheelDrawable(width, height, theme, itemHeight, edgeHeight);
        } else {
            return new BaseWheelDrawable(width, height, theme);
        }
    }
}
