/*
 * Contract the list uses for each publication type: createView builds an empty item view,
 * updateView binds or refreshes it for a publication, and publish sends the current widget value.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.View;
import android.view.ViewGroup;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

public interface PublicationItemHandler {
    View createView(ViewGroup parent);

    void updateView(View view, Publication publication);

    void publish(View view, Publication publication);
}
