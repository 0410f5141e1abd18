/*
 * Deferred redraw of one row, posted to the fragment's handler when a message for that row's
 * subscription arrives.
 */
package com.pridalia.iotmqttdashboard.subscription;

class ItemChangedRunnable implements Runnable {
    final SubscriptionListFragment fragment;
    final int position;

    ItemChangedRunnable(SubscriptionListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.adapter.notifyItemChanged(position);
    }
}
