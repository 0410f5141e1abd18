/*
 * Click listener for the single-button item: it looks up the shared handler for the publication's
 * type and publishes with the stored item view, not the clicked button, as the view argument.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.View;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

class ButtonClickListener implements View.OnClickListener {

    final ButtonItem buttonItem;

    private View view;
    private Publication publication;

    public ButtonClickListener(ButtonItem buttonItem, View view, Publication publication) {
        this.buttonItem = buttonItem;
        this.view = view;
        this.publication = publication;
    }

    @Override
    public void onClick(View v) {
        PublicationItemHandler handler = PublicationItemHandlerFactory.getHandler(publication.getType());
        handler.publish(view, publication);
    }
}
