/*
 * Mutable holder for one log record, filled by Logger.readLog; acknowledged starts false and only
 * setAcknowledged changes it.
 */
package com.pridalia.iotmqttdashboard.logging;

public class LogEntry {

    /**
     * When built by readLog, either android.util.Log.WARN or Log.ERROR.
     */
    private int level;
    private String message;
    /**
     * All lines after the header, joined with newline characters; empty when the header has none.
     */
    private String details;
    /**
     * Last detail line not starting with a tab, or null if there is none.
     */
    private String summary;
    private String time;
    private boolean acknowledged = false;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
