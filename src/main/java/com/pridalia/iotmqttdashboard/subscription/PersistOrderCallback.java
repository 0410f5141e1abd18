/*
 * Transaction body the adapter runs when a drag ends: whatever adapter.updateSequences returns is
 * saved through SubscriptionRepository inside one Sugar transaction.
 */
package com.pridalia.iotmqttdashboard.subscription;

import com.orm.SugarTransactionHelper;
import com.pridalia.iotmqttdashboard.model.SubscriptionRepository;

import java.util.List;

class PersistOrderCallback implements SugarTransactionHelper.Callback {
    final SubscriptionAdapter adapter;

    PersistOrderCallback(SubscriptionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void manipulateInTransaction() {
        SubscriptionRepository.saveAll((List) adapter.updateSequences());
    }
}
