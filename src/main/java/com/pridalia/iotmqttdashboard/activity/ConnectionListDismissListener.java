package com.pridalia.iotmqttdashboard.activity;

import android.content.DialogInterface;

/**
 * Dismisses a connection list dialog.
 */
class ConnectionListDismissListener implements DialogInterface.OnClickListener {

    /** Parent activity */
    final ConnectionListActivity activity;


    /**
     * Default constructor.
     *
     * @param activity parent activity
     */
    ConnectionListDismissListener(ConnectionListActivity activity) {
        // Holds the parent activity, though onClick only needs the dialog.
        this.activity = activity;
    }


    /**
     *
     * @see android.content.DialogInterface.OnClickListener#onClick(DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closing the dialog is the only effect of this button.
        dialog.dismiss();
    }
}
