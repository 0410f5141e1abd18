/*
 * Dialog click listener that, whichever button it is attached to, asks the log viewer fragment to
 * delete the log of the day it is showing.
 */
package com.pridalia.iotmqttdashboard.logviewer;

import android.content.DialogInterface;

class ClearLogClickListener implements DialogInterface.OnClickListener {
    final LogViewerFragment fragment;

    ClearLogClickListener(LogViewerFragment logViewerFragment) {
        fragment = logViewerFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.clearLog();
    }
}
