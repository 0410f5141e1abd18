package com.pridalia.iotmqttdashboard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.detail.SubscriptionActivity;
import com.pridalia.iotmqttdashboard.exception.ResourceException;
import com.pridalia.iotmqttdashboard.model.SubscriptionRepository;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.util.Analytics;

/**
 * Subscription activity that allows creation of new subscription
 */
public class SubscriptionAddingActivity extends SubscriptionActivity {

    /** Subscription used as template (can be null). */
    private Subscription subscription = null;
    /** Target connection id. */
    private long connectionId;


    /**
     * @see {@link Intent Intent} creator of a create subscription activity, using the specified connection.
     *
     * @param context the caller's context
     * @param connectionId target connection id
     *
     * @return prepared {@link Intent Intent}
     */
    public static Intent newIntent(Context context, long connectionId) {
        Intent i = new Intent(context, SubscriptionAddingActivity.class);
        // The connection id is the only extra here. getSubscription then starts from a blank
        // subscription.
        i.putExtra("connection-id", connectionId);

        return i;
    }

    /**
     * @see {@link Intent Intent} creator of a create subscription activity, using a subscription template.
     *
     * @param context the caller's context
     * @param subscription template of subscription to be created
     *
     * @return prepared {@link Intent Intent}
     */
    public static Intent newIntent(Context context, Subscription subscription) {
        Intent i = new Intent(context, SubscriptionAddingActivity.class);
        // The target connection id is taken from the template in onCreate.
        i.putExtra("subscription-object", subscription);

        return i;
    }


    /** Add subscription to database and close activity. */
    private void saveSubscription() {
        try {
            Subscription s = loadSubscription();
            // The connection id is set after loading, so it overrides whatever the loaded
            // subscription carried.
            s.setConnectionId(connectionId);

            long id = SubscriptionRepository.saveSubscription(s);

            // Only a positive id counts as success. Zero or negative keeps the screen open with a
            // short message.
            if (id > 0L) {
                // inserted fine
                finish();
            } else {
                Snackbar.make(
                        findViewById(R.id.root_view),
                        R.string.msg_err_cannot_save_subscription,
                        Snackbar.LENGTH_SHORT
                ).show();
            }
        } catch (ResourceException e) {
            // Resource failures show the exception's own message, with a longer duration.
            Snackbar.make(
                    findViewById(R.id.root_view),
                    e.getMessage(),
                    Snackbar.LENGTH_LONG
            ).show();
        }
    }


    /**
     * @see SubscriptionActivity#getSubscription()
     */
    @Override
    protected Subscription getSubscription() {
        Subscription subscription;

        // With no template, a blank subscription is used. Otherwise the template's copy is
        // returned.
        if (this.subscription == null) {
            subscription = new Subscription();
        } else {
            // copy template subscription
            subscription = this.subscription.duplicate();
        }

        return subscription;
    }

    /**
     * @see AppCompatActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are set before super.onCreate, so getSubscription already sees them if the
        // base class calls it during creation.
        if (getIntent().hasExtra("subscription-object")) {
            // template subscription given
            subscription = getIntent().getParcelableExtra("subscription-object");
            connectionId = subscription.getConnectionId();
        } else {
            // A missing connection id gives 0, which hides the create action.
            connectionId = getIntent().getLongExtra("connection-id", 0L);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * @see AppCompatActivity#onCreateOptionsMenu(Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean consumed = false;

        // Create is offered only for a positive connection id. Returning false shows no options
        // menu.
        if (connectionId > 0L) {
            MenuItem itemCreate = menu.add(
                    Menu.NONE,
                    R.id.action_create,
                    0,
                    R.string.create
            );
            itemCreate.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            consumed = true;
        }

        return consumed;
    }

    /**
     * @see AppCompatActivity#onOptionsItemSelected(MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {

            case R.id.action_create:
                saveSubscription();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * @see AppCompatActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        Analytics.trackScreen(this, "add-subscription");
    }

}
