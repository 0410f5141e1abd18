/*
 * Shows the message history of one subscription, with its connection's status as the action bar
 * subtitle. onCreate reads the subscription from the intent and looks up its live connection by
 * id. Only when that connection is found does it create a state listener and place a chart
 * fragment for numeric subscriptions or a list fragment for the rest. The listener is attached in
 * onResume and removed in onPause; on each state change it calls updateSubtitle, which also
 * rebuilds the options menu. The ad banner is set up only when the pro purchase is absent, and it
 * pauses, resumes and is destroyed along with the activity.
 */
package com.pridalia.iotmqttdashboard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.AdCallback;
import com.pridalia.iotmqttdashboard.util.AdManager;
import com.pridalia.iotmqttdashboard.util.ProManager;
import com.pridalia.iotmqttdashboard.mqtt.ClientListener;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.subscription.history.BaseHistoryFragment;
import com.pridalia.iotmqttdashboard.subscription.history.HistoryFragment;
import com.pridalia.iotmqttdashboard.subscription.history.marker.HistoryChartFragment;

/**
 * Activity showing the message history of a subscription.
 */
public class SubscriptionHistoryActivity extends AppCompatActivity {

    /** The observed subscription. */
    private Subscription subscription;
    /** Connection of the observed subscription. */
    private MqConnection mqConnection;
    /** Connection state listener. */
    private ClientListener stateObserver;
    /** Fragment for managing UI of history. */
    private BaseHistoryFragment historyFragment;
    /** Ad display component. */
    private AdView adView;


    /**
     * @see {@link Intent Intent} creator of an history activity, using the specified subscription.
     *
     * @param context the caller's context
     * @param subscription observed subscription
     *
     * @return prepared {@link Intent Intent}
     */
    public static Intent newIntent(Context context, Subscription subscription) {
        Intent i = new Intent(context, SubscriptionHistoryActivity.class);
        i.putExtra("subscription-object", subscription);

        return i;
    }


    /** Initialize ad component. */
    private void initAds() {
        // setup ad banner
        adView = findViewById(R.id.ad_banner);
        AdCallback callback = new SubscriptionAdCallback(this);
        // The callback holds this activity; AdManager is fetched as a shared instance for this
        // context.
        AdManager.getInstance(this).showAd(adView, callback);
    }

    /** Show the connection status as subtitle. */
    final void updateSubtitle() {
        // Package-visible so SubscriptionStateListener can call it. It reads mqConnection without
        // a null check: onResume checks the connection first, and the listener is only registered
        // on a non-null connection.
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setSubtitle(mqConnection.getStatusText(this));
            // Asks the framework to rebuild the options menu, which runs onCreateOptionsMenu
            // again.
            invalidateOptionsMenu();
        }
    }

    /** Clear the message history of the subscription. */
    private void clearHistory() {
        if (mqConnection != null && historyFragment != null) {
            // The connection's stored buffer for this topic is emptied first, and then the
            // fragment's view, so the history does not come back from the buffer.
            mqConnection.getTopicBuffer(subscription).clearMessages();

            historyFragment.clear();
        }
    }


    /**
     * @see AppCompatActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab = getSupportActionBar();

        // make "back" button visible
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_subscription_history);

        // Without ads, adView stays null, which is why onPause, onResume and onDestroy check it.
        if (!ProManager.getInstance().queryPurchased()) {
            initAds();
        }

        subscription = getIntent().getParcelableExtra("subscription-object");
        // Assumes the intent carries the subscription; without the extra this line throws a
        // NullPointerException.
        setTitle(subscription.getTopic());

        // Null when no live connection has this id. In that case there is no fragment, no listener
        // and no history menu, and the screen shows only the title and the ads.
        mqConnection = ConnectionManager.getInstance().findById(subscription.getConnectionId());

        if (mqConnection != null) {
            stateObserver = new SubscriptionStateListener(this);

            FragmentManager fragmentManager = getSupportFragmentManager();

            // Numeric subscriptions get a chart, and all others get the plain history fragment.
            if (subscription.isNumeric()) {
                // chart fragment
                historyFragment = HistoryChartFragment.newInstance(subscription);
            } else {
                historyFragment = HistoryFragment.newInstance(subscription);
            }

            // replace rather than add, so the container holds only this one fragment.
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container_main, historyFragment)
                    .commit();
        }
    }

    /**
     * @see AppCompatActivity#onCreateOptionsMenu(Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean consumed;

        // The clear-history menu is offered only when there is a connection whose buffer can be
        // cleared.
        if (mqConnection != null) {
            getMenuInflater().inflate(R.menu.activity_subscription_history, menu);
            consumed = true;
        } else {
            // no connection available
            consumed = super.onCreateOptionsMenu(menu);
        }

        return consumed;
    }

    /**
     * @see AppCompatActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * @see AppCompatActivity#onOptionsItemSelected(MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so both handled items report the event as consumed; only the default
        // branch overrides it.
        boolean consumed = true;

        switch (item.getItemId()) {

            case android.R.id.home: // "back" button
                finish();
                break;

            case R.id.action_clear_history:
                clearHistory();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    /**
     * @see AppCompatActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }
        if (mqConnection != null) {
            // Stops subtitle updates while the screen is not visible. stateObserver is always set
            // when mqConnection is non-null, so the pair stays matched with addListener in
            // onResume.
            mqConnection.removeListener(stateObserver);
        }
    }

    /**
     * @see AppCompatActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // The subtitle is refreshed before the listener is added, because state changes that
        // happened while the screen was paused were not received.
        if (mqConnection != null) {
            // update subtitle
            updateSubtitle();

            // add listener
            mqConnection.addListener(stateObserver);
        }
    }

}
