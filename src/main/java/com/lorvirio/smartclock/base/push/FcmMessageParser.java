package com.lorvirio.smartclock.base.push;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lorvirio.smartclock.base.application.EventBusHelper;
import com.lorvirio.smartclock.function.bean.FirebasePushExtra;

import java.util.Map;

/**
 * Turns a push message into a FirebasePushExtra and posts it on the event bus.
 */
public class FcmMessageParser {

    /**
     * Data keys map onto the bean's field names (type, icon, link, style, versionCode, title,
     * content), as LauncherActivity maps the same keys from a notification's extras. A message
     * without data posts nothing.
     */
    public static void parseRemoteMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        FirebasePushExtra extra = gson.fromJson(gson.toJson(data), FirebasePushExtra.class);
        EventBusHelper.post(extra);
    }
}
