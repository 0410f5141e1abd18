/*
 * Dialog button listener that asks the list fragment to delete the one publication captured at
 * construction. It does not look at which button index it receives.
 */
package com.pridalia.iotmqttdashboard.publication.list;

import android.content.DialogInterface;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final PublicationListFragment fragment;

    final Publication publication;

    /**
     * Creates a new instance of DeleteConfirmListener.
     *
     */
    DeleteConfirmListener(PublicationListFragment fragment, Publication publication) {
        this.fragment = fragment;
        this.publication = publication;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deletePublication(publication);
    }
}
