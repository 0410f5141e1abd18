/*
 * Runs on the fragment's handler after a repository delete succeeds. It removes the publication
 * from the shared list by equals() and redraws every row.
 */
package com.pridalia.iotmqttdashboard.publication.list;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

class RemovePublicationRunnable implements Runnable {

    final PublicationListFragment fragment;

    final Publication publication;

    /**
     * Creates a new instance of RemovePublicationRunnable.
     */
    RemovePublicationRunnable(PublicationListFragment fragment, Publication publication) {
        this.fragment = fragment;
        this.publication = publication;
    }

    @Override
    public void run() {
        fragment.publications.remove(publication);
        fragment.adapter.notifyDataSetChanged();
    }
}
