/*
 * Pairs a status type with a text; equality and the hash both use the two values, and the text may
 * be null.
 */
package com.pridalia.iotmqttdashboard.mqtt;

import com.pridalia.iotmqttdashboard.util.StringUtils;

public class StatusMessage
{
    private StatusType status;
    private String message;

    public StatusMessage(StatusType status, String message) {
        this.status = status;
        this.message = message;
    }

    public StatusType getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof StatusMessage) {
            final StatusMessage other = (StatusMessage) o;
            result = (this.status == other.status) &&
                    StringUtils.equalsNullSafe(this.message, other.message);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: an equal status and text give equal sums, and a null text
        // adds nothing to the status hash.
        return message == null ? status.hashCode() : status.hashCode() + message.hashCode();
    }

    @Override
    public String toString() {
        // A SubscribeOk status with text t prints as "SubscribeOk | t"; a null text prints as
        // null.
        return status + " | " + this.message;
    }
}
