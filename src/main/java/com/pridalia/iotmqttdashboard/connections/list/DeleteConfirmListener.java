/*
 * Links the delete confirmation dialog to the fragment: pressing its button deletes the connection
 * captured when the dialog was built.
 */
package com.pridalia.iotmqttdashboard.connections.list;

import android.content.DialogInterface;

import com.pridalia.iotmqttdashboard.model.entity.Connection;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ConnectionListFragment fragment;
    final Connection connection;

    DeleteConfirmListener(ConnectionListFragment fragment, Connection connection) {
        this.fragment = fragment;
        this.connection = connection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored; this listener is attached only to the dialog's
        // single button.
        fragment.deleteConnection(connection);
    }
}
