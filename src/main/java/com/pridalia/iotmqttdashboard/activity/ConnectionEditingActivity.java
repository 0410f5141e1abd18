/*
 * Reuses the adding screen for a stored connection. The same extra key carries the connection, so
 * getConnection and the save path are inherited, and only the menu differs by offering save
 * instead of create. Because the inherited handler accepts action_save, saving goes through
 * ConnectionRepository.saveConnection and drops any live client for that id.
 */
package com.pridalia.iotmqttdashboard.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Connection;

/**
 * Connection activity for editing a stored connection: the adding screen with a save action.
 */
public class ConnectionEditingActivity extends ConnectionAddingActivity {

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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem itemSave = menu.add(Menu.NONE, R.id.action_save, 0, R.string.save);
        itemSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
}
