package com.lorvirio.smartclock.util;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.o;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts file downloads and keeps their tasks so that removeAll can cancel them.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final List<a_2> tasks = new ArrayList<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Downloads url to targetPath; the listener hears progress and completion on the main thread.
     */
    public void download(String url, String targetPath, o listener) {
        a_2 task = FileDownloader.start(url, targetPath, listener);
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /**
     * Cancels every download started here; their listeners hear nothing more.
     */
    public void removeAll() {
        synchronized (tasks) {
            for (a_2 task : tasks) {
                task.cancel();
            }
            tasks.clear();
        }
    }
}
