package com.liulishuo.filedownloader;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the file download library's entry class. Written from
 * the app's calls: setup at application start, and (for the app's DownloadManager) starting a
 * download of a URL to a file. Downloads run on worker threads; their listeners hear progress and
 * completion on the main thread.
 */
public class FileDownloader {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Nothing needs preparing: downloads run in this process with no service behind them.
     */
    public static void setupOnApplicationOnCreate(Application application) {
    }

    /**
     * Starts downloading url (http, https or file) to path and returns the task, which can be
     * cancelled.
     */
    public static a_2 start(String url, String path, o listener) {
        a_2 task = new a_2(url, path, listener);
        EXECUTOR.execute(task);
        return task;
    }
}
