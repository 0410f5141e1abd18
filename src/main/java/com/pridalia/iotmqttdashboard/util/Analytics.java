/*
 * Turns screen and action events into debug-level Timber lines, which the tree planted by the
 * application hands to Logger.writeLog.
 */
package com.pridalia.iotmqttdashboard.util;

import android.content.Context;

import timber.log.Timber;

/**
 * Screen and action tracking, logged through Timber: no analytics service is served here.
 */
public class Analytics {

    public static void trackScreen(Context context, String name) {
        Timber.d("Screen: %s", name);
    }

    public static void trackAction(String name) {
        Timber.d("Action: %s", name);
    }
}
