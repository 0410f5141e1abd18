/*
 * Shows the publications of one MQTT connection in a reorderable list and lets the user add, copy,
 * edit and delete them. The connection arrives as a parcelable argument. onCreate builds the
 * adapter and Handler and loads the publications sorted by sequence, so onCreateView, onResume and
 * the other callbacks assume onCreate found arguments. Adding and editing open separate
 * activities, and on their result the list is reloaded and the client resubscribes. While the
 * fragment is resumed it listens to the connection's client and, when a message matches one of its
 * publications, posts a refresh of that row. A long click starts an action mode whose items act on
 * the adapter's selected publication.
 */
package com.pridalia.iotmqttdashboard.publication.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.PublicationAddingActivity;
import com.pridalia.iotmqttdashboard.activity.PublicationEditingActivity;
import com.pridalia.iotmqttdashboard.model.PublicationRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.model.pubsub.SequenceComparator;
import com.pridalia.iotmqttdashboard.mqtt.ClientListener;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionState;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;
import com.pridalia.iotmqttdashboard.mqtt.StatusMessage;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.view.touch.DragSwipeCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class PublicationListFragment extends Fragment
        implements ActionMode.Callback, PublicationActionListener, ClientListener {

    /**
     * Both request codes lead to the same reload in onActivityResult. They are constant values so
     * they can serve as switch case labels.
     */
    private final int requestCodeAdd = 0, requestCodeEdit = 1;

    private Connection connection;

    /**
     * This list is shared with the adapter and the posted runnables. It is cleared and refilled,
     * never replaced, so the adapter's reference stays valid.
     */
    List<Publication> publications = new ArrayList<>();

    PublicationAdapter adapter;

    private RecyclerView recyclerView;

    private ItemTouchHelper itemTouchHelper;

    private ActionMode actionMode;

    /**
     * Runnables posted here run on the thread that created the handler, which is the main thread
     * because onCreate creates it.
     */
    private Handler handler;

    /**
     * Creates a new instance of publication list object.
     *
     * @return The new instance.
     */
    public static PublicationListFragment newInstance(Connection connection) {
        PublicationListFragment fragment = new PublicationListFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putParcelable("connection-object", connection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Add a new publication to list.
     *
     * @param type The type of added publication.
     */
    void addPublication(Publication.Type type) {
        // The new publication is tied to this connection by its id, and its result returns under
        // requestCodeAdd.
        Intent intent = PublicationAddingActivity.newIntent(getActivity(), connection.getId(), type);
        startActivityForResult(intent, requestCodeAdd);
    }

    /**
     * Loads publications.
     */
    private void loadPublications() {
        // The same list is cleared and refilled so the adapter sees the new contents. A null
        // repository result leaves the list empty.
        publications.clear();
        List<Publication> connectionPublications = PublicationRepository.findByConnectionId(connection.getId());
        if (connectionPublications != null) {
            publications.addAll(connectionPublications);
            // SequenceComparator orders the rows by their stored sequence, which is the order
            // saved after a drag.
            Collections.sort(publications, new SequenceComparator());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Gets the connection client instance.
     */
    private MqConnection getConnectionClient() {
        MqConnection result = null;
        if (connection != null) {
            // Returns null when there is no connection, and every caller checks for that.
            result = ConnectionManager.getInstance().findById(connection.getId());
        }
        return result;
    }

    /**
     * Creates a copy of the specified publication.
     *
     * @param sourcePublication The source publication.
     */
    private void copyPublication(Publication sourcePublication) {
        // A copy uses the add request code, so its result reloads the list the same way an add
        // does.
        Intent intent = PublicationAddingActivity.newIntent(getActivity(), sourcePublication);
        startActivityForResult(intent, requestCodeAdd);
    }

    /**
     * Dismisses the opening dialog.
     */
    private void dismissDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        // Only a fragment under this tag that is a DialogFragment is dismissed; anything else is
        // left open.
        Fragment fragment = fragmentManager.findFragmentByTag("com_pridalia_fragment_tag_dialog");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    /**
     * Shows confirm delete dialog.
     */
    private void confirmDelete(Publication publication) {
        // Falls back to the topic when the friendly name is blank.
        String publicationName = StringUtils.isNotBlank(publication.getFriendlyName()) ? publication.getFriendlyName() : publication.getTopic();
        // Only one button is set, and it runs DeleteConfirmListener. Closing the dialog any other
        // way deletes nothing.
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setMessage(getActivity().getString(R.string.msg_confirm_delete_publication, publicationName))
                .setNegativeButton(R.string.yes, new DeleteConfirmListener(this, publication))
                .show();
    }

    /**
     * Show add dialog.
     */
    private void showAddDialog() {
        // Rows are the Publication.Type values in enum order, so TypeSelectListener can map the
        // clicked index straight to a type.
        PublicationTypeAdapter adapter = new PublicationTypeAdapter(getContext());
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(
                        getActivity().getString(R.string.dialog_add_publication_title))
                .setAdapter(adapter, new TypeSelectListener(this))
                .create();
        dialog.show();
    }

    /**
     * Open publication editor.
     */
    private void editPublication(Publication publication) {
        Intent intent = PublicationEditingActivity.newIntent(getContext(), publication);
        startActivityForResult(intent, requestCodeEdit);
    }

    /**
     * Finishes action mode.
     */
    private void finishActionMode() {
        // actionMode is null when no mode is running, because onDestroyActionMode resets it.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Deletes the specified publication.
     *
     * @param publication The publication to be deleted.
     */
    final void deletePublication(Publication publication) {
        Analytics.trackAction("Delete publication");
        // The row leaves the list only after the repository reports success, and the removal runs
        // later on the handler. On failure the list is unchanged and a snackbar reports the error.
        if (PublicationRepository.deletePublication(publication)) {
            handler.post(new RemovePublicationRunnable(this, publication));
        } else {
            Snackbar.make(recyclerView, R.string.msg_error_cannot_delete_publication, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("On activity created - close opening dialog");
        // Closes any dialog still open under the shared tag once the activity exists.
        dismissDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode and data are ignored, so the list reloads after every add or edit, whether or
        // not anything was saved.
        switch (requestCode) {
            case requestCodeAdd:
            case requestCodeEdit:
                loadPublications();
                MqConnection client = getConnectionClient();
                if (client != null) {
                    // Subscriptions are renewed after the reload, since an added or edited
                    // publication may carry a different topic.
                    client.subscribeAll();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // Without arguments the adapter and handler stay null.
        if (args != null) {
            connection = args.getParcelable("connection-object");
            // The adapter gets this fragment as its action listener and the same publications
            // list.
            adapter = new PublicationAdapter(publications, this);
            handler = new Handler();
            loadPublications();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The menu reuses the connections action-mode menu; its items are handled in
        // onActionItemClicked.
        mode.getMenuInflater().inflate(R.menu.connections_action_mode, menu);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item is built in code rather than from a menu resource, and
        // SHOW_AS_ACTION_ALWAYS keeps it in the app bar.
        MenuItem menuItem = menu.add(Menu.NONE, R.id.action_add_publication, 10, R.string.add_publication);
        menuItem.setIcon(R.drawable.ic_add_white_24dp);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publication_list, container, false);
        recyclerView = view.findViewById(R.id.publication_list);
        recyclerView.setAdapter(adapter);

        // DragSwipeCallback passes moves to the adapter as its ItemMoveListener. itemTouchHelper
        // is kept so onStartDrag can begin drags from the handle.
        ItemTouchHelper.Callback callback = new DragSwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the selection leaves no row activated after the mode ends, and nulling
        // actionMode lets a later long click start a new mode.
        adapter.clearSelection();
        actionMode = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_add_publication:
                showAddDialog();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        MqConnection client = getConnectionClient();
        if (client != null) {
            // Paired with addListener in onResume, so messages are handled only while the fragment
            // is resumed.
            client.removeListener(this);
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every row is redrawn on resume, because no row was refreshed from messages while the
        // fragment was paused.
        adapter.notifyDataSetChanged();
        MqConnection client = getConnectionClient();
        if (client != null) {
            client.addListener(this);
        }
    }

    @Override
    public void onOrderChanged() {

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called from the drag handle's down event; ItemTouchHelper then moves the row.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStatusMessage(StatusMessage statusMessage) {
        // Do nothing
    }

    @Override
    public void onConnectionState(ConnectionState state) {
        // Do nothing
    }

    @Override
    public void onPublicationClick(Publication publication) {
        // Do nothing
    }

    @Override
    public void onMessageReceived(String bufferKey, ReceivedMessage message) {
        // Linear scan over the loaded publications.
        for (int i = 0; i < publications.size(); i++) {
            Publication publication = publications.get(i);
            // Buffer keys are the pub/sub type name followed by the publication id, e.g.
            // type Pub with id 42 gives "Pub42". Only the first match is refreshed.
            if (StringUtils.equalsNullSafe(bufferKey, publication.getPubSubType().name() + publication.getId())) {
                // The change is posted so the adapter is notified on the handler's main thread,
                // whichever thread delivered the message.
                handler.post(new ItemChangedRunnable(this, i));
                break;
            }
        }
    }

    @Override
    public void onPublicationLongClick(Publication publication) {
        // Only one action mode runs at a time; a long click during it only changes the selection
        // in the view holder.
        if (actionMode == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof AppCompatActivity) {
                // actionMode stays null when the host is not an AppCompatActivity, so no mode
                // appears.
                actionMode = ((AppCompatActivity) activity).startSupportActionMode(this);
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_copy:
                // All three actions use the adapter's selected publication, which the long click
                // set.
                copyPublication((Publication) adapter.getSelectedItem());
                break;

            case R.id.action_delete:
                confirmDelete((Publication) adapter.getSelectedItem());
                break;

            case R.id.action_edit:
                editPublication((Publication) adapter.getSelectedItem());
                break;
        }
        // The mode finishes after any item, which also clears the selection through
        // onDestroyActionMode.
        finishActionMode();
        return true;
    }
}
