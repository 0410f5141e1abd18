package com.pridalia.iotmqttdashboard.activity;

import android.content.DialogInterface;

import com.pridalia.iotmqttdashboard.MqttDashboardApp;

/**
 * Listens to confirm events in a connection list dialog.
 */
class ConnectionListConfirmListener implements DialogInterface.OnClickListener {

    /** Parent activity */
    final ConnectionListActivity activity;


    /**
     * Default constructor.
     *
     * @param activity parent activity
     */
    ConnectionListConfirmListener(ConnectionListActivity activity) {
        // Keeps the parent activity, whose launcher is used on confirm.
        this.activity = activity;
    }


    /**
     *
     * @see android.content.DialogInterface.OnClickListener#onClick(DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the button pressed are ignored. Every confirm click triggers the same
        // launch with the app's storage permission request code.
        activity.requestLauncher.launch(activity, MqttDashboardApp.REQUEST_STORAGE_PERMISSION);
    }
}
