/*
 * Runs inside the Sugar ORM transaction that PublicationAdapter.savePublications starts. It takes
 * the publications returned by the adapter's updateSequences and saves them all within that one
 * transaction.
 */
package com.pridalia.iotmqttdashboard.publication.list;

import com.orm.SugarTransactionHelper;
import com.pridalia.iotmqttdashboard.model.PublicationRepository;

import java.util.List;

class SavePublicationsCallback implements SugarTransactionHelper.Callback {

    final PublicationAdapter adapter;

    /**
     * Creates a new instance of SavePublicationsCallback.
     *
     * @param adapter The publication adapter.
     */
    SavePublicationsCallback(PublicationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void manipulateInTransaction() {
        PublicationRepository.saveAll((List) adapter.updateSequences());
    }
}
