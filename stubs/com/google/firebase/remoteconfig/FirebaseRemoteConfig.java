/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig, which no registry serves. fetch()
 * reads the values from the properties file named by the system property
 * firebase.remoteconfig.file (no such property: no values; an unreadable file: a failed task),
 * activateFetched() makes the fetched values the active ones, and getString gives an active
 * value or "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings;
    private Properties fetched;
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized Task<Void> fetch() {
        Properties values = new Properties();
        String file = System.getProperty("firebase.remoteconfig.file");
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                return new Task<>(e);
            }
        }
        fetched = values;
        return new Task<>(null);
    }

    /**
     * False when nothing has been fetched since the last activation.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
