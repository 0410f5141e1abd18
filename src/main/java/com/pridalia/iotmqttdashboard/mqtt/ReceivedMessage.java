/*
 * Stores one payload with its concrete topic and the time it was created. The payload can be
 * replaced later, as onMessage does for JSON conversion, and the age is measured from that
 * creation time.
 */
package com.pridalia.iotmqttdashboard.mqtt;

/**
 * Metadata of a message received from a broker
 */
public class ReceivedMessage {

    private long timestamp;
    private String topic;
    private String payload;

    public ReceivedMessage(String payload, String topic) {
        this.timestamp = System.currentTimeMillis();
        this.payload = payload;
        this.topic = topic;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public long getAgeMillis() {
        return System.currentTimeMillis() - timestamp;
    }

    public String getPayload() {
        return payload;
    }

    public String getTopic() {
        return topic;
    }
}
