package com.liulishuo.filedownloader;

/**
 * Stand-in for the file download library's listener base class. The
 * app subclasses it and overrides the callbacks it needs; both run on the main thread and do
 * nothing here.
 */
public class o {

    /**
     * Progress: soFarBytes of totalBytes written. Called only when the size is known (totalBytes
     * greater than 0), each time the whole percentage grows.
     */
    protected void a(a_2 task, int soFarBytes, int totalBytes) {
    }

    /**
     * Completed: the file is in place at the task's target path.
     */
    protected void a(a_2 task) {
    }
}
