/*
 * Forwards a tap on the add-connection button to the fragment's host callback, doing nothing once
 * the fragment has detached and its callback is null.
 */
package com.pridalia.iotmqttdashboard.connections.list;

import android.view.View;

class AddConnectionClickListener implements View.OnClickListener {
    final ConnectionListFragment fragment;

    AddConnectionClickListener(ConnectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.callback != null) {
            fragment.callback.onAddConnectionButtonClicked(v);
        }
    }
}
