/*
 * Shared read view of pub/sub items: database id, kind and topic.
 */
package com.pridalia.iotmqttdashboard.model.pubsub;

public interface PubSubItem {
    Long getId();

    PubSubType getPubSubType();
    String getTopic();
}
