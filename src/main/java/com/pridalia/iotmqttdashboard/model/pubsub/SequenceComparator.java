/*
 * Orders items by ascending sequence, breaking ties by id, with null ids sorting first.
 */
package com.pridalia.iotmqttdashboard.model.pubsub;

import java.util.Comparator;

public class SequenceComparator implements Comparator {

    public int compareItems(OrderedPubSubItem lhs, OrderedPubSubItem rhs) {
        if (lhs.getSequence() == rhs.getSequence()) {
            Long id1 = lhs.getId();
            Long id2 = rhs.getId();
            if (id1 == id2) {
                return 0;
            }
            else if (id1 == null || id2 == null) {
                if (id1 == null) {
                    return -1;
                }
                return 1;
            }
            // Example: equal sequences with ids 7 and 4 give 3, so id 4 sorts first.
            return (int) (id1.longValue() - id2.longValue());
        }
        // Example: sequences 2 and 5 give -3, so the item with sequence 2 comes first.
        return lhs.getSequence() - rhs.getSequence();
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments are cast, so an object that is not an OrderedPubSubItem throws
        // ClassCastException.
        return compareItems((OrderedPubSubItem) lhs, (OrderedPubSubItem) rhs);
    }
}
