/*
 * Uploads one StatisticsBean with every field set. It then checks the last event FirebaseAnalytics
 * logged: the event name and each field must have come through.
 */
package com.lorvirio.smartclock.statistics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorvirio.smartclock.AppTestCase;

import org.junit.Test;

import java.util.List;

public class StatisticsUploaderTest extends AppTestCase {

    @Test
    public void uploadDataSendsTheEventWithItsFields() {
        StatisticsBean bean = new StatisticsBean("timer_click_start_time");
        bean.statisticsObject = "60000";
        bean.entrance = "home";
        bean.tab = "timer";
        bean.location = "wheel";
        bean.relativeObject = "alarm";
        bean.remark = "first";
        StatisticsUploader.uploadData(bean);

        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getLoggedEvents();
        // Takes the last logged event, so anything logged before this test does not matter.
        FirebaseAnalytics.LoggedEvent event = events.get(events.size() - 1);
        assertEquals("timer_click_start_time", event.name);
        Bundle params = event.params;
        // Each camelCase field goes out under a snake_case key; relativeObject, for one, becomes
        // relative_object.
        assertEquals("60000", params.getString("statistics_object"));
        assertEquals("home", params.getString("entrance"));
        assertEquals("timer", params.getString("tab"));
        assertEquals("wheel", params.getString("location"));
        assertEquals("alarm", params.getString("relative_object"));
        assertEquals("first", params.getString("remark"));
    }
}
