package com.pridalia.iotmqttdashboard.publication.list;

import android.support.v7.widget.RecyclerView;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

/**
 * Callbacks from the publication list adapter and its rows to the hosting screen. The adapter and
 * its rows check for a null listener before each call.
 */
public interface PublicationActionListener {

    /**
     * Called when drag handling starts.
     *
     * @param viewHolder The view holder.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * Called when order of publications changed.
     */
    void onOrderChanged();

    /**
     * Called when a publication received click event.
     *
     * @param publication The publication received the click event.
     */
    void onPublicationClick(Publication publication);

    /**
     * Called when a publication received long click event.
     *
     * @param publication The publication received the click event.
     */
    void onPublicationLongClick(Publication publication);
}
