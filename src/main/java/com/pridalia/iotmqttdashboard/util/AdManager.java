/*
 * Keeps one AdManager, created on the first getInstance call. showAd makes the passed banner view
 * visible, which is how DashboardActivity's banner appears when no purchase is reported.
 */
package com.pridalia.iotmqttdashboard.util;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Shows the ad banner of an unpaid app. The banner is the ad service stand-in of stubs/.
 */
public class AdManager {

    private static AdManager instance;

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void showAd(AdView adView, AdCallback callback) {
        adView.setVisibility(View.VISIBLE);
    }
}
