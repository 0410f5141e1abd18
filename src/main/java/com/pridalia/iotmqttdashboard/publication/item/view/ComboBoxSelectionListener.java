/*
 * Selection listener for a combo box item that publishes each user selection through the shared
 * handler. It can be told to ignore the next selection, so programmatic changes made for received
 * messages are not sent back, and it can be re-pointed at another publication when its spinner is
 * rebound.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.View;
import android.widget.AdapterView;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

class ComboBoxSelectionListener implements AdapterView.OnItemSelectedListener {

    private View view;
    private Publication publication;
    /**
     * One-shot flag, set before a programmatic setSelection and cleared by the very next
     * onItemSelected call.
     */
    private boolean selectionSuppressed;

    public ComboBoxSelectionListener(View view, Publication publication) {
        this.view = view;
        this.publication = publication;
    }

    // the next selection is made programmatically and must not be published
    public void suppressNextSelection() {
        this.selectionSuppressed = true;
    }

    public void setPublication(Publication publication) {
        this.publication = publication;
    }

    @Override
    public void onItemSelected(AdapterView parent, View spinnerView, int position, long id) {

        // A suppressed callback only clears the flag, so the following user selection publishes
        // normally.
        if (selectionSuppressed) {
            this.selectionSuppressed = false;
        } else {
            PublicationItemHandler handler = PublicationItemHandlerFactory.getHandler(publication.getType());
            handler.publish(view, publication);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

}
