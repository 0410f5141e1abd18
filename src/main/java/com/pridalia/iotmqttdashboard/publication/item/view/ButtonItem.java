/*
 * Button item that publishes a fixed value configured in the publication's JSON metadata. bindItem
 * attaches a click listener and an optional label from metadata. publish reads the value on each
 * click and hands it to publishValue. updateValue is empty, so incoming messages only change the
 * shared last-value text.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;

public class ButtonItem extends BasePublicationItem {
    @Override
    protected void updateValue(View view, Publication publication, ReceivedMessage message) {

    }

    @Override
    protected void bindItem(View view, Publication publication) {
        Button button = view.findViewById(R.id.publication_item_button_publish_btn);
        // A new listener is set on every bind, replacing the earlier one so clicks refer to the
        // current publication.
        button.setOnClickListener(new ButtonClickListener(this, view, publication));
        String buttonText = JsonMetadata.fromPublication(publication).getString("button_text");

        if (!buttonText.isEmpty()) {
            button.setText(buttonText);
        }

    }


    @Override
    protected void inflateItemLayout(ViewGroup parent) {
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publication_button, parent, true);
    }

    @Override
    public void publish(View view, Publication publication) {
        Analytics.trackAction("Button publish");
        JsonMetadata metadata = JsonMetadata.fromPublication(publication);
        // The value is read from the passed publication at click time, not cached at bind time.
        String publishValue = metadata.getString("publish_value");
        publishValue(publication, publishValue, view);

    }
}
