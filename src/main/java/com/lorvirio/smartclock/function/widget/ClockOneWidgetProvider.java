package com.lorvirio.smartclock.function.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.lorvirio.smartclock.function.clock.RingManager;

/**
 * Home-screen clock widget "clock 1": the dial, the time, the weekday and the date; a tap opens the
 * home screen. RingManager draws it and redraws it every second while the screen is on;
 * this provider tells it when widgets are placed or removed, as the circle widget's does.
 */
public class ClockOneWidgetProvider extends ClockCircleWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Sets the weekday, the date and the tap target at once; the per-second refresh sets them too.
        RingManager.getInstance().updateWidgetClock1Date();
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
