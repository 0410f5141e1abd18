/*
 * Button handler for the publish error dialog that only dismisses it; the dialog's own dismiss
 * listener then finishes the publishing activity.
 */
package com.pridalia.iotmqttdashboard.activity.widget;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {
    final WidgetPublishActivity activity;

    DismissOnClickListener(WidgetPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
