package com.pridalia.iotmqttdashboard.activity;

import android.content.DialogInterface;

/**
 * Listens to cancel events in a connection list dialog.
 */
class ConnectionListCancelListener implements DialogInterface.OnClickListener {

    /** Parent activity */
    final ConnectionListActivity activity;


    /**
     * Default constructor.
     *
     * @param activity parent activity
     */
    ConnectionListCancelListener(ConnectionListActivity activity) {
        // Holds the parent activity, though onClick only needs the dialog.
        this.activity = activity;
    }


    /**
     *
     * @see android.content.DialogInterface.OnClickListener#onClick(DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling only closes the dialog, with no other change.
        dialog.dismiss();
    }
}
