package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the file download library's task handle. One download of
 * a URL to a target file: the bytes go to "<target>.temp", which is renamed to the target once
 * complete. A failed or cancelled download deletes the temp file and reports nothing more.
 */
public class a_2 implements Runnable {

    private static final String TAG = "FileDownloader";

    private static final int TIMEOUT_MS = 15000;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String url;
    private final String path;
    private final o listener;
    private volatile boolean canceled;

    a_2(String url, String path, o listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    /**
     * Stops the download; no callback runs after this returns on the main thread.
     */
    public void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        File target = new File(path);
        File temp = new File(path + ".temp");
        URLConnection connection = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code);
                }
            }
            final int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int soFar = 0;
                int lastPercent = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, count);
                    soFar += count;
                    if (total > 0) {
                        int percent = (int) (soFar * 100L / total);
                        if (percent > lastPercent) {
                            lastPercent = percent;
                            postProgress(soFar, total);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (canceled) {
                temp.delete();
                return;
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
            postCompleted();
        } catch (IOException e) {
            // Unlike FileDownloader, which reports a failed download to its listener's error
            // callback, this stub only logs it.
            Log.w(TAG, "download failed: " + url, e);
            temp.delete();
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    private void postProgress(final int soFar, final int total) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled && listener != null) {
                    listener.a(a_2.this, soFar, total);
                }
            }
        });
    }

    private void postCompleted() {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled && listener != null) {
                    listener.a(a_2.this);
                }
            }
        });
    }
}
