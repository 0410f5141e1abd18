/*
 * Subclasses differ only in which unchecked exception a failed check throws: StorageException for
 * publications and widgets, and ResourceException for subscriptions and connections. Each check
 * returns this so checks can be chained, and the first failure throws and ends the chain. Topic
 * messages come from the application's string resources, so failIfInvalidTopic needs
 * MqttDashboardApp.onCreate to have run.
 */
package com.pridalia.iotmqttdashboard.util;

import com.pridalia.iotmqttdashboard.MqttDashboardApp;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.exception.ResourceException;
import com.pridalia.iotmqttdashboard.exception.StorageException;

import java.util.List;

/**
 * Chained input checks. Each factory picks the unchecked exception that its callers catch, and a
 * failed check throws it with the given message.
 */
public abstract class Validator {

    protected abstract RuntimeException error(String message);

    /** Publication screens and editors catch StorageException. */
    public static Validator forPublications() {
        return new Validator() {
            @Override
            protected RuntimeException error(String message) {
                return new StorageException(message);
            }
        };
    }

    /** Subscription screens catch ResourceException. */
    public static Validator forSubscriptions() {
        return new Validator() {
            @Override
            protected RuntimeException error(String message) {
                return new ResourceException(message);
            }
        };
    }

    public static Validator forConnection() {
        return forSubscriptions();
    }

    public static Validator forWidget() {
        return forPublications();
    }

    public Validator failIfBlank(String text, String message) {
        if (!StringUtils.isNotBlank(text)) {
            throw error(message);
        }
        return this;
    }

    /** Fails unless lower is below value. */
    public Validator failIfLess(int lower, int value, String message) {
        // Equal values fail as well: lower 5 with value 5 throws, while 4 with 5 passes.
        if (lower >= value) {
            throw error(message);
        }
        return this;
    }

    public Validator failIfSizeLess(List list, int min, String message) {
        // A null list fails the same way as one that is too short.
        if (list == null || list.size() < min) {
            throw error(message);
        }
        return this;
    }

    public Validator failIfNotInteger(String text, String message) {
        try {
            // Surrounding whitespace is trimmed, so " 42 " passes. Null text, "4.2" and numbers
            // beyond the int range throw.
            Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            throw error(message);
        }
        return this;
    }

    /**
     * A topic must not be blank. Without wildcards allowed (publishing) '+' and '#' are refused;
     * with them (subscribing) '+' must be a whole level and '#' a whole last level.
     */
    public Validator failIfInvalidTopic(String topic, boolean wildcardsAllowed) {
        MqttDashboardApp app = MqttDashboardApp.getInstance();
        // The blank check runs first, so split below never sees null.
        failIfBlank(topic, app.getString(R.string.msg_err_required_topic));
        // Empty levels are kept and pass the check, because they contain no wildcard; "a//b" and a
        // trailing slash are therefore accepted.
        String[] levels = topic.split("/", -1);
        for (int i = 0; i < levels.length; i++) {
            String level = levels[i];
            // With wildcards, "a/+/b" and "a/#" pass, while "a+/b" and "#/a" fail; without
            // wildcards, any '+' or '#' fails.
            boolean valid = wildcardsAllowed
                    ? (level.equals("+") || !level.contains("+"))
                    && (level.equals("#") ? i == levels.length - 1 : !level.contains("#"))
                    : !level.contains("+") && !level.contains("#");
            if (!valid) {
                throw error(app.getString(R.string.msg_err_invalid_topic));
            }
        }
        return this;
    }
}
