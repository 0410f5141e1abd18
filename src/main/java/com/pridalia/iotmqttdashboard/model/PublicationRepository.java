/*
 * Static helpers that save, find by owning connection and delete Publication records through Sugar
 * ORM.
 */
package com.pridalia.iotmqttdashboard.model;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

import java.util.List;

public class PublicationRepository {

    public static long savePublication(Publication publication) {
        return publication.save();
    }

    /**
     * Returns a raw List of rows whose connection_id column matches, with the id passed as text.
     */
    public static List findByConnectionId(long connectionId) {
        return Publication.find(Publication.class, "connection_id = ?",
                String.valueOf(connectionId));
    }

    /**
     * Saves one at a time; an exception stops the loop with earlier items already saved.
     */
    public static void saveAll(List<Publication> publications) {
        for (Publication publication : publications) {
            savePublication(publication);
        }
    }

    public static boolean deletePublication(Publication publication) {
        return publication.delete();
    }
}
