package com.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * The update prompt: a dialog with the update text that the game can hide again (Unity hideUpdateWin).
 */
public final class UpdateWindow {
    private static Dialog window;

    private UpdateWindow() {
    }

    /** Shows the update prompt over the activity; the button or hideUpdateWindow() closes it. */
    public static void show(Activity activity, String title, String message, String button) {
        hideUpdateWindow();
        window = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (d, which) -> d.dismiss())
                .create();
        window.show();
    }

    public static boolean isShowing() {
        return window != null && window.isShowing();
    }

    public static void hideUpdateWindow() {
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
            }
            window = null;
        }
    }
}
