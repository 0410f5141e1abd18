/*
 * Base screen for editing a subscription. onCreate wraps the subclass's Subscription in a details
 * fragment. loadSubscription reads the edited subscription back from that fragment and validates
 * its topic before returning it, so an invalid topic stops the caller through whatever Validator
 * throws. The close icon finishes the screen without saving.
 */
package com.pridalia.iotmqttdashboard.activity.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.ui.subscription.SubscriptionDetailsFragment;
import com.pridalia.iotmqttdashboard.util.Validator;

public abstract class SubscriptionActivity extends AppCompatActivity{

    private SubscriptionDetailsFragment fragment;

    private void validateTopic(Subscription s) {
        // Passes true as the second argument, unlike the publication screen, which passes false.
        Validator.forSubscriptions()
                .failIfInvalidTopic(s.getTopic(), true);
    }

    protected abstract Subscription getSubscription();

    protected Subscription loadSubscription(){
        // Reads the subscription afresh from the fragment on each call; valid only after onCreate
        // has stored the fragment.
        Subscription s = fragment.readSubscription();
        validateTopic(s);
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
        setTitle(getString(R.string.subscription));

        setContentView(R.layout.activity_single_fragment);
        FragmentManager fragManager = getSupportFragmentManager();
        // replace discards any fragment restored into the container in favour of this new one.
        fragment = SubscriptionDetailsFragment.newInstance(getSubscription());
        fragManager.beginTransaction()
                .replace(R.id.fragment_container_main, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r = true;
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
