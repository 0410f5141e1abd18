/*
 * Dialog button handler that only dismisses the dialog, which then fires any dismiss listener on
 * it, such as the one that finishes the log viewer.
 */
package com.pridalia.iotmqttdashboard.activity.tool;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {
    final LogViewerActivity activity;

    DismissOnClickListener(LogViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
