/*
 * Drives the connection list, adding, editing and copying screens through Robolectric and checks
 * both the views and the records saved through ConnectionRepository and the entity classes. Each
 * test stores its connections first, so the list shows them in the order they were saved, then
 * reaches the other screens by clicks or action-mode items and builds each started activity with
 * next. Tests that need the broker bind the MqttService first; most grant storage first, while two
 * leave it out to reach the permission paths.
 */
package com.pridalia.iotmqttdashboard.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.pridalia.iotmqttdashboard.Host;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.connections.list.ConnectionListFragment;
import com.pridalia.iotmqttdashboard.model.ConnectionRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's connection list and the connection screens. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest extends Host {

    private ConnectionListActivity launcher() {
        // Each call builds a new activity; setup runs it through resume, so the list has loaded
        // its rows.
        return Robolectric.buildActivity(ConnectionListActivity.class).setup().get();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.connection_list);
        // getChildAt indexes the children laid out on screen; with only a few rows this matches
        // the adapter position.
        return list.getChildAt(position);
    }

    private static ConnectionListFragment listFragment(ConnectionListActivity activity) {
        return (ConnectionListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_main);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void listShowsStoredConnectionsWithOnlineDotOfConnectedOne() throws Exception {
        grantStorage();
        bindMqttService();
        Connection offline = storedConnection("offline");
        // Only the second connection goes online; the first stays stored only, so the two rows
        // differ in their online dot.
        final MqConnection live = MqConnection.create(storedConnection("online"));
        live.connect();
        await("connected", live::isConnected);

        ConnectionListActivity activity = launcher();
        // Rows follow save order: offline first, online second.
        View first = row(activity, 0), second = row(activity, 1);
        assertEquals(offline.getClientId(), ((android.widget.TextView) first.findViewById(R.id.connection_item_display_name)).getText().toString());
        // The info line shows server and port as "server:port".
        assertEquals("127.0.0.1:" + brokerPort(), ((android.widget.TextView) first.findViewById(R.id.connection_item_info)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.connection_item_online).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.connection_item_online).getVisibility());
    }

    @Test
    public void addValidatesEachFieldThenSavesAndListsOnReturn() throws Exception {
        grantStorage();
        Connection existing = storedConnection("taken");
        ConnectionListActivity list = Robolectric.buildActivity(ConnectionListActivity.class).setup().get();
        list.findViewById(R.id.btn_add_connection).performClick();
        ConnectionAddingActivity add = next(list, ConnectionAddingActivity.class);

        // Each case is client id, server, port and the expected snackbar text; exactly one field
        // is wrong per case, and the second case reuses the client id already stored.
        String[][] cases = {
                {"", "srv", "1883", add.getString(R.string.msg_err_required_client_id)},
                {existing.getClientId(), "srv", "1883", add.getString(R.string.msg_err_duplicate_client_id)},
                {"fresh", "", "1883", add.getString(R.string.msg_err_required_server)},
                {"fresh", "srv", "", add.getString(R.string.msg_err_required_port)},
        };
        for (String[] c : cases) {
            type(add, R.id.connection_client_id, c[0]);
            type(add, R.id.connection_server, c[1]);
            type(add, R.id.connection_port, c[2]);
            shadowOf(add).clickMenuItem(R.id.action_create);
            assertEquals(c[3], snackbar(add));
            // A failed validation leaves the screen open.
            assertFalse(add.isFinishing());
        }
        // After the last case the client id "fresh" and server "srv" are still typed in, so only
        // the port needs restoring.
        type(add, R.id.connection_port, "1883");
        shadowOf(add).clickMenuItem(R.id.action_create);
        assertTrue(add.isFinishing());

        Robolectric.buildActivity(ConnectionListActivity.class).setup();
        // The stored "taken" connection plus the new "fresh" one.
        assertEquals(2, ConnectionRepository.findAllConnections().size());
        ConnectionListActivity again = launcher();
        // A new launcher reloads from storage; "fresh" is second because it was saved last.
        assertEquals("fresh", ((android.widget.TextView) row(again, 1).findViewById(R.id.connection_item_display_name)).getText().toString());
    }

    @Test
    public void editAndCopyThroughTheActionMode() throws Exception {
        grantStorage();
        Connection stored = storedConnection("orig");
        MqConnection opened = MqConnection.create(stored);
        ConnectionListActivity list = launcher();

        // The long click starts the action mode on row 0; the item is then fed straight to the
        // fragment with a null mode.
        assertTrue(row(list, 0).performLongClick());
        listFragment(list).onActionItemClicked(null, new RoboMenuItem(R.id.action_edit));
        ConnectionEditingActivity edit = next(list, ConnectionEditingActivity.class);
        type(edit, R.id.connection_server, "broker.local");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());
        assertEquals("broker.local", ConnectionRepository.findConnectionById(stored.getId()).getServer());
        // Saving an edit removes the already opened MqConnection from ConnectionManager by its
        // key.
        assertNull("the next connect builds from the saved values", ConnectionManager.getInstance().findByKey(opened.getKey()));

        assertTrue(row(list, 0).performLongClick());
        listFragment(list).onActionItemClicked(null, new RoboMenuItem(R.id.action_copy));
        ConnectionAddingActivity copy = next(list, ConnectionAddingActivity.class);
        // The copy opens the adding screen prefilled, with "Copy of " before the client id.
        assertEquals("Copy of " + stored.getClientId(),
                ((EditText) copy.findViewById(R.id.connection_client_id)).getText().toString());
        // Created without changes: the prefixed client id differs from the stored one, so the
        // duplicate check passes.
        shadowOf(copy).clickMenuItem(R.id.action_create);
        assertTrue(copy.isFinishing());
        List<Connection> all = ConnectionRepository.findAllConnections();
        assertEquals(2, all.size());
        // The copy carries the edited server, showing it was made from the saved values.
        assertEquals("broker.local", all.get(1).getServer());

        Connection far = new Connection();
        // An explicit id of 1000 is saved and then loaded as a separate object, to check that
        // equality follows the id.
        far.setId(1000L);
        far.save();
        assertEquals("same id, loaded apart", far, ConnectionRepository.findConnectionById(1000L));
        assertNotEquals("unsaved ones are equal only to themselves", new Connection(), new Connection());
    }

    @Test
    public void deleteAfterConfirmRemovesItsItemsAndLiveConnection() throws Exception {
        grantStorage();
        Connection doomed = storedConnection("doomed");
        Connection kept = storedConnection("kept");
        // Each connection gets one subscription, publication and widget, so the test can check
        // that deleting removes only the doomed connection's items.
        for (Connection c : new Connection[]{doomed, kept}) {
            Subscription s = new Subscription();
            s.setConnectionId(c.getId());
            s.setTopic("t");
            s.save();
            Publication p = new Publication();
            p.setConnectionId(c.getId());
            p.setType(Publication.Type.Text);
            p.save();
            Widget w = new Widget(Widget.Type.Button);
            w.setConnectionId(c.getId());
            w.save();
        }
        MqConnection live = MqConnection.create(doomed);
        ConnectionListActivity list = launcher();

        assertTrue(row(list, 0).performLongClick());
        listFragment(list).onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        // In this confirmation dialog the negative button is the one that confirms the deletion.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);

        assertEquals(1, ((RecyclerView) list.findViewById(R.id.connection_list)).getAdapter().getItemCount());
        // Every table goes from two rows to one.
        assertEquals(1, Connection.count(Connection.class));
        assertEquals(1, Subscription.count(Subscription.class));
        assertEquals(1, Publication.count(Publication.class));
        assertEquals(1, Widget.count(Widget.class));
        // The remaining subscription belongs to the kept connection.
        assertEquals(kept.getId().longValue(), Subscription.listAll(Subscription.class).get(0).getConnectionId());
        assertNull(ConnectionManager.getInstance().findByKey(live.getKey()));
    }

    @Test
    public void sslKeyFieldPicksOnlyBksFilesAndClears() throws Exception {
        grantStorage();
        File dir = new File(Environment.getExternalStorageDirectory(), "keys");
        dir.mkdirs();
        // One .BKS file with an upper-case extension and one .pem file: the picker must offer only
        // the first.
        File key = new File(dir, "client.BKS");
        key.createNewFile();
        new File(dir, "client.pem").createNewFile();
        ConnectionAddingActivity add = Robolectric.buildActivity(ConnectionAddingActivity.class,
                ConnectionAddingActivity.newIntent(RuntimeEnvironment.getApplication(), new Connection())).setup().get();
        EditText keyField = add.findViewById(R.id.connection_ssl_key);
        // The key field stays disabled until the SSL checkbox is checked.
        assertFalse(keyField.isEnabled());
        ((CheckBox) add.findViewById(R.id.connection_ssl)).setChecked(true);
        assertTrue(keyField.isEnabled());

        keyField.performClick();
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        // Built from the request's own intent, so the picker gets the options the app passed to
        // it.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        ListView files = picker.getListView();
        // Exactly one entry is listed, so client.pem is not offered.
        assertEquals(1, files.getAdapter().getCount());
        shadowOf(files).performItemClick(0);
        // The picker's result is delivered to the adding screen by hand through the shadow, then
        // the field is expected to show the chosen file's absolute path.
        shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(key.getAbsolutePath(), keyField.getText().toString());

        add.findViewById(R.id.connection_ssl_key_clear).performClick();
        assertEquals("", keyField.getText().toString());
    }

    @Test
    public void sslKeyFieldWithoutPermissionOffersToFixIt() {
        // No grantStorage here, so the app sees the storage permission as missing.
        ConnectionAddingActivity add = Robolectric.buildActivity(ConnectionAddingActivity.class,
                ConnectionAddingActivity.newIntent(RuntimeEnvironment.getApplication(), new Connection())).setup().get();
        ((CheckBox) add.findViewById(R.id.connection_ssl)).setChecked(true);
        add.findViewById(R.id.connection_ssl_key).performClick();
        assertEquals(add.getString(R.string.msg_info_no_storage_permission), snackbar(add));
        // No picker is started without the permission.
        assertNull(shadowOf(add).getNextStartedActivity());
        // The snackbar's action is what requests the permission.
        add.findViewById(R.id.snackbar_action).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void launcherAsksForStoragePermissionOnConfirmOnly() {
        // Without the storage permission the launcher shows its explanatory dialog at once.
        ConnectionListActivity activity = launcher();
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialog.isShowing());
        // The negative and neutral buttons only dismiss; neither requests the permission.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The same dialog is shown again so the next button can be tried.
        dialog.show();
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        dialog.show();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The request carries this request code and names the storage permission.
        assertEquals(1023, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        grantStorage();
        // With the permission granted, the new launcher shows no dialog, so the latest dialog is
        // still the old one.
        launcher();
        assertTrue(dialog == latestDialog());
    }
}
