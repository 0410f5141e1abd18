/*
 * Cancel button of the progress dialog: it finishes the publishing activity, whose finish override
 * dismisses the dialog and detaches the connection listener.
 */
package com.pridalia.iotmqttdashboard.activity.widget;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final WidgetPublishActivity activity;

    FinishOnClickListener(WidgetPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
