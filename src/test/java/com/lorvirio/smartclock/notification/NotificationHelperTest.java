/*
 * Calls NotificationHelper directly and inspects, through Robolectric's notification manager, what
 * it posts: the timer notification has id 11111 and the alarm one 22222. Each test inflates the
 * notification's RemoteViews to read its texts and fires its content intent to see which activity
 * opens. Each test also cancels the notification at the end and checks that it is gone. The timer
 * test also clicks the stop button and checks that the helper's receiver turns the click into a
 * NotificationEvent carrying the type passed to notifyTimer.
 */
package com.lorvirio.smartclock.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvirio.smartclock.AppTestCase;
import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.clock.activity.AlarmPopActivity;
import com.lorvirio.smartclock.function.home.HomeActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelperTest extends AppTestCase {

    /**
     * Records the type of each NotificationEvent, so a test can compare the whole sequence as one
     * string.
     */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onEvent(NotificationEvent event) {
            types.add(event.type);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Notification posted(int id) {
        // Returns null when nothing with that id is posted, as after a cancel.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static Intent opened(Notification notification) throws Exception {
        // Sending the content intent starts its activity through the application, whose shadow
        // records the start.
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theTimerNotificationPostsAndItsButtonReachesTheTimer() throws Exception {
        Events events = new Events();
        EventBusHelper.register(events);
        // The last argument, 10001, is the type that the stop button later delivers in the event.
        NotificationHelper.getInstance().notifyTimer("00:05:00", "The countdown is ongoing", "Stop", 10001);
        Notification notification = posted(11111);
        // The ongoing flag keeps the timer notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Applying the RemoteViews into a throwaway FrameLayout parent gives real views whose text
        // can be read.
        View view = notification.contentView.apply(app(), new FrameLayout(app()));
        assertEquals("00:05:00", ((TextView) view.findViewById(R.id.tv_noti_title)).getText().toString());
        assertEquals("The countdown is ongoing", ((TextView) view.findViewById(R.id.tv_noti_desc)).getText().toString());
        assertEquals("Stop", ((TextView) view.findViewById(R.id.btn_noti_stop)).getText().toString());
        assertEquals(HomeActivity.class.getName(), opened(notification).getComponent().getClassName());

        view.findViewById(R.id.btn_noti_stop).performClick();
        // The stop click sends a broadcast; idle lets the receiver run and post the event before
        // the check.
        idle();
        assertEquals("[10001]", events.types.toString());
        // A broadcast of the same action without the helper's token is not taken.
        app().sendBroadcast(new Intent("KEY_NOTI_RECEIVER_TYPE").setPackage(app().getPackageName())
                .putExtra("KEY_NOTI_RECEIVER_TYPE", 20001));
        idle();
        // Still one entry: the 20001 sent without the token added nothing.
        assertEquals("[10001]", events.types.toString());

        NotificationHelper.getInstance().cancelTimerNoti();
        assertNull(posted(11111));
    }

    @Test
    public void theAlarmNotificationPostsAndOpensTheRingingScreen() throws Exception {
        NotificationHelper.getInstance().notifyAlarm("Wake", "Alarm is ringing");
        Notification notification = posted(22222);
        View view = notification.contentView.apply(app(), new FrameLayout(app()));
        assertEquals("Wake", ((TextView) view.findViewById(R.id.tv_noti_title)).getText().toString());
        // The alarm notification hides the stop button.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.btn_noti_stop).getVisibility());
        // Tapped while the alarm rings, it brings the ringing screen up; a new one closes at once.
        Intent intent = opened(notification);
        assertEquals(AlarmPopActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(AlarmPopActivity.class, intent).setup().get().isFinishing());

        NotificationHelper.getInstance().cancelAlarmNoti();
        assertNull(posted(22222));
    }
}
