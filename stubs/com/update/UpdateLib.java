/*
 * Stand-in for the update library's UpdateLib, which no registry serves. check() answers that the
 * app is up to date: it shows nothing and only remembers the check. A test's own call to
 * offerUpdate() shows the update prompt for the last check, as the library does when a newer
 * version exists, and the prompt's buttons reach that check's EventCallback.
 */
package com.update;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class UpdateLib {

    private static Build lastCheck;

    public static void check(Build build) {
        lastCheck = build;
    }

    /**
     * Test hook: shows the prompt (Update, Later, Exit) on the last check's context and reports
     * onShowed; null when nothing has been checked yet.
     */
    public static AlertDialog offerUpdate() {
        final Build build = lastCheck;
        if (build == null) {
            return null;
        }
        final EventCallback callback = build.eventCallback;
        AlertDialog dialog = new AlertDialog.Builder(build.context)
                .setTitle("Update available")
                .setMessage("A new version of this app is available.")
                .setPositiveButton("Update", (DialogInterface d, int which) -> {
                    if (callback != null) {
                        callback.onUpdateClicked();
                    }
                })
                .setNegativeButton("Later", (DialogInterface d, int which) -> {
                    if (callback != null) {
                        callback.onLaterClicked();
                    }
                })
                .setNeutralButton("Exit", (DialogInterface d, int which) -> {
                    if (callback != null) {
                        callback.onExitClicked();
                    }
                })
                .create();
        dialog.show();
        if (callback != null) {
            callback.onShowed();
        }
        return dialog;
    }

    public interface EventCallback {

        void onLaterClicked();

        void onExitClicked();

        void onUpdateClicked();

        void onShowed();
    }
}
