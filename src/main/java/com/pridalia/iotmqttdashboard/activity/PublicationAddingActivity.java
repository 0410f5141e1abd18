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
 * Publication activity that allows creation of new publication
 */
public class PublicationAddingActivity extends PublicationActivity {

    /** Publication used as template (can be null). */
    private Publication publication = null;
    /** Target connection id. */
    private long connectionId;
    /** Publication type, used when no template publication is given. */
    private Publication.Type type;


    /**
     * Create {@link Intent Intent} to add a publication to the specified connection.
     *
     * @param context the caller's context
     * @param connectionId target connection id
     * @param type published data type
     *
     * @return prepared {@link Intent Intent}
     */
    public static Intent newIntent(Context context, long connectionId, Publication.Type type) {
        Intent i = new Intent(context, PublicationAddingActivity.class);
        i.putExtra("connection-id", connectionId);
        // The type is sent as its enum ordinal and turned back with values()[ordinal] in onCreate.
        // Reordering Publication.Type constants changes which type an ordinal means.
        i.putExtra("publication-type", type.ordinal());

        return i;
    }

    /**
     * Create {@link Intent Intent} to add a copy of a publication.
     *
     * @param context the caller's context
     * @param publication template of publication to be created
     *
     * @return prepared {@link Intent Intent}
     */
    public static Intent newIntent(Context context, Publication publication) {
        Intent intent = new Intent(context, PublicationAddingActivity.class);
        // The target connection id comes from the template, so no separate connection extra is
        // sent.
        intent.putExtra("publication-object", publication);

        return intent;
    }


    /** Add publication to database and close activity. */
    private void savePublication() {
        try {
            Publication publication = loadPublication();
            // The connection id and timestamp are set after loading, so they override whatever the
            // loaded publication carried.
            publication.setConnectionId(connectionId);
            publication.setLastUpdate(System.currentTimeMillis());

            long id = PublicationRepository.savePublication(publication);

            // Only a positive id counts as success. Zero or negative keeps the screen open with a
            // short message, so the user can retry.
            if (id > 0L) {
                // inserted fine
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
            // failure above.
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
        Publication publication;

        // A blank publication gets the requested type. A template keeps its own type, and the
        // field `type` stays null on that path.
        if (this.publication == null) {
            publication = new Publication();
            publication.setType(type);
        } else {
            // copy template publication
            publication = this.publication.duplicate();
        }

        return publication;
    }

    /**
     * @see AppCompatActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, so getPublication already sees them if the
        // base class calls it during creation.
        if (getIntent().hasExtra("publication-object")) {
            // template publication given
            publication = getIntent().getParcelableExtra("publication-object");
            connectionId = publication.getConnectionId();
        } else {
            // A missing connection id gives 0, which hides the create action in
            // onCreateOptionsMenu.
            connectionId = getIntent().getLongExtra("connection-id" ,0L);

            int typeId = getIntent().getIntExtra("publication-type", 0);
            // A missing type gives 0, the first constant. An ordinal outside the enum throws
            // ArrayIndexOutOfBoundsException.
            type = Publication.Type.values()[typeId];
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * @see AppCompatActivity#onCreateOptionsMenu(Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean consumed = false;

        // Create is offered only for a positive connection id. Returning false means no options
        // menu is shown at all.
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
                savePublication();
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

        Analytics.trackScreen(this, "add-publication");
    }

}
