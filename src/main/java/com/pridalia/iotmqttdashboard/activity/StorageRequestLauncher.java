/*
 * Requests write access to external storage through the support library; the answer comes back to
 * the given activity's onRequestPermissionsResult with the same request code.
 */
package com.pridalia.iotmqttdashboard.activity;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Asks an activity for the storage permission.
 */
class StorageRequestLauncher {

    void launch(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
