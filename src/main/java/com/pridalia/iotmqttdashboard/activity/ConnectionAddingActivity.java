/*
 * Fills the inherited ConnectionActivity form from a Connection passed as a parcelable extra and
 * adds a create action. On create or save, getCurrentConnection reads the form back, and
 * ConnectionRepository.saveConnection stores it. Any client that ConnectionManager holds for that
 * id is then removed, and the screen closes. Validation and duplicate failures arrive as
 * exceptions and are shown in a snackbar with their message, which keeps the screen open for
 * correction.
 */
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
import com.pridalia.iotmqttdashboard.model.ConnectionRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.util.Analytics;

/**
 * Connection activity that creates a new connection from a template (blank, or a copy).
 */
public class ConnectionAddingActivity extends ConnectionActivity {

    /**
     * @param context the caller's context
     * @param template connection whose values fill the form
     * @return prepared {@link Intent Intent}
     */
    public static Intent newIntent(Context context, Connection template) {
        Intent i = new Intent(context, ConnectionAddingActivity.class);
        // This key must match the one getConnection reads; the editing subclass writes the same
        // key, so both screens share getConnection.
        i.putExtra("connection-object", template);
        return i;
    }

    @Override
    protected Connection getConnection() {
        return getIntent().getParcelableExtra("connection-object");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem itemCreate = menu.add(Menu.NONE, R.id.action_create, 0, R.string.create);
        itemCreate.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /** Create (or the editing screen's save) validates and stores the form, then closes. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_save comes only from the editing subclass's menu, so both screens share this one
        // save path.
        if (item.getItemId() == R.id.action_create || item.getItemId() == R.id.action_save) {
            try {
                Connection connection = getCurrentConnection();
                // A result of zero or less means nothing was stored, so the screen stays open with
                // a generic error instead of closing.
                if (ConnectionRepository.saveConnection(connection) > 0L) {
                    // An edited connection's live client is dropped, so the next connect uses the saved values.
                    ConnectionManager.getInstance().removeById(connection.getId());
                    finish();
                } else {
                    Snackbar.make(findViewById(R.id.root_view),
                            R.string.msg_err_cannot_save_connection, Snackbar.LENGTH_SHORT).show();
                }
            } catch (ResourceException | DuplicateValueException e) {
                Snackbar.make(findViewById(R.id.root_view), e.getMessage(), Snackbar.LENGTH_LONG).show();
            }
            // Consumed in every outcome, so the superclass never handles these two items.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen(this, getClass().getSimpleName());
    }
}
