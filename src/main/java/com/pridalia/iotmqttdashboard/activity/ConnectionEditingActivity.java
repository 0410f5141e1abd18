package com.pridalia.iotmqttdashboard.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.detail.ConnectionActivity;
import com.pridalia.iotmqttdashboard.exception.DuplicateValueException;
import com.pridalia.iotmqttdashboard.exception.ResourceException;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.util.Analytics;

/**
 * Connection activity for editing a stored connection.
 */
public class ConnectionEditingActivity extends ConnectionActivity {

    /**
     * @param context the caller's context
     * @param connection connection to be edited
     * @return prepared {@link Intent Intent}
     */
    public static Intent newIntent(Context context, Connection connection) {
        Intent i = new Intent(context, ConnectionEditingActivity.class);
        i.putExtra("connection-object", connection);
        return i;
    }

    @Override
    protected Connection getConnection() {
        return getIntent().getParcelableExtra("connection-object");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem itemSave = menu.add(Menu.NONE, R.id.action_save, 0, R.string.save);
        itemSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            try {
                ConnectionAddingActivity.saveConnection(this, getCurrentConnection());
            } catch (ResourceException | DuplicateValueException e) {
                Snackbar.make(findViewById(R.id.root_view), e.getMessage(), Snackbar.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen(this, "edit-connection");
    }
}
