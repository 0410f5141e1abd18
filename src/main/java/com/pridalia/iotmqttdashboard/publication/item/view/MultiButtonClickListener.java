/*
 * One click listener shared by all buttons of a multi-button item. Each click sends the clicked
 * button's own publish-value tag through the MultiButtons handler's publishValue, with the clicked
 * button as the anchor for any snackbar.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.View;
import android.widget.Button;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.model.entity.Publication;

class MultiButtonClickListener implements Button.OnClickListener {

    final MultiButtonsItem multiButtonsItem;

    private Publication publication;

    public MultiButtonClickListener(MultiButtonsItem buttonItem, Publication publication) {
        this.multiButtonsItem = buttonItem;
        this.publication = publication;
    }

    @Override
    public void onClick(View v) {
        Analytics.trackAction("Multi buttons publish");
        Button button = (Button) v;
        MultiButtonsItem handler = (MultiButtonsItem) PublicationItemHandlerFactory.getHandler(Publication.Type.MultiButtons);
        // The tag is always set in MultiButtonsItem.bindItem before this listener is attached, and
        // it holds the button's label text.
        handler.publishValue(publication, button.getTag(R.id.tag_publish_value).toString(), v);
    }
}
