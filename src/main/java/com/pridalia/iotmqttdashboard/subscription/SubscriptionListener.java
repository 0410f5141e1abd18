/*
 * Row and drag events that the adapter and its holders raise; the list fragment implements them to
 * open history, start action mode and track dragging.
 */
package com.pridalia.iotmqttdashboard.subscription;

import android.support.v7.widget.RecyclerView;

import com.pridalia.iotmqttdashboard.model.entity.Subscription;

/**
 * Listener for subscription actions
 */

public interface SubscriptionListener {

    void openHistory(Subscription subscription);

    void onSubscriptionLongPressed(Subscription item);

    void onDragFinished();

    void onDragStarted(RecyclerView.ViewHolder viewHolder);

}
