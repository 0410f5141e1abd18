/*
 * Tests of the three home-screen widget types, with Robolectric's ShadowAppWidgetManager standing
 * in as the widget host. Each test creates a widget slot, fills in that widget's configure
 * activity, and reads the rendered RemoteViews back through the shadow. It then clicks the
 * rendered view, whose PendingIntent starts a handler activity, and the handler publishes through
 * the bound MQTT service. A second broker client checks the payloads and sends messages that the
 * widgets follow only when purchased. The provider test sends the update and delete broadcasts
 * directly.
 */
package com.pridalia.iotmqttdashboard.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.pridalia.iotmqttdashboard.Host;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.widget.config.WidgetButtonConfigureActivity;
import com.pridalia.iotmqttdashboard.activity.widget.config.WidgetColorPickerConfigureActivity;
import com.pridalia.iotmqttdashboard.activity.widget.config.WidgetToggleButtonConfigureActivity;
import com.pridalia.iotmqttdashboard.activity.widget.handler.WidgetButtonHandlerActivity;
import com.pridalia.iotmqttdashboard.activity.widget.handler.WidgetColorPickerHandlerActivity;
import com.pridalia.iotmqttdashboard.activity.widget.handler.WidgetToggleButtonHandlerActivity;
import com.pridalia.iotmqttdashboard.model.WidgetRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Widget;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.util.ProManager;
import com.pridalia.iotmqttdashboard.widget.provider.ButtonWidgetProvider;
import com.pridalia.iotmqttdashboard.widget.provider.ColorPickerWidgetProvider;
import com.pridalia.iotmqttdashboard.widget.provider.ToggleButtonWidgetProvider;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home-screen widgets with Robolectric's AppWidgetManager as the host. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends Host {

    /**
     * The manager comes from the Robolectric application, and its shadow serves as the widget host
     * for every test.
     */
    private final AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
    private final ShadowAppWidgetManager host = shadowOf(manager);

    private <T extends Activity> T configure(Class<T> type, int widgetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The configure activity reads the widget id from EXTRA_APPWIDGET_ID, as the system
        // launcher would pass it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Presses the rendered widget's view: its PendingIntent starts the handler activity. */
    private <T extends Activity> T press(int widgetId, int viewId, Class<T> handler) {
        View rendered = host.getViewFor(widgetId);
        // performClick returns true only if the click was handled, which proves the rendered view
        // carries a click intent.
        assertTrue(rendered.findViewById(viewId).performClick());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(handler.getName(), started.getComponent().getClassName());
        // The handler is built from the very intent the click started, so it receives the widget's
        // extras.
        return Robolectric.buildActivity(handler, started).setup().get();
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) host.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void buttonWidgetIsConfiguredCheckedRenderedAndPublishesWhenPressed() throws Exception {
        // No connection is stored yet, so the first attempt to create must fail with the
        // "connection required" message.
        int widgetId = host.createWidget(ButtonWidgetProvider.class, R.layout.widget_button);
        WidgetButtonConfigureActivity empty = configure(WidgetButtonConfigureActivity.class, widgetId);
        shadowOf(empty).clickMenuItem(R.id.action_create);
        assertEquals(empty.getString(R.string.msg_err_connection_is_required), snackbar(empty));

        Connection connection = storedConnection("widget");
        WidgetButtonConfigureActivity config = configure(WidgetButtonConfigureActivity.class, widgetId);
        // Each case breaks one rule: a topic containing the # wildcard, an empty button text, and
        // an empty publish value. Each must show its message and leave the activity open.
        String[][] cases = {
                {"w/#", "Go", "PUSH", config.getString(R.string.msg_err_invalid_topic)},
                {"w/button", "", "PUSH", config.getString(R.string.msg_err_button_text_is_required)},
                {"w/button", "Go", "", config.getString(R.string.msg_warn_empty_publish_value)},
        };
        for (String[] c : cases) {
            type(config, R.id.publication_topic, c[0]);
            type(config, R.id.publication_button_text, c[1]);
            type(config, R.id.publication_publish_value, c[2]);
            shadowOf(config).clickMenuItem(R.id.action_create);
            assertEquals(c[3], snackbar(config));
            assertFalse(config.isFinishing());
        }
        // After the last case, the topic and text are valid, so filling in the value alone is
        // enough to pass.
        type(config, R.id.publication_publish_value, "PUSH");
        shadowOf(config).clickMenuItem(R.id.action_create);
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The result intent carries the widget id back, as the host needs it to add the widget.
        assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        Widget saved = WidgetRepository.findWidgetById(widgetId);
        assertEquals(connection.getId().longValue(), saved.getConnectionId());
        // Saving also renders the widget at once, with the button text as its label.
        assertEquals("Go", text(widgetId, R.id.widget_button_publish_button));

        bindMqttService();
        MqttClient other = testClient();
        BlockingQueue<String> received = collect(other, "w/#");
        WidgetButtonHandlerActivity handler = press(widgetId, R.id.widget_button_publish_button, WidgetButtonHandlerActivity.class);
        // Pressing the widget publishes the stored value without opening any dashboard.
        expect(received, "w/button=PUSH");
        await("handler finished", handler::isFinishing);
        other.disconnect();
    }

    @Test
    public void backCancelsTheConfiguration() {
        int widgetId = host.createWidget(ToggleButtonWidgetProvider.class, R.layout.widget_toggle_button);
        WidgetToggleButtonConfigureActivity config = configure(WidgetToggleButtonConfigureActivity.class, widgetId);
        shadowOf(config).clickMenuItem(android.R.id.home);
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        // findWidgetById returns a widget with a null id, meaning nothing was saved for this slot.
        assertNull(WidgetRepository.findWidgetById(widgetId).getId());
    }

    @Test
    public void toggleWidgetPublishesByStateFlipsAndFollowsMessagesWhenPurchased() throws Exception {
        storedConnection("toggle");
        int widgetId = host.createWidget(ToggleButtonWidgetProvider.class, R.layout.widget_toggle_button);
        WidgetToggleButtonConfigureActivity config = configure(WidgetToggleButtonConfigureActivity.class, widgetId);
        type(config, R.id.publication_topic, "w/toggle");
        type(config, R.id.publication_text_on, "Lit");
        type(config, R.id.publication_text_off, "Dark");
        type(config, R.id.publication_publish_value_on, "ON");
        type(config, R.id.publication_publish_value_off, "OFF");
        shadowOf(config).clickMenuItem(R.id.action_create);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // A new toggle starts off and shows its off label.
        assertEquals("Dark", text(widgetId, R.id.widget_toggle_button_publish_button));

        bindMqttService();
        MqttClient other = testClient();
        BlockingQueue<String> received = collect(other, "w/#");
        WidgetToggleButtonHandlerActivity handler = press(widgetId, R.id.widget_toggle_button_publish_button, WidgetToggleButtonHandlerActivity.class);
        expect(received, "w/toggle=ON");
        await("re-rendered on", () -> text(widgetId, R.id.widget_toggle_button_publish_button).equals("Lit"));
        // The on/off state is stored in the widget's metadata, so the next press knows to send
        // OFF.
        assertTrue(JsonMetadata.fromWidget(WidgetRepository.findWidgetById(widgetId)).getBoolean("widget_toggle_button_activated"));
        await("handler finished", handler::isFinishing);
        press(widgetId, R.id.widget_toggle_button_publish_button, WidgetToggleButtonHandlerActivity.class);
        expect(received, "w/toggle=OFF");
        await("re-rendered off", () -> text(widgetId, R.id.widget_toggle_button_publish_button).equals("Dark"));

        // The live connection is fetched through the widget's stored connection id, to check at
        // the end that following messages leaves it connected.
        MqConnection live = ConnectionManager.getInstance().findById(WidgetRepository.findWidgetById(widgetId).getConnectionId());
        publish(other, "w/toggle", "ON");
        // While unpaid, an incoming ON is ignored; the sleep and idle give it time to arrive and
        // be handled before the label is checked.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Dark", text(widgetId, R.id.widget_toggle_button_publish_button));

        // Once purchased, the widget follows messages on its topic in both directions.
        ProManager.getInstance().setPurchased(true);
        publish(other, "w/toggle", "ON");
        await("followed on", () -> text(widgetId, R.id.widget_toggle_button_publish_button).equals("Lit"));
        publish(other, "w/toggle", "OFF");
        await("followed off", () -> text(widgetId, R.id.widget_toggle_button_publish_button).equals("Dark"));
        assertTrue(live.isConnected());
        other.disconnect();
    }

    @Test
    public void colorPickerWidgetPublishesTheChosenColorAndRemembersIt() throws Exception {
        storedConnection("color");
        int widgetId = host.createWidget(ColorPickerWidgetProvider.class, R.layout.widget_color_picker);
        WidgetColorPickerConfigureActivity config = configure(WidgetColorPickerConfigureActivity.class, widgetId);
        type(config, R.id.publication_topic, "w/color");
        type(config, R.id.publication_color_picker_btn_title, "Lamp");
        ((android.widget.RadioButton) config.findViewById(R.id.publication_color_picker_format_rgb)).setChecked(true);
        shadowOf(config).clickMenuItem(R.id.action_create);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals("Lamp", text(widgetId, R.id.widget_color_picker_button));

        bindMqttService();
        MqttClient other = testClient();
        BlockingQueue<String> received = collect(other, "w/#");
        WidgetColorPickerHandlerActivity handler = press(widgetId, R.id.widget_color_picker_button, WidgetColorPickerHandlerActivity.class);
        ColorPickerView picker = handler.findViewById(R.id.widget_color_picker_view);
        picker.setInitialColor(Color.BLUE, false);
        handler.findViewById(R.id.widget_color_picker_ok_button).performClick();
        // Blue in rgb format is rgb(0,0,255).
        expect(received, "w/color=rgb(0,0,255)");
        await("remembered", () -> JsonMetadata.fromWidget(WidgetRepository.findWidgetById(widgetId))
                .getInt("widget_color_picker_last_color") == Color.BLUE);
        assertEquals(Color.BLUE, ((ColorDrawable) host.getViewFor(widgetId)
                .findViewById(R.id.widget_color_picker_indicator).getBackground()).getColor());

        WidgetColorPickerHandlerActivity again = press(widgetId, R.id.widget_color_picker_button, WidgetColorPickerHandlerActivity.class);
        // The selected colour is read after the window-focus callback, which is when the reopened
        // picker shows the remembered blue.
        again.onWindowFocusChanged(true);
        assertEquals(Color.BLUE, ((ColorPickerView) again.findViewById(R.id.widget_color_picker_view)).getSelectedColor());

        ProManager.getInstance().setPurchased(true);
        // Once purchased, a hex payload from another client recolours the indicator.
        publish(other, "w/color", "#00FF00");
        await("indicator follows", () -> ((ColorDrawable) host.getViewFor(widgetId)
                .findViewById(R.id.widget_color_picker_indicator).getBackground()).getColor() == Color.GREEN);
        other.disconnect();
    }

    @Test
    public void providersRenderOnUpdateAndDeleteOnRemoval() throws Exception {
        Connection connection = storedConnection("provider");
        int widgetId = host.createWidget(ButtonWidgetProvider.class, R.layout.widget_button);
        Widget widget = new Widget(Widget.Type.Button);
        // The Widget row is saved under the host's widget id, as the providers look widgets up by
        // that id.
        widget.setId((long) widgetId);
        widget.setConnectionId(connection.getId());
        widget.setTopic("w/p");
        widget.setMetadata("{\"button_text\":\"Stored\"}");
        widget.save();

        android.app.Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ButtonWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        // Idling runs the broadcast's receiver before the rendered text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Stored", text(widgetId, R.id.widget_button_publish_button));

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, ButtonWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Deletion removes the stored widget row, yet the shadow host still holds its last
        // rendered view.
        assertNull(WidgetRepository.findWidgetById(widgetId).getId());
        assertNotNull(host.getViewFor(widgetId));
    }
}
