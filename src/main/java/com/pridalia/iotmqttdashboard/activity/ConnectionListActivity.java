/*
 * Hosts ConnectionListFragment and answers its callbacks by opening the dashboard, the editing
 * screen, or the adding screen with a blank or duplicated connection. On first creation only, it
 * checks the external storage write permission. If the permission is missing, it shows a dialog
 * whose three buttons are handled by separate listener classes, each given this activity. The
 * options menu leads to the log viewer and the info screens.
 */
package com.pridalia.iotmqttdashboard.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.tool.LogViewerActivity;
import com.pridalia.iotmqttdashboard.connections.list.ConnectionListCallback;
import com.pridalia.iotmqttdashboard.connections.list.ConnectionListFragment;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.util.Analytics;

/**
 * Launcher: the list of stored connections.
 */
public class ConnectionListActivity extends AppCompatActivity implements ConnectionListCallback {

    /** Asks for the storage permission when the dialog is confirmed. */
    final StorageRequestLauncher requestLauncher = new StorageRequestLauncher();

    private void showPermissionDialog() {
        // Three choices: fix it, cancel, and a neutral OK. Each is handled by its own listener
        // class constructed with this activity.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.storage_permission_title)
                .setMessage(R.string.msg_info_no_storage_permission)
                .setPositiveButton(R.string.fix_it, new ConnectionListConfirmListener(this))
                .setNegativeButton(R.string.cancel, new ConnectionListCancelListener(this))
                .setNeutralButton(R.string.ok, new ConnectionListDismissListener(this))
                .show();
    }

    @Override
    public void onConnectionSelected(Connection connection) {
        startActivity(DashboardActivity.newIntent(this, connection));
    }

    @Override
    public void onConnectionEdit(Connection connection) {
        startActivity(ConnectionEditingActivity.newIntent(this, connection));
    }

    @Override
    public void onConnectionCopy(Connection selectedConnection) {
        // The adding screen receives the copy made by duplicate, not the selected connection, so
        // the form starts from the copy's values.
        startActivity(ConnectionAddingActivity.newIntent(this, selectedConnection.duplicate()));
    }

    @Override
    public void onAddConnectionButtonClicked(View view) {
        // A fresh Connection gives the adding form its default starting values.
        startActivity(ConnectionAddingActivity.newIntent(this, new Connection()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        // Only on first creation: after a configuration change the fragment manager restores the
        // fragment itself, and the permission dialog is not shown again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_main, ConnectionListFragment.newInstance())
                    .commit();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_log_viewer, 0, R.string.log_viewer);
        menu.add(Menu.NONE, R.id.action_info, 1, R.string.info);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_log_viewer:
                startActivity(new Intent(this, LogViewerActivity.class));
                return true;
            case R.id.action_info:
                startActivity(InfoActivity.newIntent(this, 0));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens are tracked by a fixed name here, unlike the connection screens, which use their
        // class name.
        Analytics.trackScreen(this, "connections");
    }
}
