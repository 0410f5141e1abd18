package com.pridalia.iotmqttdashboard.mqtt;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains messages received for a subscribed topic
 */
public class TopicBuffer {

    /**
     * Grows without limit until clearMessages. getMessages returns this live list.
     */
    private List<ReceivedMessage> messages;
    private String topic;

    /**
     * The pattern may contain MQTT wildcards, and incoming topics are matched against it.
     */
    public TopicBuffer(String topicPattern) {
        messages = new ArrayList<>();
        this.topic = topicPattern;
    }

    public List<ReceivedMessage> getMessages() {
        return messages;
    }

    public void addMessage(ReceivedMessage message) {
        messages.add(message);
    }

    public void clearMessages() {
        messages.clear();
    }

    //for comparison to incoming messages
    /**
     * Topic that was subscribed to on the broker, received messages may have a different topic
     */
    public String getTopic() {
        return topic;
    }
}
