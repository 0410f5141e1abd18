/*
 * Lists stored connections and lets a long press open an action mode to delete, edit or copy the
 * selected one. The connection list is loaded in onAttach, wrapped by the adapter in onCreateView
 * and refilled in place on every onResume, so the adapter keeps seeing the same list object. Taps
 * and action choices go to the host activity through a ConnectionListCallback, which must be
 * attached before the view is used. Deleting goes through a confirmation dialog and
 * DeleteConfirmListener back into deleteConnection.
 */
package com.pridalia.iotmqttdashboard.connections.list;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.model.ConnectionRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;

import java.util.List;

public class ConnectionListFragment extends Fragment implements ActionMode.Callback, ConnectionItemListener {
    ConnectionListCallback callback;
    private ConnectionAdapter adapter;
    private List<Connection> connections;
    private ActionMode actionMode;

    public static ConnectionListFragment newInstance() {
        return new ConnectionListFragment();
    }

    public ConnectionListFragment() {
    }

    /**
     * Finishing triggers onDestroyActionMode, which clears the selection and resets actionMode to
     * null.
     */
    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * The dialog's only button, labelled yes, runs deleteConnection through DeleteConfirmListener;
     * dismissing it deletes nothing.
     */
    private void confirmDelete(final Connection connection) {
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setMessage(getActivity().getString(R.string.msg_confirm_delete_connection, connection.getClientId()))
                .setNegativeButton(R.string.yes, new DeleteConfirmListener(this, connection))
                .show();
    }

    final void deleteConnection(Connection connection) {
        Analytics.trackAction("Delete connection");
        // Only a successful repository delete also drops the live MQTT connection and the list
        // row; on failure the list stays as it was and a snackbar reports it.
        if (ConnectionRepository.deleteConnection(connection)) {
            ConnectionManager.getInstance().removeById(connection.getId());
            // The list is the adapter's own, so this removal plus the notify below updates the
            // screen.
            connections.remove(connection);
            adapter.notifyDataSetChanged();
        } else {
            Snackbar.make(getView(), R.string.msg_err_cannot_delete_connection, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(Connection connection) {
        // A plain tap ends any open action mode before the host opens the connection.
        finishActionMode();
        if (callback != null) {
            callback.onConnectionSelected(connection);
        }
    }

    @Override
    public void onItemLongClicked(Connection connection) {
        // Only one action mode is started; further long presses just move the selection, which the
        // holder has already updated.
        if (actionMode == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof AppCompatActivity) {
                actionMode = ((AppCompatActivity) activity).startSupportActionMode(this);
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.connections_action_mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // False tells the framework the menu needs no change after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                // The selection is read before finishActionMode below, because finishing clears it
                // and getSelectedConnection would then return null.
                confirmDelete(adapter.getSelectedConnection());
                break;
            case R.id.action_edit:
                if (callback != null) {
                    callback.onConnectionEdit(adapter.getSelectedConnection());
                }
                break;
            case R.id.action_copy:
                if (callback != null) {
                    callback.onConnectionCopy(adapter.getSelectedConnection());
                }
                break;
        }
        finishActionMode();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        adapter.clearSelection();
        this.actionMode = null;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loaded here so the list exists before onCreateView hands it to the adapter.
        connections = ConnectionRepository.findAllConnections();
        if (context instanceof ConnectionListCallback) {
            callback = (ConnectionListCallback) context;
        } else {
            // Attaching to a host without the callback fails at once instead of failing later on a
            // tap.
            throw new RuntimeException(context.toString() + " must implement ConnectionListCallback");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Listeners check for null, so taps after detaching are ignored.
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connection_list, container, false);
        View list = view.findViewById(R.id.connection_list);
        if (list instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) list;
            adapter = new ConnectionAdapter(connections, this);
            recyclerView.setAdapter(adapter);
        }

        view.findViewById(R.id.btn_add_connection).setOnClickListener(new AddConnectionClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared and refilled rather than replaced, so the adapter's reference to this list stays
        // valid.
        connections.clear();
        connections.addAll(ConnectionRepository.findAllConnections());
        adapter.notifyDataSetChanged();
    }
}
