/*
 * Spinner item whose entries come from the combo_box_items metadata list. A user selection
 * publishes the selected string, while an incoming payload that matches an entry selects it
 * without publishing back. The spinner tag publication_publish_value holds the last published or
 * received value, and publish compares against it. The handler instance is shared by all combo box
 * views, so per-view state lives on the spinner and its listener.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;

import java.util.List;

public class ComboBoxItem extends BasePublicationItem {

    /**
     * Reuses the spinner's selection listener, or creates one, while updating the associated publication.
     *
     * @param view   the view representing a publication item.
     * @param pub    the associated publication.
     * @param spinner the spinner.
     */
    private void bindSpinnerListener(View view, Publication pub, Spinner spinner) {
        // The cast assumes any listener already on the spinner is a ComboBoxSelectionListener set
        // here; reusing it on a recycled view just points it at the new publication.
        ComboBoxSelectionListener listener = (ComboBoxSelectionListener) spinner.getOnItemSelectedListener();

        if (listener == null) {
            listener = new ComboBoxSelectionListener(view, pub);
        } else {
            listener.setPublication(pub);
        }
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Selects the item of a {@link Spinner} that matches the message payload.
     *
     * @param spinner the spinner.
     * @param message the received message.
     */
    private void selectItem(Spinner spinner, ReceivedMessage message) {
        // Synchronizes on the shared handler, so selectItem and setItems are serialized across
        // every combo box view.
        synchronized (this) {
            int totalItems = spinner.getAdapter().getCount();

            for (int i = 0; i < totalItems; i++) {
                Object item = spinner.getAdapter().getItem(i);
                Object payload = message.getPayload();

                if (payload != null && payload.equals(item)) {
                    // although Spinner doesn't have an indexer (position) for each item,
                    // it's possible to retrieve its selected item position by
                    // using the same index in the adapter functions
                    ComboBoxSelectionListener listener = (ComboBoxSelectionListener) spinner.getOnItemSelectedListener();

                    if (listener != null) {
                        // setSelection fires the listener, and the flag makes that callback skip
                        // publishing, so a received value is not echoed back to the broker.
                        listener.suppressNextSelection();
                    }
                    spinner.setSelection(i);
                    // Recording the payload as the published value makes a later publish with the
                    // same selection see no change.
                    setPublishedValue(spinner, message.getPayload());
                }
            }
        }

    }
    private void setPublishedValue(Spinner spinner, Object value) {
        spinner.setTag(R.id.publication_publish_value, value);
    }

    /**
     * A new adapter replaces the entries on every bind, so edited metadata lists take effect.
     */
    private void setItems(Spinner spinner, List items) {
        synchronized (this) {
            ArrayAdapter adapter = new ArrayAdapter(spinner.getContext(),
                    R.layout.support_simple_spinner_dropdown_item, items);
            spinner.setAdapter(adapter);
        }
    }

    @Override
    protected void updateValue(View view, Publication publication, ReceivedMessage message) {
        Spinner spinner = view.findViewById(R.id.publication_item_spinner);
        final Object selectedValue = spinner.getSelectedItem();

        // Skips work when the payload text already equals the selected item. Example: selected
        // "on" with payload "on" does nothing, while payload "off" searches the adapter.
        if (!String.valueOf(message.getPayload()).equals(selectedValue)) {
            selectItem(spinner, message);
        }
    }

    @Override
    protected void bindItem(View view, Publication publication) {
        JsonMetadata jm = JsonMetadata.fromPublication(publication);
        List items = jm.getStringList("combo_box_items");
        Spinner spinner = view.findViewById(R.id.publication_item_spinner);
        // The listener is bound before the adapter is set, so the automatic selection that follows
        // a new adapter reaches publish, where the null tag guard keeps it from sending.
        bindSpinnerListener(view, publication, spinner);
        setItems(spinner, items);
    }

    @Override
    protected void inflateItemLayout(ViewGroup parent) {
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publication_combo_box, parent, true);
    }

    @Override
    public void publish(View view, Publication publication) {
        Spinner spinner = view.findViewById(R.id.publication_item_spinner);
        final Object lastValue = spinner.getTag(R.id.publication_publish_value);
        final Object selectedValue = spinner.getSelectedItem();
        // The tag is updated on every call, so even a call that sends nothing records the current
        // selection.
        setPublishedValue(spinner, selectedValue);

        // Sends only when a previous value was recorded and the selection differs. Example: with
        // no tag, the selection "low" is just recorded; a later pick of "high" sends "high".
        if (lastValue != null && selectedValue != null && !selectedValue.equals(lastValue)) {
            Analytics.trackAction("Combo box publish");
            publishValue(publication, selectedValue.toString(), view);
        }
    }
}
