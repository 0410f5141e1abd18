/*
 * Publishes a saved widget's message from a short-lived screen with a progress dialog. onCreate
 * reads the Widget parcel from the intent. Through initialize it opens the dialog and finds the
 * widget's connection, reusing the MqConnection that ConnectionManager holds under its key or
 * creating one. The activity listens on that connection: it publishes at once if already
 * connected, or connects and publishes on ConnectOk. PublishOk finishes the screen, while a
 * connect or publish error swaps the progress for an error dialog whose dismissal finishes it.
 * Subclasses supply publishMessage and may hook onPublished and onPublishFailed.
 */
package com.pridalia.iotmqttdashboard.activity.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.ConnectionRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.mqtt.ClientListener;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionState;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;
import com.pridalia.iotmqttdashboard.mqtt.StatusMessage;
import com.pridalia.iotmqttdashboard.mqtt.StatusType;

import timber.log.Timber;

public abstract class WidgetPublishActivity extends AppCompatActivity implements ClientListener {

    private Widget widget;
    private TextView progressText;
    private AlertDialog progressDialog;
    private MqConnection publisher;
    /**
     * Last status handled; a status equal to it is ignored so a repeated notification does not
     * publish or finish twice.
     */
    private StatusMessage lastEvent;

    /**
     * The widget travels under the "widget-object" key, which onCreate reads back.
     */
    protected static Intent createIntent(Context context, Widget widget, Class activity){
        Intent it = new Intent(context, activity);
        it.putExtra("widget-object", widget);
        return it;
    }

    private void showProgress(String text) {
        Timber.i(text);
        // The text is always logged but written to the dialog only while it is showing;
        // progressDialog must already exist.
        if (progressDialog.isShowing())
        progressText.setText(text);
    }

    private void showProgressDialog(){
        // Not cancelable by back or outside taps, so the Cancel button, which finishes the
        // activity, is the way out.
        progressDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setView(R.layout.widget_publishing_progress_text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.cancel, new FinishOnClickListener(this))
                .show();
        // Looked up after show, because the dialog's custom view exists only once it is shown.
        progressText = progressDialog.findViewById(R.id.widget_publishing_progress_text);
    }

    private void connectClient() {
        Connection c = ConnectionRepository.findConnectionById(widget.getConnectionId());
        // A missing connection or one with no client id ends in the error dialog instead.
        if(c != null && c.getClientId() != null){
            publisher = ConnectionManager.getInstance().findByKey(MqConnection.connectionKey(c));
            if(publisher == null)
                publisher = MqConnection.create(c);

            // Registered before connect is called, so a ConnectOk that follows is delivered here.
            publisher.addListener(this);

            if(publisher.isConnected())
                publishWidget();
            else{
                showProgress(getString(R.string.widget_publish_connecting));
                publisher.connect();
            }
        }else
            showError(getString(R.string.widget_publish_invalid_config));
    }

    private void publishWidget() {
        showProgress(getString(R.string.widget_publish_publishing));
        publishMessage();
    }

    protected MqConnection getPublisher(){
        return publisher;
    }

    @Override
    public void onConnectionState(ConnectionState connectionState) {}

    @Override
    public void onStatusMessage(StatusMessage message) {
        if(message.equals(this.lastEvent))
            return;
        lastEvent = message;
        if(message.getStatus() == StatusType.ConnectError) {
            showError(getString(R.string.msg_err_cannot_connect_to_server));
        }else if(message.getStatus() == StatusType.PublishError){
            // The subclass hook runs before the error dialog is shown.
            onPublishFailed();
            showError(getString(R.string.msg_err_failed_to_publish));
        }
        else if(message.getStatus() == StatusType.ConnectOk){
            publishWidget();
        }else if(message.getStatus() == StatusType.PublishOk){
            showProgress(getString(R.string.widget_publish_published));
            // Publish success closes the screen right after the hook, without an extra
            // confirmation.
            onPublished();
            finish();
        }
    }

    @Override
    public void onMessageReceived(String bufferKey, ReceivedMessage message) {}

    protected void showError(String msg) {
        // The progress dialog is closed first so only the error dialog remains; it must already
        // exist here.
        progressDialog.dismiss();
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.oops)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DismissOnClickListener(this))
                .setOnDismissListener(new FinishOnDismissListener(this))
                .show();
    }

    protected Widget getWidget(){
        return widget;
    }

    /**
     * Override point; by default publishing begins straight from onCreate.
     */
    protected void initialize(){
        startPublishing();
    }

    protected abstract void publishMessage();

    public void startPublishing(){
        showProgressDialog();
        connectClient();
    }

    protected void onPublished(){}
    protected void onPublishFailed(){}

    @Override
    public void finish() {
        // Guarded because finish can run before the dialog exists or when no connection was found.
        if(progressDialog != null)
            progressDialog.dismiss();
        if(publisher != null)
            publisher.removeListener(this);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widget = getIntent().getParcelableExtra("widget-object");
        initialize();
    }
}
