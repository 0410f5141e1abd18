/*
 * Positive button of the storage-permission dialog: it dismisses the dialog, whose dismiss
 * listener finishes the log viewer, then calls MqttDashboardApp.openAppSettings.
 */
package com.pridalia.iotmqttdashboard.activity.tool;

import android.content.DialogInterface;

import com.pridalia.iotmqttdashboard.MqttDashboardApp;

class FixPermissionClickListener implements DialogInterface.OnClickListener {
    final LogViewerActivity activity;

    FixPermissionClickListener(LogViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MqttDashboardApp.openAppSettings();
    }
}
