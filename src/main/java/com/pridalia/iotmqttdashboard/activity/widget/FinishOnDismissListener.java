/*
 * Finishes the publishing activity whenever its error dialog is dismissed, whether by the OK
 * button or any other way.
 */
package com.pridalia.iotmqttdashboard.activity.widget;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final WidgetPublishActivity activity;

    FinishOnDismissListener(WidgetPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
