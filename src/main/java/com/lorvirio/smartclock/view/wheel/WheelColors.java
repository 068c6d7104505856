/*
 * Holds the wheel's ARGB colors, parsed once when the class loads. The leading f0 alpha makes
 * translucentGray slightly see-through, and defaultSelected is the same int as accentBlue.
 */
package com.lorvirio.smartclock.view.wheel;

import android.graphics.Color;

public class WheelColors {

    public static final int lightGray = Color.parseColor("#dddddd");
    public static final int accentBlue = Color.parseColor("#83cde6");
    public static final int translucentGray = Color.parseColor("#f0cfcfcf");
    public static final int dividerGray = Color.parseColor("#b5b5b5");
    public static final int darkGray = Color.parseColor("#666666");
    public static final int defaultSelected = accentBlue;
}
