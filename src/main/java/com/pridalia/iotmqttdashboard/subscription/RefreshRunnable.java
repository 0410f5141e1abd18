package com.pridalia.iotmqttdashboard.subscription;

class RefreshRunnable implements Runnable {
    final SubscriptionListFragment fragment;

    RefreshRunnable(SubscriptionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The full refresh is skipped during a drag, but the reschedule still happens. The loop
        // stops only when the fragment's onDestroy removes it.
        if (!fragment.dragging) {
            fragment.adapter.notifyDataSetChanged();
        }
        // reschedule refresh
        fragment.handler.postDelayed(this, fragment.refreshIntervalMillis);
    }
}
