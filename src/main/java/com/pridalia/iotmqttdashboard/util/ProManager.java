/*
 * Keeps one ProManager, created on the first getInstance call, holding a purchased flag that
 * starts false. DashboardActivity shows its ad banner while queryPurchased returns false.
 */
package com.pridalia.iotmqttdashboard.util;

/**
 * Billing stand-in: no billing service is here, so the app answers unpaid. Only a test's own call
 * to setPurchased changes that.
 */
public class ProManager {

    private static ProManager instance;
    private boolean purchased;

    public static ProManager getInstance() {
        if (instance == null) {
            instance = new ProManager();
        }
        return instance;
    }

    public boolean queryPurchased() {
        return purchased;
    }

    /** For tests only. */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
