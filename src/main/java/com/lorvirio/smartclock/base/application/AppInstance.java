package com.lorvirio.smartclock.base.application;

import com.lorvirio.smartclock.base.preferences.PreferencesManager;

/**
 * Main-process singleton that holds the application's shared preferences. Created by
 * GOApplication.onCreateForMainProcess before anything reads it.
 */
public class AppInstance {

    private static AppInstance instance;

    private final PreferencesManager sharedPreferencesManager;

    private AppInstance(GOApplication application) {
        this.sharedPreferencesManager = new PreferencesManager(application);
    }

    public static void init(GOApplication application) {
        instance = new AppInstance(application);
    }

    public static AppInstance getInstance() {
        return instance;
    }

    public PreferencesManager getSharedPreferencesManager() {
        return sharedPreferencesManager;
    }

    /**
     * Posts InitDoneEvent, which starts FunctionInitManager's deferred core setup on the main
     * thread. FunctionInitManager must already be registered.
     */
    public void initMainProcessModules() {
        EventBusHelper.post(new InitDoneEvent());
    }
}
