/*
 * Finishes the log viewer whenever its dialog is dismissed, so every way of leaving the permission
 * dialog ends the screen.
 */
package com.pridalia.iotmqttdashboard.activity.tool;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final LogViewerActivity activity;

    FinishOnDismissListener(LogViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
