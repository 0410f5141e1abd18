package com.pridalia.iotmqttdashboard.activity;

import android.content.DialogInterface;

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
        // launch with the fixed value 1023.
        activity.requestLauncher.launch(activity, 1023);
    }
}
