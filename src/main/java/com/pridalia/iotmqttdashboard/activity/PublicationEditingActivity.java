/*
 * Edits a publication passed in through the intent and writes it back to storage. newIntent packs
 * the publication as a parcelable extra, and getPublication hands that extra to the parent class.
 * The single Save menu item runs savePublication, which reads the edited values through
 * loadPublication, stamps the update time and saves. The activity closes only when the repository
 * returns a positive id; otherwise it stays open and shows a snackbar.
 */
package com.pridalia.iotmqttdashboard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.detail.PublicationActivity;
import com.pridalia.iotmqttdashboard.exception.StorageException;
import com.pridalia.iotmqttdashboard.model.PublicationRepository;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.util.Analytics;

/**
 * Publication activity for editing an existing publication
 */
public class PublicationEditingActivity extends PublicationActivity {

    /**
     * Create {@link Intent Intent} to edit a publication.
     *
     * @param context the caller's context
     * @param publication publication to be edited
     *
     * @return prepared {@link Intent Intent}
     */
    public static Intent newIntent(Context context, Publication publication) {
        Intent intent = new Intent(context, PublicationEditingActivity.class);
        // getPublication reads this same key, so the two strings must match.
        intent.putExtra("publication-object", publication);

        return intent;
    }


    /** Save publication to database and close activity. */
    private void savePublication() {
        try {
            // Unlike the adding screen, no connection id is set here, so the publication keeps
            // whatever connection id it already has.
            Publication publication = loadPublication();
            // Wall-clock time in milliseconds since the epoch.
            publication.setLastUpdate(System.currentTimeMillis());

            long id = PublicationRepository.savePublication(publication);

            // A positive id counts as success; zero or a negative id keeps the screen open with a
            // short message so the user can try again.
            if (id > 0L) {
                // saved fine
                finish();
            } else {
                Snackbar.make(
                        findViewById(R.id.root_view),
                        R.string.msg_err_cannot_save_publication,
                        Snackbar.LENGTH_SHORT
                ).show();
            }
        } catch (StorageException e) {
            // Storage failures show the exception's own message, and for longer than the generic
            // error does.
            Snackbar.make(
                    findViewById(R.id.root_view),
                    e.getMessage(),
                    Snackbar.LENGTH_LONG
            ).show();
        }
    }


    /**
     * @see PublicationActivity#getPublication()
     */
    @Override
    protected Publication getPublication() {
        // Returns null if the intent has no "publication-object" extra, for example when the
        // activity is started without newIntent.
        return getIntent().getParcelableExtra("publication-object");
    }

    /**
     * @see AppCompatActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the adding screen, nothing has to be read before super.onCreate, because
        // getPublication reads the intent directly.
        super.onCreate(savedInstanceState);
    }

    /**
     * @see AppCompatActivity#onCreateOptionsMenu(Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Save item is always added; its id action_save is the one onOptionsItemSelected
        // matches.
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
                savePublication();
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

        Analytics.trackScreen(this, "edit-publication");
    }

}
