/*
 * Small string helpers: null-aware equality, a blank test that trims whitespace, and extraction of
 * a value from a JSON payload by a Jayway JsonPath expression.
 */
package com.pridalia.iotmqttdashboard.util;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;

import java.util.Collection;
import java.util.Map;

public class StringUtils {

    public static boolean equalsNullSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /**
     * The value at the JSON path, as text (objects and arrays as JSON). A payload that isn't JSON
     * or a path that finds nothing leaves the payload as it came.
     */
    public static String readJsonPath(String payload, String path) {
        try {
            Object value = JsonPath.read(payload, path);
            // A path that can match many values returns an empty list when it matches nothing, so
            // that case and a null value both fall back to the raw payload.
            if (value == null || (value instanceof Collection && ((Collection) value).isEmpty())) {
                return payload;
            }
            if (value instanceof Map || value instanceof Collection) {
                // Maps and lists are serialised back to JSON by the default provider; for example,
                // $.a on {"a":{"b":1}} gives {"b":1}.
                return Configuration.defaultConfiguration().jsonProvider().toJson(value);
            }
            return String.valueOf(value);
        } catch (RuntimeException e) {
            return payload;
        }
    }
}
