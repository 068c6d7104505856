package com.lorvirio.smartclock.base.application;

import android.content.Context;

import com.lorvirio.smartclock.greendao.gen.DaoMaster;
import com.lorvirio.smartclock.greendao.gen.DaoSession;

/**
 * Opens the app's greenDAO database once per process and keeps one session for it.
 */
public class DaoManager {

    private static final String DB_NAME = "smart_clock.db";

    private static DaoManager instance;

    private final DaoSession daoSession;

    private DaoManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Called from GOApplication.onCreate in every process; later calls keep the first instance.
     */
    public static synchronized void initSingleton(Context context) {
        if (instance == null) {
            instance = new DaoManager(context);
        }
    }

    public static DaoManager getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
