/*
 * Matches topics against subscription filters level by level, and tells whether a topic contains
 * wildcard characters.
 */
package com.pridalia.iotmqttdashboard.util;

/**
 * MQTT topic filter matching: '+' stands for one whole level, '#' for all remaining levels.
 */
public class TopicMatcher {

    public static boolean matches(String filter, String topic) {
        if (filter == null || topic == null) {
            return false;
        }
        // A limit of -1 keeps empty levels, so "a/" has two levels and does not match the filter
        // "a".
        String[] filterLevels = filter.split("/", -1);
        String[] topicLevels = topic.split("/", -1);
        for (int i = 0; i < filterLevels.length; i++) {
            // '#' matches whatever follows, including nothing: "a/#" matches "a", because the loop
            // reaches '#' before the topic runs out.
            if (filterLevels[i].equals("#")) {
                return true;
            }
            if (i >= topicLevels.length
                    || !(filterLevels[i].equals("+") || filterLevels[i].equals(topicLevels[i]))) {
                return false;
            }
        }
        // When the filter runs out, the level counts must be equal, so "a/+" matches "a/b" but not
        // "a/b/c".
        return filterLevels.length == topicLevels.length;
    }

    public static boolean containsWildcard(String topic) {
        return topic != null && (topic.contains("+") || topic.contains("#"));
    }
}
