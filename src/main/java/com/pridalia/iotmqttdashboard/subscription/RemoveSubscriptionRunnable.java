/*
 * Posted by the fragment after the database delete succeeds. On the handler's thread it drops the
 * subscription from the shared list and redraws every row.
 */
package com.pridalia.iotmqttdashboard.subscription;

import com.pridalia.iotmqttdashboard.model.entity.Subscription;

class RemoveSubscriptionRunnable implements Runnable {
    final SubscriptionListFragment fragment;
    final Subscription subscription;

    RemoveSubscriptionRunnable(SubscriptionListFragment fragment, Subscription subscription) {
        this.fragment = fragment;
        this.subscription = subscription;
    }

    @Override
    public void run() {
        fragment.subscriptions.remove(subscription);
        fragment.adapter.notifyDataSetChanged();
    }
}
