/*
 * Seek bar item mapping a metadata range from min to max onto progress 0 to max minus min. The
 * user's drag is published as min plus progress through SeekBarChangeListener, and incoming
 * integer payloads within range move the thumb. min and max are re-read from the publication's
 * metadata in each method, so they always match the current publication.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;

public class SeekBarItem extends BasePublicationItem {

    private void configureSeekBar(View view, Publication publication) {
        SeekBar seekBar = view.findViewById(R.id.publication_item_seek_bar);
        JsonMetadata jm = JsonMetadata.fromPublication(publication);
        int minValue = jm.getInt("seek_bar_publish_value_min");
        int maxValue = jm.getInt("seek_bar_publish_value_max");

        // Detached first so the old listener, bound to the previous publication, sees nothing from
        // setMax and never publishes for this one.
        seekBar.setOnSeekBarChangeListener(null);
        // When max is not above min, the bar keeps its previous max and gets no listener.
        if (maxValue > minValue) {
            // Example: min 10 and max 50 give setMax(40); progress 15 then publishes 25.
            seekBar.setMax(maxValue - minValue);
            TextView valueText = view.findViewById(R.id.publication_item_seek_bar_value);
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, view, publication, valueText, minValue));
        }
    }

    @Override
    protected void updateValue(View view, Publication publication, ReceivedMessage message) {
        SeekBar seekBar = view.findViewById(R.id.publication_item_seek_bar);
        JsonMetadata jm = JsonMetadata.fromPublication(publication);
        int minValue = jm.getInt("seek_bar_publish_value_min");
        int maxValue = jm.getInt("seek_bar_publish_value_max");

        try {
            // Payloads that are not integers are ignored through the empty catch, and values
            // outside min to max leave the bar unchanged. Example: min 10, max 50, payload "30"
            // sets progress 20, while "60" does nothing.
            int value = Integer.parseInt(message.getPayload());

            if (value >= minValue && value <= maxValue) {
                int progress = value - minValue;
                // This change is programmatic, so the listener sees fromUser false and does not
                // publish it back.
                seekBar.setProgress(progress);
            }
        } catch (NumberFormatException e) {

        }
    }

    @Override
    protected void bindItem(View view, Publication publication) {
        configureSeekBar(view, publication);
    }

    @Override
    protected void inflateItemLayout(ViewGroup parent) {
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publication_seekbar, parent, true);
    }

    @Override
    public void publish(View view, Publication publication) {
        Analytics.trackAction("Seek bar publish");
        SeekBar seekBar = view.findViewById(R.id.publication_item_seek_bar);
        JsonMetadata jm = JsonMetadata.fromPublication(publication);
        int minValue = jm.getInt("seek_bar_publish_value_min");
        // The value is computed from the bar's current progress at publish time.
        int value = seekBar.getProgress() + minValue;
        publishValue(publication, String.valueOf(value), view);
    }
}
