package com.dorbetor.base.a;

/**
 * A unit of background work for ThreadHelper: run() calls doInBackground, hands any exception to
 * onFailure and calls release in every case.
 */
public abstract class BaseAsyncTask implements Runnable {

    @Override
    public void run() {
        try {
            doInBackground();
        } catch (Exception e) {
            onFailure(e);
        } finally {
            release();
        }
    }

    protected abstract void doInBackground() throws Exception;

    protected abstract void onFailure(Throwable error);

    /**
     * Frees what doInBackground opened, also after a failure.
     */
    protected abstract void release();
}
