/*
 * PubSubItem with a settable int sequence that SequenceComparator sorts on.
 */
package com.pridalia.iotmqttdashboard.model.pubsub;

public interface OrderedPubSubItem extends PubSubItem {
    int getSequence();

    void setSequence(int sequence);
}
