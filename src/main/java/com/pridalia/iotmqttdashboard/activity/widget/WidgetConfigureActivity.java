/*
 * Configures a home-screen app widget that publishes a message. The screen combines a publication
 * editor from a subclass with a spinner of stored connections. Pressing Create builds a Widget
 * from both, saves it, refreshes the widget, resubscribes the connection if it is managed, and
 * returns RESULT_OK with the widget id. onCreate sets RESULT_CANCELED first, so closing or backing
 * out gives the launcher a cancelled result. Any error while saving, validation included, shows as
 * a Snackbar and leaves the screen open with that cancelled result.
 */
package com.pridalia.iotmqttdashboard.activity.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.ConnectionRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFactory;
import com.pridalia.iotmqttdashboard.publications.editor.PublicationEditorFragment;
import com.pridalia.iotmqttdashboard.util.Validator;
import com.pridalia.iotmqttdashboard.widget.update.WidgetUpdaterFactory;

import java.util.List;

import timber.log.Timber;

public abstract class WidgetConfigureActivity extends AppCompatActivity{

    /**
     * Launcher-supplied id: it stays 0 if the intent has no extras and becomes
     * INVALID_APPWIDGET_ID if the extras lack the key.
     */
    private int appWidgetId;
    private PublicationEditorFragment detailsFragment;
    private Spinner widgetConnectionSpinner;
    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes straight into
     * this list.
     */
    private List<Connection> connections;

    private void readAppWidgetId() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    private void cancelConfiguration() {
        Timber.i("CANCEL configure Widget id=%d",  appWidgetId);
        // No result is set here; the launcher gets the RESULT_CANCELED set in onCreate.
        finish();
    }

    private void saveWidget() {
        Timber.i("FINISH configure Widget id=%d",  appWidgetId);
        try {
            Widget w = buildWidget();
            Timber.i("Save widget configuration");
            // Steps run in order: persist, redraw the widget, then resubscribe; an exception at
            // any step skips returnResult.
            w.save();
            WidgetUpdaterFactory.forWidget(w).update(this, appWidgetId);
            // When ConnectionManager has no connection under this id, the resubscribe step is
            // skipped.
            MqConnection c = ConnectionManager.getInstance().findById(w.getConnectionId());
            if(c != null)
                c.subscribeAll();
            returnResult();
        }catch(Exception e){
            // Failures keep the activity open so the user can correct the input and press Create
            // again.
            Snackbar.make(widgetConnectionSpinner, e.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    private void returnResult() {
        // Overrides the cancelled result set in onCreate with RESULT_OK for the same widget id.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    private Widget buildWidget() {
        // The spinner reports INVALID_POSITION when nothing is selected, for example when no
        // connections are stored.
        int connIdx = widgetConnectionSpinner.getSelectedItemPosition();
        // This check runs before connections.get below uses the index, and it reports the
        // localized "connection required" message.
        Validator.forPublications().failIfLess(Spinner.INVALID_POSITION, connIdx, getString(R.string.msg_err_connection_is_required));
        Widget w = Widget.fromPublication(detailsFragment.getPublication());
        // The stored widget takes the launcher's app widget id as its own id.
        w.setId((long)appWidgetId);
        w.setConnectionId(connections.get(connIdx).getId());

        // Runs after the widget is fully built, so an override of validateWidget can check any
        // field.
        validateWidget(w);

        return w;
    }

    /**
     * By default only the topic is checked, using the publication rules with false as the flag.
     */
    protected void validateWidget(Widget w) {
        Validator.forPublications()
                .failIfInvalidTopic(w.getTopic(), false);
    }

    /**
     * Ids handed to the editor fragment for highlighting.
     */
    protected abstract int[] getHighlightIds();
    protected abstract Publication getPublication();

    /**
     * Each stored connection is listed by its client id; with no stored connections the spinner is
     * empty and reports INVALID_POSITION.
     */
    protected void populateConnections(){
        // Needs the layout set in onCreate, so this must run after setContentView.
        widgetConnectionSpinner = findViewById(R.id.widget_connection);
        connections = ConnectionRepository.findAllConnections();
        String[] names = new String[connections.size()];
        for(int i = 0; i < connections.size(); i++)
            names[i] = connections.get(i).getClientId();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, names);
        widgetConnectionSpinner.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
        setTitle(getString(R.string.widget_configure));

        setContentView(R.layout.activity_widget_configure);
        // Must run before the cancelled result below is built, so that result carries the real
        // widget id.
        readAppWidgetId();
        FragmentManager fragManager = getSupportFragmentManager();
        detailsFragment = PublicationEditorFactory.createEditor(getPublication());
        // The editor's name field is hidden on this screen.
        detailsFragment.setShowName(false);
        detailsFragment.setHighlightIds(getHighlightIds());
        fragManager.beginTransaction()
                .replace(R.id.widget_details_container, detailsFragment)
                .commit();

        populateConnections();

        // Set up front so that leaving by any path other than a successful save reports
        // cancellation for this widget id.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_CANCELED, resultValue);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Create is added in code and always shown in the bar; selecting it runs saveWidget.
        MenuItem createWidget = menu.add(Menu.NONE, R.id.action_create, Menu.NONE, R.string.create);
        createWidget.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r = true;
        switch(item.getItemId()){
            case android.R.id.home:
                cancelConfiguration();
                break;
            case R.id.action_create:
                saveWidget();
                break;
            default:
                r = super.onOptionsItemSelected(item);
                break;
        }
        return r;
    }
}
