/*
 * Multi-button item that builds one button per entry of the multi_buttons_items metadata list,
 * each publishing its own text. Clicks go straight to publishValue through
 * MultiButtonClickListener, so publish and updateValue are empty and incoming messages only change
 * the shared last-value text.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;
import com.wefika.flowlayout.FlowLayout;

import java.util.List;

public class MultiButtonsItem extends BasePublicationItem {
    @Override
    protected void updateValue(View view, Publication publication, ReceivedMessage message) {

    }

    @Override
    protected void bindItem(View view, Publication publication) {
        FlowLayout buttonsContainer = view.findViewById(R.id.publication_item_multi_buttons_container);
        JsonMetadata jm = JsonMetadata.fromPublication(publication);
        List<String> items = jm.getStringList("multi_buttons_items");
        // Clears buttons from an earlier bind, so rebinding a recycled view does not duplicate
        // them.
        buttonsContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(buttonsContainer.getContext());
        // A single listener serves every button, because each button carries its value in its own
        // tag.
        MultiButtonClickListener listener = new MultiButtonClickListener(this, publication);

        for (String item : items) {
            // attachToRoot is false so the container's layout params apply, and addView below
            // attaches the button.
            Button button = (Button) inflater.inflate(R.layout.button, buttonsContainer, false);
            button.setText(item);
            button.setTag(R.id.tag_publish_value, item);
            button.setOnClickListener(listener);
            buttonsContainer.addView(button);
        }
    }

    @Override
    protected void inflateItemLayout(ViewGroup parent) {
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publication_multi_buttons, parent, true);
    }

    @Override
    public void publish(View view, Publication publication) {
    }
}
