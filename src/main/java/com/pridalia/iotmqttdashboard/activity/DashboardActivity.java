/*
 * Shows one connection's subscriptions and publications as two pager tabs and drives its MQTT
 * client. The MqConnection is looked up in ConnectionManager by the connection's key, so an open
 * client is reused; otherwise a new one is created. A DashboardStateListener, registered only
 * between onResume and onPause, reports state changes through updateConnectionState, which
 * refreshes the subtitle and the connect or disconnect action. An ad banner is shown only when
 * ProManager reports no purchase, and its resume, pause and destroy calls follow the activity's.
 */
package com.pridalia.iotmqttdashboard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.mqtt.ClientListener;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionState;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.publication.list.PublicationListFragment;
import com.pridalia.iotmqttdashboard.subscription.SubscriptionListFragment;
import com.pridalia.iotmqttdashboard.util.AdManager;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.ProManager;

/**
 * One connection's dashboard: its subscriptions and publications in two tabs, connected to the
 * broker while open.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * Possibly shared with ConnectionManager; onDestroy does not disconnect it, so the connection
     * can stay open after the screen closes.
     */
    private MqConnection mqConnection;
    private ClientListener stateListener;
    /**
     * Stays null when ProManager reports a purchase, which is why every ad lifecycle call checks
     * it first.
     */
    private AdView adView;

    public static Intent newIntent(Context context, Connection connection) {
        Intent i = new Intent(context, DashboardActivity.class);
        i.putExtra("connection-object", connection);
        return i;
    }

    /** Connects; a client that was connected before is rebuilt, as a used one can't reconnect. */
    private void connect() {
        // NONE marks a client that was never used; any other state, including a failed or ended
        // connection, leads to rebuildClient before connecting.
        if (mqConnection.getState() != ConnectionState.NONE) {
            mqConnection.rebuildClient();
        }
        mqConnection.connect();
    }

    /** Shows the state as subtitle and the matching connect or disconnect action. */
    final void updateConnectionState() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setSubtitle(mqConnection.getStatusText(this));
        }
        // Makes the system call onCreateOptionsMenu again, so the offered action matches the new
        // state.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.activity_dashboard);
        // A required extra: launching without it makes getClientId below throw a
        // NullPointerException.
        final Connection connection = getIntent().getParcelableExtra("connection-object");
        setTitle(connection.getClientId());

        // Reusing the managed client lets leaving and reopening the dashboard keep the same
        // connection and state.
        mqConnection = ConnectionManager.getInstance().findByKey(MqConnection.connectionKey(connection));
        if (mqConnection == null) {
            mqConnection = MqConnection.create(connection);
        }
        stateListener = new DashboardStateListener(this);

        final String[] titles = {getString(R.string.subscriptions), getString(R.string.publications)};
        ViewPager viewPager = findViewById(R.id.dashboard_viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is subscriptions and any other position is publications, matching the
                // order of titles.
                return position == 0 ? SubscriptionListFragment.newInstance(connection)
                        : PublicationListFragment.newInstance(connection);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.dashboard_tabs)).setupWithViewPager(viewPager);

        if (!ProManager.getInstance().queryPurchased()) {
            adView = findViewById(R.id.ad_banner);
            AdManager.getInstance(this).showAd(adView, new DashboardAdCallback(this));
        }
        // Skips connecting while an attempt is still in progress, for example when the screen is
        // reopened during one, so no second connect is started.
        if (!mqConnection.isConnected() && mqConnection.getState() != ConnectionState.CONNECTING) {
            connect();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean connected = mqConnection.isConnected();
        // While connecting and not yet connected, no action is offered; otherwise connected shows
        // disconnect and anything else shows connect.
        if (connected || mqConnection.getState() != ConnectionState.CONNECTING) {
            menu.add(Menu.NONE, connected ? R.id.action_disconnect : R.id.action_connect, 0,
                    connected ? R.string.disconnect : R.string.connect);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_connect:
                connect();
                return true;
            case R.id.action_disconnect:
                mqConnection.disconnect();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // The listener is attached only while the screen is in front; the immediate
        // updateConnectionState catches changes made while it was paused.
        mqConnection.addListener(stateListener);
        updateConnectionState();
        Analytics.trackScreen(this, "dashboard");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // Removing the listener keeps a paused screen from rebuilding its menu and subtitle on
        // state changes.
        mqConnection.removeListener(stateListener);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
