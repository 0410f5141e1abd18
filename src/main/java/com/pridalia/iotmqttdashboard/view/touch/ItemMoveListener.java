/*
 * Receives drag move steps by adapter position, and the end of a drag.
 */
package com.pridalia.iotmqttdashboard.view.touch;

public interface ItemMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onDragFinished();
}
