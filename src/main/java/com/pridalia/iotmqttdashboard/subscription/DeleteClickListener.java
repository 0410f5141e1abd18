/*
 * Dialog click handler that deletes one subscription through the list fragment. The fragment and
 * the subscription are captured when the confirm dialog is built.
 */
package com.pridalia.iotmqttdashboard.subscription;

import android.content.DialogInterface;

import com.pridalia.iotmqttdashboard.model.entity.Subscription;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final SubscriptionListFragment fragment;
    final Subscription subscription;

    DeleteClickListener(SubscriptionListFragment fragment, Subscription subscription) {
        this.fragment = fragment;
        this.subscription = subscription;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored.
        fragment.deleteSubscription(subscription);
    }
}
