/*
 * Wraps an org.json object parsed from a publication's or widget's metadata text and offers typed
 * reads with fixed defaults. An instance is a working copy: setValue and setList change only the
 * wrapped object. A caller must store the result of toString back in the entity to keep any
 * change.
 */
package com.pridalia.iotmqttdashboard.util;

import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.model.entity.Widget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the JSON text stored in a publication's or widget's metadata. Empty or invalid
 * text reads as an empty object; a missing key reads as "", 0, false or an empty list.
 */
public class JsonMetadata {

    private JSONObject json;

    private JsonMetadata(String text) {
        try {
            json = new JSONObject(text == null ? "" : text);
        } catch (JSONException e) {
            // Any parse failure, including text that holds a JSON array instead of an object,
            // starts from an empty object, so a later toString replaces the stored text
            // completely.
            json = new JSONObject();
        }
    }

    public static JsonMetadata fromPublication(Publication publication) {
        return new JsonMetadata(publication.getMetadata());
    }

    public static JsonMetadata fromWidget(Widget widget) {
        return new JsonMetadata(widget.getMetadata());
    }

    public String getString(String key) {
        return json.optString(key, "");
    }

    /** Numbers stored as text (seek bar bounds as typed) read as numbers too. */
    public int getInt(String key) {
        return json.optInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key, false);
    }

    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string elements into text, so a number 5 in the array
                // becomes "5".
                list.add(array.optString(i));
            }
        }
        return list;
    }

    public void setValue(String key, Object value) {
        try {
            // put replaces an existing key, and a null value removes the key. A NaN or infinite
            // double makes put throw; that JSONException is rethrown unchecked.
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setList(String key, List<String> list) {
        setValue(key, new JSONArray(list));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
