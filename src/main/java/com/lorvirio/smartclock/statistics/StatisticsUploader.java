/*
 * Sends analytics events to Firebase Analytics, with a bean's operateId as the event name and its
 * six other fields as string parameters.
 */
package com.lorvirio.smartclock.statistics;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.smartclock.base.application.GOApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * @Description: 统计打点
 */
public class StatisticsUploader {

    /**
     * Both fields are set when the class first loads, so the application context must already
     * exist by the first upload.
     */
    private static Context context = GOApplication.getAppContext();
    private static FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

    // 以 operateId 为事件名上传打点数据
    public static void uploadData(StatisticsBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("statistics_object", bean.statisticsObject);
        bundle.putString("entrance", bean.entrance);
        bundle.putString("tab", bean.tab);
        bundle.putString("location", bean.location);
        bundle.putString("relative_object", bean.relativeObject);
        bundle.putString("remark", bean.remark);

        // All six parameters are sent even when empty, since the bean's fields default to empty
        // strings.
        analytics.logEvent(bean.operateId, bundle);
    }

    // 以 operateId 为事件名上传打点数据，其余字段为空
    public static void uploadData(String operateId) {
        // A default bean is built only for its empty-string defaults, so every parameter goes out
        // empty.
        StatisticsBean bean = new StatisticsBean(operateId);

        Bundle bundle = new Bundle();
        bundle.putString("statistics_object", bean.statisticsObject);
        bundle.putString("entrance", bean.entrance);
        bundle.putString("tab", bean.tab);
        bundle.putString("location", bean.location);
        bundle.putString("relative_object", bean.relativeObject);
        bundle.putString("remark", bean.remark);

        analytics.logEvent(bean.operateId, bundle);
    }

}
