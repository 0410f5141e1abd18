/*
 * Base screen that shows one connection-details fragment for a connection a subclass supplies,
 * with a close icon in the action bar that finishes the activity. onCreate asks the subclass for
 * the starting Connection and hands it to the fragment. getCurrentConnection later reads the
 * edited connection back from that same fragment, so it can only be called after onCreate has run.
 */
package com.pridalia.iotmqttdashboard.activity.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.connection.details.ConnectionDetailsFragment;

public abstract class ConnectionActivity extends AppCompatActivity{

    private ConnectionDetailsFragment connectionFragment;

    protected abstract Connection getConnection();

    protected Connection getCurrentConnection(){
        // Reads from the fragment stored in onCreate; calling this earlier hits a null field.
        return connectionFragment.getConnection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
        setTitle(getString(R.string.connection));

        setContentView(R.layout.activity_single_fragment);
        FragmentManager fragManager = getSupportFragmentManager();
        // A new fragment is built on every onCreate, and replace swaps out any fragment restored
        // into the container.
        connectionFragment = ConnectionDetailsFragment.newInstance(getConnection());
        fragManager.beginTransaction()
                .replace(R.id.fragment_container_main, connectionFragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r = true;
        // Home finishes without reading or saving anything from the fragment.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                r = super.onOptionsItemSelected(item);
                break;
        }
        return r;
    }

}
