/*
 * Shows and manages the subscriptions of the broker connection passed in the arguments. onCreate
 * loads them from SubscriptionRepository, sorted by sequence, into a list shared with the adapter,
 * and starts a 12-second redraw loop on a Handler; the loop skips its redraw while a drag is
 * active. Between onResume and onPause the fragment listens on the live connection and redraws
 * single rows as messages arrive. A long press opens an action mode for copy, edit or delete. Add
 * and edit run in other activities, and their results reload the list and re-subscribe all topics.
 */
package com.pridalia.iotmqttdashboard.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.pridalia.iotmqttdashboard.activity.SubscriptionAddingActivity;
import com.pridalia.iotmqttdashboard.activity.SubscriptionEditingActivity;
import com.pridalia.iotmqttdashboard.activity.SubscriptionHistoryActivity;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.mqtt.ClientListener;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionState;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;
import com.pridalia.iotmqttdashboard.mqtt.StatusMessage;
import com.pridalia.iotmqttdashboard.model.SubscriptionRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.model.pubsub.SequenceComparator;
import com.pridalia.iotmqttdashboard.view.touch.DragSwipeCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment to show subscription list of a broker connection
 */

public class SubscriptionListFragment extends Fragment implements ActionMode.Callback, SubscriptionListener,
        ClientListener {

    /**
     * Request codes must stay compile-time constants because onActivityResult uses them as case
     * labels; copy and add share requestAdd.
     */
    private final int requestAdd = 0;
    private final int requestEdit = 1;
    final int refreshIntervalMillis = 12000; // refresh ui every 12 seconds
    /**
     * This is the same list instance the adapter holds, so it is cleared and refilled in place,
     * never reassigned.
     */
    List<Subscription> subscriptions;
    /**
     * Created in onCreate on the main thread. It runs the refresh loop, row redraws and removals,
     * and onDestroy clears it.
     */
    Handler handler;
    SubscriptionAdapter adapter;
    /**
     * Set when a drag starts and cleared when it ends; RefreshRunnable skips its full redraw while
     * it is set.
     */
    boolean dragging;
    /**
     * Read from the arguments in onCreate and null until then.
     */
    private Connection connection;

    private RecyclerView recyclerView;
    /**
     * Created in onCreateView; onDragStarted needs it to begin a drag.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Non-null only while an action mode is open, which stops a second long press from starting
     * another.
     */
    private ActionMode actionMode;

    public SubscriptionListFragment() {
        subscriptions = new ArrayList<>();
        dragging = false;
    }

    public static SubscriptionListFragment newInstance(Connection connection) {
        SubscriptionListFragment fragment = new SubscriptionListFragment();
        Bundle args = new Bundle();
        // This key must match the one onCreate reads.
        args.putParcelable("connection-object", connection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The runnable reschedules itself, so one call starts a refresh loop that repeats every 12
     * seconds until onDestroy removes it.
     */
    private void scheduleRefresh() {
        handler.postDelayed(new RefreshRunnable(this), refreshIntervalMillis);
    }

    private void loadSubscriptions() {
        // Clearing first makes a reload replace the list instead of appending duplicates; a null
        // query result leaves the list empty.
        subscriptions.clear();

        List subItems = SubscriptionRepository.findByConnectionId(connection.getId());
        if (subItems != null) {
            subscriptions.addAll(subItems);
            // Sorted with SequenceComparator so the rows appear in their stored order.
            Collections.sort(subscriptions, new SequenceComparator());
        }

        // update adapter
        adapter.notifyDataSetChanged();
    }

    private void copySubscription(Subscription subscription) {
        Intent intent = SubscriptionAddingActivity.newIntent(getActivity(), subscription);
        // Copy uses the add request code, so its result reloads the list the same way an add does.
        startActivityForResult(intent, requestAdd);
    }

    private void editSubscription(Subscription subscription) {
        Intent intent = SubscriptionEditingActivity.newIntent(getActivity(), subscription);
        startActivityForResult(intent, requestEdit);
    }

    private void addSubscription() {
        Intent intent = SubscriptionAddingActivity.newIntent(getActivity(), connection.getId());
        startActivityForResult(intent, requestAdd);
    }

    private void confirmDelete(final Subscription subscription) {
        // The dialog names the subscription the same way a row does: its friendly name, or else
        // its topic.
        String title = StringUtils.isNotBlank(subscription.getFriendlyName())
                ? subscription.getFriendlyName() : subscription.getTopic();
        String msg = getActivity().getString(R.string.msg_confirm_delete_subscription, title);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Only one button is set, and the delete runs through DeleteClickListener when it is
        // pressed; dismissing the dialog deletes nothing.
        alert.setMessage(msg)
                .setNegativeButton(R.string.yes, new DeleteClickListener(this, subscription)).show();
    }

    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Actually delete a subscription
     *
     * @param subscription subscription to delete
     */
    final void deleteSubscription(final Subscription subscription) {
        Analytics.trackAction("Delete subscription");

        // The database delete runs first, and the list entry is removed only after it succeeds;
        // that removal is posted to the handler.
        boolean deleted = SubscriptionRepository.deleteSubscription(subscription);
        if (deleted) {
            handler.post(new RemoveSubscriptionRunnable(this, subscription));
        } else {
            // On failure the list is left unchanged and a short snackbar is shown on the list
            // view.
            Snackbar.make(recyclerView, "Cannot delete this subscription. Please try again!", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onDragFinished() {
        dragging = false;
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        dragging = true;
        // The flag is set before the drag starts, so a refresh tick during the drag skips its
        // redraw.
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Status messages and connection state changes need no handling in this list.
     */
    @Override
    public void onStatusMessage(StatusMessage statusMessage) {
    }

    @Override
    public void onConnectionState(ConnectionState newState) {
    }

    @Override
    public void openHistory(Subscription subscription) {
        Intent intent = SubscriptionHistoryActivity.newIntent(getContext(), subscription);
        startActivity(intent);
    }

    /**
     * Incoming messages are matched by buffer key: the pub/sub type name followed directly by the
     * subscription id, with no separator. Only the first match is refreshed, and that refresh is
     * posted to the handler.
     */
    @Override
    public void onMessageReceived(String bufferKey, ReceivedMessage receivedMessage) {
        // find index, update UI
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription s = subscriptions.get(i);
            String id = s.getPubSubType().name() + s.getId();
            // The index i is captured when posting, so the later redraw targets whatever row sits
            // at i by the time it runs.
            if (StringUtils.equalsNullSafe(bufferKey, id)) {
                // found - update UI
                handler.post(new ItemChangedRunnable(this, i));
                break;
            }
        }
    }

    @Override
    public void onSubscriptionLongPressed(Subscription item) {
        // enable action mode
        if (actionMode == null) {
            FragmentActivity activity = getActivity();
            // Action mode starts only from an AppCompatActivity; otherwise the long press just
            // leaves the row selected.
            if (activity instanceof AppCompatActivity) {
                actionMode = ((AppCompatActivity) activity).startSupportActionMode(this);
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // check what user has selected
        switch (menuItem.getItemId()) {
            case R.id.action_copy:
                copySubscription((Subscription) adapter.getSelectedItem());
                break;

            case R.id.action_delete:
                confirmDelete((Subscription) adapter.getSelectedItem());
                break;

            case R.id.action_edit:
                editSubscription((Subscription) adapter.getSelectedItem());
                break;

        }

        // Finishing after the switch matters: ending the mode clears the selection through
        // onDestroyActionMode, so the actions above must read the selected item first.
        finishActionMode();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes reload the list even when the result is a cancel, because resultCode is not
        // checked.
        switch (requestCode) {
            case requestAdd:
            case requestEdit:
                // reload sub items
                loadSubscriptions();

                // re-subscribe to all topics after change
                MqConnection c = getConnectionHandle();
                if (c != null) {
                    // Subscribing again applies added or edited topics to the live connection.
                    c.subscribeAll();
                }

                break;
        }
    }

    private MqConnection getConnectionHandle() {
        // Returns null when no connection argument is set or when ConnectionManager has no
        // connection with that id.
        return connection != null ? ConnectionManager.getInstance().findById(connection.getId()) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Order matters here: the adapter must exist before loadSubscriptions notifies it, and the
        // handler before scheduleRefresh posts to it.
        if (getArguments() != null) {
            connection = getArguments().getParcelable("connection-object");
            adapter = new SubscriptionAdapter(subscriptions, this);
            handler = new Handler();

            // initialize sub items
            loadSubscriptions();

            // schedule fragment UI refresh
            scheduleRefresh();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.connections_action_mode, menu);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The add item is built in code rather than from a menu resource, with order 10, and is
        // always shown as an action.
        MenuItem item = menu.add(Menu.NONE, R.id.action_add_subscription, 10, R.string.add_subscription);
        item.setIcon(R.drawable.ic_add_white_24dp);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subscription_list, container, false);

        recyclerView = v.findViewById(R.id.subscription_list);

        // set adapter
        recyclerView.setAdapter(adapter);

        // set up drag and swipe helper
        ItemTouchHelper.Callback callback = new DragSwipeCallback(adapter);
        // DragSwipeCallback reports moves and the end of a drag to the adapter, which implements
        // ItemMoveListener.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        return v;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing both the selection and the field lets the next long press open a fresh action
        // mode.
        adapter.clearSelection();
        this.actionMode = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == R.id.action_add_subscription) {
            // add subscription
            addSubscription();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();

        // remove fragment as listener on connection
        MqConnection c = getConnectionHandle();
        // Removing the listener on pause pairs with adding it in onResume, so a hidden fragment
        // gets no message callbacks.
        if (c != null) {
            c.removeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop the refresh loop started in onCreate
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returns false because the menu never changes after it is created.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh list to show latest values
        adapter.notifyDataSetChanged();

        // register fragment as listener to changes on connection
        MqConnection c = getConnectionHandle();
        // Registering on resume delivers new messages to onMessageReceived while the fragment is
        // visible.
        if (c != null) {
            c.addListener(this);
        }
    }

}
