/*
 * Static helpers that save, find by owning connection and delete Subscription records through
 * Sugar ORM.
 */
package com.pridalia.iotmqttdashboard.model;

import com.pridalia.iotmqttdashboard.model.entity.Subscription;

import java.util.Collection;
import java.util.List;

public class SubscriptionRepository {

    public static long saveSubscription(Subscription subscription) {
        return subscription.save();
    }

    /**
     * Returns a raw List of rows whose connection_id column matches, with the id passed as text.
     */
    public static List findByConnectionId(long connectionId) {
        return Subscription.find(Subscription.class, "connection_id = ?",
                String.valueOf(connectionId));
    }

    /**
     * Accepts any Collection and saves the items one at a time in iteration order.
     */
    public static void saveAll(Collection<Subscription> subscriptions) {
        for (Subscription subscription : subscriptions) {
            saveSubscription(subscription);
        }
    }

    public static boolean deleteSubscription(Subscription subscription) {
        return subscription.delete();
    }
}
