/*
 * Click listener for the color picker button: it resolves the shared handler for the publication's
 * type and calls publish with the stored item view, which opens the color dialog rather than
 * sending anything directly.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.View;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

class ColorPickerButtonListener implements View.OnClickListener {

    final ColorPickerItem colorPickerItem;

    private View view;
    private Publication publication;

    public ColorPickerButtonListener(ColorPickerItem colorPickerItem, View view, Publication publication) {
        this.colorPickerItem = colorPickerItem;
        this.view = view;
        this.publication = publication;
    }

    @Override
    public void onClick(View v) {
        PublicationItemHandler handler = PublicationItemHandlerFactory.getHandler(publication.getType());
        handler.publish(view, publication);
    }
}
