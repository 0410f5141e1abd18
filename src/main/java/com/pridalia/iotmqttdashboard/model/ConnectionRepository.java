/*
 * Static Sugar ORM access for Connection records: save, lookup by id with a non-null fallback, and
 * a full listing. Delete first removes the connection's subscriptions, publications and widgets
 * through their repositories, then the connection itself.
 */
package com.pridalia.iotmqttdashboard.model;

import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.model.entity.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnectionRepository {

    public static long saveConnection(Connection connection) {
        return connection.save();
    }

    /**
     * Never returns null: an unknown id yields a new, unsaved Connection, so absence cannot be
     * detected by a null check.
     */
    public static Connection findConnectionById(long id) {
        Connection connection = Connection.findById(Connection.class, id);
        if (connection == null || connection.getId() != id) {
            connection = new Connection();
        }
        return connection;
    }

    public static List<Connection> findAllConnections() {
        List<Connection> connections = new ArrayList<>();
        // Copies the Sugar iterator into a list that callers can size and walk again.
        Iterator<Connection> connectionIterator = Connection.findAll(Connection.class);
        while (connectionIterator.hasNext()) {
            connections.add(connectionIterator.next());
        }
        return connections;
    }

    /**
     * The connection must have an id, since getId() is unboxed into the long parameters below;
     * only the connection's own delete result is returned, and child deletes go unchecked.
     */
    public static boolean deleteConnection(Connection connection) {
        // delete subscriptions
        List<Subscription> subscriptions = SubscriptionRepository
                .findByConnectionId(connection.getId());
        for (Subscription subscription : subscriptions) {
            subscription.delete();
        }

        // delete publications
        List<Publication> publications = PublicationRepository
                .findByConnectionId(connection.getId());
        for (Publication publication : publications) {
            publication.delete();
        }

        // delete widgets
        List<Widget> widgets = WidgetRepository.findByConnectionId(connection.getId());
        for (Widget widget : widgets) {
            widget.delete();
        }

        // Removed last, after every child row that refers to its id.
        return connection.delete();
    }

}
