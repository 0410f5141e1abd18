/*
 * Kind an item reports through getPubSubType; Publication always reports Pub.
 */
package com.pridalia.iotmqttdashboard.model.pubsub;

public enum PubSubType {
    Pub,
    Sub
}
