/*
 * Formats an age in milliseconds using the largest unit that fits.
 */
package com.pridalia.iotmqttdashboard.util;

/**
 * Short age text: "12s", "5m", "3h", "2d".
 */
public class TimeAgo {

    public static String format(long ageMillis) {
        // Negative ages clamp to 0s, and each unit truncates: 7199999 ms is 7199 s, shown as "1h".
        long seconds = Math.max(0, ageMillis / 1000);
        if (seconds < 60) {
            return seconds + "s";
        }
        if (seconds < 3600) {
            return seconds / 60 + "m";
        }
        if (seconds < 86400) {
            return seconds / 3600 + "h";
        }
        return seconds / 86400 + "d";
    }
}
