/*
 * Keeps one process-wide registry of live MqConnection objects, keyed by connection key, so a new
 * connection for the same server and client id replaces the old one. When a connection is added,
 * the one it replaces hands over its received messages and is then disconnected. Lookups by stored
 * connection id scan the values, and removal disconnects a connection before dropping its entry.
 */
package com.pridalia.iotmqttdashboard.mqtt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConnectionManager {

    private static ConnectionManager instance;
    private HashMap<String, MqConnection> connections;

    private ConnectionManager() {
        connections = new HashMap<>();
    }

    public static ConnectionManager getInstance() {
        if (null == instance) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Linear scan over every entry; returns null when no connection has this id.
     */
    public MqConnection findById(long id) {
        MqConnection result = null;
        for (MqConnection c : connections.values()) {
            if (c.getConnection().getId() == id) {
                result = c;
                break;
            }
        }
        return result;
    }

    public MqConnection findByKey(String key) {
        return connections.get(key);
    }

    public void add(MqConnection conn) {
        // Must run before put, since put overwrites the entry and the old buffers would be lost.
        closeExisting(conn);
        connections.put(conn.getKey(), conn);
    }

    private void closeExisting(MqConnection conn) {
        MqConnection existing = connections.get(conn.getKey());
        if (existing != null) {
            conn.copyBuffersFrom(existing); // restore old messages
            existing.disconnect();
        }
    }

    public void removeById(long id) {
        Iterator<Map.Entry<String, MqConnection>> it = connections.entrySet().iterator();
        while (it.hasNext()) {
            MqConnection conn = it.next().getValue();
            if (conn != null && conn.getConnection().getId() == id) {
                conn.disconnect();
                it.remove();
                break;
            }
        }
    }
}
