/*
 * Process-wide singleton that owns two custom notifications, one for a countdown timer and one for
 * an alarm. Each is built once on a channel whose id is the package name, and every notify call
 * then refreshes its text. Tapping the timer body opens HomeActivity and tapping the alarm body
 * opens AlarmPopActivity, each carrying a type extra. The timer's button instead sends a broadcast
 * to the inner receiver, which checks the extra and a per-instance random token, then reposts the
 * type as a NotificationEvent. The constructor reads the application context, so that context must
 * exist before getInstance is first called.
 */
package com.lorvirio.smartclock.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.base.application.GOApplication;
import com.lorvirio.smartclock.function.clock.activity.AlarmPopActivity;
import com.lorvirio.smartclock.function.home.HomeActivity;

import java.util.UUID;

/**
 * @Description: 通知助手
 */
public class NotificationHelper {

    private Context context;
    private NotificationManager notificationManager;
    /**
     * The views and builders are kept, so each notify call only swaps text on the same objects and
     * rebuilds; initNotifications sets them from the constructor.
     */
    private RemoteViews timerView, alarmView;
    private NotificationCompat.Builder timerBuilder, alarmBuilder;
    /**
     * Random for each instance; it rides in every button broadcast, and onReceive drops any
     * broadcast whose token differs.
     */
    private final String receiverToken = UUID.randomUUID().toString();

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private volatile static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if(instance == null) {
            synchronized (NotificationHelper.class) {
                if(instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }

        return instance;
    }

    private NotificationHelper() {
        this.context = GOApplication.getAppContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name, the same id both builders pass; on API 26 and
            // above the channel has to exist before notifications using it are posted.
            NotificationChannel notificationChannel = new NotificationChannel(
                    context.getPackageName(),
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            if(notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        initNotifications();

        // register notification receiver for notification buttons
        NotificationReceiver notificationReceiver = new NotificationReceiver();
        // This receiver stays registered for the singleton's lifetime. Its action string equals
        // the extra key. From API 33 the receiver is marked not exported; the broadcast comes
        // from this app's own notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(notificationReceiver, new IntentFilter("KEY_NOTI_RECEIVER_TYPE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(notificationReceiver, new IntentFilter("KEY_NOTI_RECEIVER_TYPE"));
        }
    }

    private void initNotifications() {
        buildTimerNotification();
        buildAlarmNotification();
    }

    private void buildTimerNotification() {
        timerBuilder = new NotificationCompat.Builder(context, context.getPackageName());
        timerBuilder.setSmallIcon(R.mipmap.ic_launcher);
        timerView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_common);
        // The left icon is decoded to a Bitmap once here and held inside the RemoteViews.
        timerView.setImageViewBitmap(R.id.iv_noti_left, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        timerBuilder.setCustomContentView(timerView);
        timerBuilder.setCustomBigContentView(timerView);

        Intent backIntent = new Intent(context, HomeActivity.class);
        // Extra 10001 travels with the launch of HomeActivity under the same key the button
        // broadcast uses.
        backIntent.putExtra("KEY_NOTI_RECEIVER_TYPE", 10001);
        // Both content intents use request code 0 with FLAG_UPDATE_CURRENT, but they target
        // different activities and so remain separate PendingIntents; an explicit mutability flag
        // is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                backIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        timerBuilder.setContentIntent(pendingIntent);
    }

    private void buildAlarmNotification() {
        alarmBuilder = new NotificationCompat.Builder(context, context.getPackageName());
        alarmBuilder.setSmallIcon(R.mipmap.ic_launcher);
        alarmView = new RemoteViews(context.getPackageName(), R.layout.layout_noti_common);
        alarmView.setImageViewBitmap(R.id.iv_noti_left, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // INVISIBLE hides the stop button in the shared layout but keeps its space.
        alarmView.setViewVisibility(R.id.btn_noti_stop, View.INVISIBLE);
        alarmBuilder.setCustomContentView(alarmView);
        alarmBuilder.setCustomBigContentView(alarmView);

        Intent backIntent = new Intent(context, AlarmPopActivity.class);
        backIntent.putExtra("KEY_NOTI_RECEIVER_TYPE", 30001);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                backIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmBuilder.setContentIntent(pendingIntent);
    }

    /**
     * 倒计时通知
     * @param title 标题
     * @param desc 描述
     * @param buttonText 按钮文字
     * @param type 点击按钮时广播的类型
     */
    public void notifyTimer(String title, String desc, String buttonText, int type) {
        timerView.setTextViewText(R.id.tv_noti_title, title);
        timerView.setTextViewText(R.id.tv_noti_desc, desc);
        timerView.setTextViewText(R.id.btn_noti_stop, buttonText);
        // setWhen stamps each rebuild with the current time.
        timerBuilder.setWhen(System.currentTimeMillis());
        Notification notification = timerBuilder.build();
        // Ongoing plus no-clear keeps the user from swiping or clearing it away; cancelTimerNoti
        // removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // The action string matches the receiver's filter, and setPackage limits delivery to this
        // app.
        Intent intent = new Intent("KEY_NOTI_RECEIVER_TYPE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("KEY_NOTI_RECEIVER_TYPE", type);
        intent.putExtra("KEY_NOTI_RECEIVER_TOKEN", receiverToken);
        // type is also the request code, so each button type gets its own PendingIntent, and a
        // repeat call with the same type updates that one's extras through FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        timerView.setOnClickPendingIntent(R.id.btn_noti_stop, pendingIntent);
        // The fixed id 11111 makes each call replace the same timer notification instead of
        // stacking new ones.
        notificationManager.notify(11111, notification);
    }

    /**
     * 闹钟通知
     * @param title 标题
     * @param desc 描述
     */
    public void notifyAlarm(String title, String desc) {
        alarmView.setTextViewText(R.id.tv_noti_title, title);
        alarmView.setTextViewText(R.id.tv_noti_desc, desc);
        alarmBuilder.setWhen(System.currentTimeMillis());
        Notification notification = alarmBuilder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // 22222 is the alarm's fixed slot, matching cancelAlarmNoti.
        notificationManager.notify(22222, notification);
    }

    public void cancelTimerNoti() {
        notificationManager.cancel(11111);
    }

    public void cancelAlarmNoti() {
        notificationManager.cancel(22222);
    }

    /**
     * Inner and non-static, so onReceive can read the outer instance's receiverToken.
     */
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!intent.hasExtra("KEY_NOTI_RECEIVER_TYPE")) {
                return;
            }
            // A broadcast without this instance's token is dropped; a missing token extra reads as
            // null, which equals also rejects.
            if(!receiverToken.equals(intent.getStringExtra("KEY_NOTI_RECEIVER_TOKEN"))) {
                return;
            }

            // The fallback -1 is returned only when the value under this key is not an int, since
            // hasExtra above already confirmed that the key is present.
            int type = intent.getIntExtra("KEY_NOTI_RECEIVER_TYPE", -1);
            EventBusHelper.post(new NotificationEvent(type));
        }
    }
}
