/*
 * Two separate static helpers that share no state. requestGet makes a blocking GET and reads the
 * whole response body into memory. isNetworkConnected asks the system connectivity service whether
 * there is a connected active network.
 */
package com.lorvirio.smartclock.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * Applied separately to connecting and to each read, so a slow body can take longer than 15 s
     * in all if every read gets data in time.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Blocking GET; call it off the main thread. Returns the body as UTF-8 text, or null on any
     * error or a status outside 2xx.
     */
    public static String requestGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Sends the request and waits for the status line; an unreachable host throws here and
            // ends in the catch.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                // Copies in 8 KB chunks until read returns -1, so the whole body is held in
                // memory.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // Decoding only after all bytes have arrived keeps a multibyte character split
                // across two chunks intact.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // connection is null only when building the URL or opening the connection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Without a connectivity service or an active network the answer is false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
