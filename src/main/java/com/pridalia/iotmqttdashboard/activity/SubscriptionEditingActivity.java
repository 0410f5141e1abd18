/*
 * Edits a subscription passed in through the intent and writes it back to storage. newIntent packs
 * the subscription as a parcelable extra, and getSubscription hands that extra to the parent
 * class. The single Save menu item runs saveSubscription, which reads the edited values through
 * loadSubscription and saves them. The screen closes only when the repository returns a positive
 * id; otherwise it stays open and shows a snackbar.
 */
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
 * Subscription activity for editing an existing subscription
 */
public class SubscriptionEditingActivity extends SubscriptionActivity {

    /**
     * @see {@link Intent Intent} creator of an edit subscription activity, using the specified subscription.
     *
     * @param context the caller's context
     * @param subscription subscription to be edited
     *
     * @return prepared {@link Intent Intent}
     */
    public static Intent newIntent(Context context, Subscription subscription) {
        Intent i = new Intent(context, SubscriptionEditingActivity.class);
        // getSubscription reads this same key, so the two strings must match.
        i.putExtra("subscription-object", subscription);

        return i;
    }


    /** Update subscription in database and close activity. */
    private void saveSubscription() {
        try {
            // No connection id is set here, unlike the adding screen, and no update time is
            // stamped, unlike the publication editor.
            Subscription s = loadSubscription();

            long id = SubscriptionRepository.saveSubscription(s);

            // A positive id counts as success; zero or a negative id keeps the screen open with a
            // short message so the user can retry.
            if (id > 0L) {
                // saved fine
                finish();
            } else {
                Snackbar.make(
                        findViewById(R.id.root_view),
                        R.string.msg_err_cannot_save_subscription,
                        Snackbar.LENGTH_SHORT
                ).show();
            }
        } catch (ResourceException e) {
            // A ResourceException shows its own message, and for longer than the generic failure
            // message.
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
        // Returns null when the intent has no "subscription-object" extra.
        return getIntent().getParcelableExtra("subscription-object");
    }

    /**
     * @see AppCompatActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing has to be set before super.onCreate, because getSubscription reads the intent
        // directly.
        super.onCreate(savedInstanceState);
    }

    /**
     * @see AppCompatActivity#onCreateOptionsMenu(Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Save item is always added; onOptionsItemSelected matches its id action_save.
        MenuItem itemCreate = menu.add(
                Menu.NONE,
                R.id.action_save,
                0,
                R.string.save
        );
        itemCreate.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Returning true makes the menu visible.
        return true;
    }

    /**
     * @see AppCompatActivity#onOptionsItemSelected(MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {

            case R.id.action_save:
                saveSubscription();
                consumed = true;
                break;

            default:
                // Any other item, such as the up arrow, is left to the parent classes.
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

        // Reported on every resume, not only on first creation.
        Analytics.trackScreen(this, "edit-subscription");
    }

}
