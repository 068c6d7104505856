package com.lorvirio.smartclock.function.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.lorvirio.smartclock.function.clock.RingManager;

/**
 * Home-screen clock widget "clock 1": the dial, the time, the weekday and the date; a tap opens the
 * home screen. RingManager draws it and redraws it every second while the screen is on;
 * this provider tells it when widgets are placed or removed.
 */
public class ClockOneWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        RingManager ringManager = RingManager.getInstance();
        ringManager.updateTurnOnWidget();
        // Sets the weekday, the date and the tap target, which the per-second refresh leaves alone.
        ringManager.updateWidgetClock1Date();
        ringManager.updateWidget();
        ringManager.runWidgetThread();
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // With no widget left the refresh thread ends.
        RingManager.getInstance().updateTurnOnWidget();
    }
}
