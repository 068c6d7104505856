/*
 * Stand-in for the GL renderer library's DensityManager, which no registry serves. The library
 * adapts the display density for its scenes and resetDensity puts the context's density back;
 * this stand-in never adapts it, so there is nothing to put back and the context is left as it
 * is.
 */
package com.aimar.gl.util;

import android.content.Context;

public class DensityManager {

    public static void resetDensity(Context context) {
    }
}
