/*
 * Robolectric tests that drive the dashboard's publication rows against a real MQTT broker and
 * check what each row publishes and how it reacts to messages it receives. The publication helper
 * stores a Publication row with JSON metadata, and dashboard() opens DashboardActivity on that
 * connection with the publication list showing. row() then waits for a row's view holder to exist
 * before the test touches its widgets. A second Paho client from Host subscribes to or publishes
 * on the same topics, so every assertion is made on the broker's traffic. Each test sets the
 * connection field before it creates any publication, because the helper reads that connection's
 * id.
 */
package com.pridalia.iotmqttdashboard.publication;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.flask.colorpicker.ColorPickerView;
import com.pridalia.iotmqttdashboard.Host;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.DashboardActivity;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.mqtt.ConnectionManager;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;
import com.pridalia.iotmqttdashboard.publication.item.view.PublicationItemHandlerFactory;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every publication row publishes to the broker and follows what it receives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class PublishTest extends Host {

    /**
     * Set by each test before publication() runs, since publication() reads its id for the foreign
     * key.
     */
    private Connection connection;

    private Publication publication(Publication.Type type, String topic, Object... metadata) {
        Publication p = new Publication();
        p.setConnectionId(connection.getId());
        p.setType(type);
        p.setTopic(topic);
        // Sequence is one past the number of stored publications, so rows are ordered by creation:
        // the tenth publication created gets sequence 10 and sits at adapter position 9.
        p.setSequence((int) Publication.count(Publication.class) + 1);
        JsonMetadata m = JsonMetadata.fromPublication(p);
        // The varargs are read as key/value pairs. A String[] value is stored as a list and
        // anything else as a single value. An odd number of arguments makes metadata[i + 1] throw.
        for (int i = 0; i < metadata.length; i += 2) {
            if (metadata[i + 1] instanceof String[]) {
                m.setList((String) metadata[i], Arrays.asList((String[]) metadata[i + 1]));
            } else {
                m.setValue((String) metadata[i], metadata[i + 1]);
            }
        }
        p.setMetadata(m.toString());
        p.save();
        return p;
    }

    private DashboardActivity dashboard() {
        // The MQTT service is bound before the activity is built, so the dashboard can find its
        // connection when it starts.
        bindMqttService();
        // setup() takes the activity through create, start and resume, so the dashboard is live
        // before the pager is switched.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                DashboardActivity.newIntent(RuntimeEnvironment.getApplication(), connection)).setup().get();
        ((ViewPager) dashboard.findViewById(R.id.dashboard_viewpager)).setCurrentItem(1);
        // The pager has been moved to index 1, the page that holds R.id.publication_list, which
        // row() searches.
        return dashboard;
    }

    /**
     * The RecyclerView lays out rows asynchronously, so this waits until the holder at the given
     * position exists and then returns its item view.
     */
    private static View row(DashboardActivity dashboard, int position) {
        RecyclerView list = dashboard.findViewById(R.id.publication_list);
        try {
            await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so row() can be called from inside await
            // lambdas, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void everyRowPublishesWhatItShould() throws Exception {
        // One publication of each row type is created; positions 0 to 9 follow the order of these
        // calls.
        connection = storedConnection("pub");
        publication(Publication.Type.Text, "pub/text");
        publication(Publication.Type.Button, "pub/button", "button_text", "Go", "publish_value", "PUSH");
        publication(Publication.Type.Switch, "pub/switch", "switch_publish_value_on", "ON", "switch_publish_value_off", "OFF");
        // A range of 10 to 20 gives the seek bar a max of 10, and the published value is min plus
        // progress.
        publication(Publication.Type.SeekBar, "pub/seek", "seek_bar_publish_value_min", "10", "seek_bar_publish_value_max", "20");
        publication(Publication.Type.ComboBox, "pub/combo", "combo_box_items", new String[]{"a", "b", "c"});
        publication(Publication.Type.ColorPicker, "pub/hex", "color_picker_format", "hex");
        publication(Publication.Type.ColorPicker, "pub/rgb", "color_picker_format", "rgb");
        publication(Publication.Type.MultiButtons, "pub/multi", "multi_buttons_items", new String[]{"x", "y"});
        publication(Publication.Type.TimePicker, "pub/time24", "time_picker_24_hours_mode", true);
        publication(Publication.Type.TimePicker, "pub/time12", "time_picker_24_hours_mode", false);
        DashboardActivity dashboard = dashboard();
        // The dashboard's own client must be connected before anything is clicked, or the
        // publishes would not reach the broker.
        await("connected", () -> ConnectionManager.getInstance().findById(connection.getId()).isConnected());
        MqttClient other = testClient();
        // The received queue takes every message under pub/# from the second client as
        // "topic=payload" strings.
        BlockingQueue<String> received = collect(other, "pub/#");

        ((EditText) row(dashboard, 0).findViewById(R.id.publication_item_text_value)).setText("hello");
        // The text row publishes whatever was typed into its field, here "hello".
        row(dashboard, 0).findViewById(R.id.publication_item_text_publish_btn).performClick();
        expect(received, "pub/text=hello");

        Button button = row(dashboard, 1).findViewById(R.id.publication_item_button_publish_btn);
        assertEquals("Go", button.getText().toString());
        // The button row publishes its fixed publish_value, not its label.
        button.performClick();
        expect(received, "pub/button=PUSH");

        SwitchCompat toggle = row(dashboard, 2).findViewById(R.id.publication_item_switch);
        // The first click checks the switch and sends the on value; the second click unchecks it
        // and sends the off value.
        toggle.performClick();
        expect(received, "pub/switch=ON");
        toggle.performClick();
        expect(received, "pub/switch=OFF");

        SeekBar seekBar = row(dashboard, 3).findViewById(R.id.publication_item_seek_bar);
        assertEquals(10, seekBar.getMax());
        // The row's listener is called by hand around setProgress, so the drag is simulated the
        // way a user's touch would run it.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(5);
        drag.onProgressChanged(seekBar, 5, true);
        drag.onStopTrackingTouch(seekBar);
        // Progress 5 on a range starting at 10 is published as 10 + 5 = 15.
        expect(received, "pub/seek=15");

        Spinner spinner = row(dashboard, 4).findViewById(R.id.publication_item_spinner);
        // Selecting index 2 of the items a, b, c publishes "c".
        spinner.setSelection(2);
        expect(received, "pub/combo=c");

        String[] colors = {"pub/hex=#FF0000", "pub/rgb=rgb(255,0,0)"};
        for (int i = 0; i < 2; i++) {
            // Rows 5 and 6 are the hex and rgb colour pickers; both are set to red, so only the
            // format differs between the expected payloads.
            row(dashboard, 5 + i).findViewById(R.id.publication_item_color_picker_btn).performClick();
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) latestDialog();
            // The picker is found by walking the dialog's view tree, and its colour is set before
            // the positive button is pressed, which publishes it.
            findPicker(dialog.getWindow().getDecorView()).setInitialColor(Color.RED, false);
            press(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
            expect(received, colors[i]);
        }

        ViewGroup multi = row(dashboard, 7).findViewById(R.id.publication_item_multi_buttons_container);
        assertEquals(2, multi.getChildCount());
        // Two list items give two child buttons; clicking the second publishes "y".
        multi.getChildAt(1).performClick();
        expect(received, "pub/multi=y");

        // Each row is given the other form, so what it publishes differs from what the test sent.
        publish(other, "pub/time24", "12:45 PM");
        publish(other, "pub/time12", "12:45");
        String[] times = {"pub/time24=12:45", "pub/time12=12:45 PM"};
        MqConnection live = ConnectionManager.getInstance().findById(connection.getId());
        for (int i = 0; i < 2; i++) {
            // Ids 9 and 10 are the time-picker publications, the ninth and tenth created in this
            // test.
            Publication p = (Publication) Publication.findById(Publication.class, 9L + i);
            // The picker opens on the last value received for the topic, so the test waits until
            // that message is buffered before it opens the row.
            await("time received", () -> !live.getTopicBuffer(p).getMessages().isEmpty());
            row(dashboard, 8 + i).findViewById(R.id.publication_item_time_picker_btn).performClick();
            await("time picker", () -> dashboard.getSupportFragmentManager()
                    .findFragmentByTag("com_pridalia_fragment_tag_dialog") != null);
            DialogFragment picker = (DialogFragment) dashboard.getSupportFragmentManager()
                    .findFragmentByTag("com_pridalia_fragment_tag_dialog");
            // Pressing done publishes the shown time in the row's own mode: "12:45 PM" becomes
            // "12:45" in 24-hour mode, and "12:45" becomes "12:45 PM" in 12-hour mode.
            picker.getView().findViewById(R.id.done_button).performClick();
            expect(received, times[i]);
            // The next pass looks the dialog up by the same tag, so it waits for this one to close
            // first; otherwise it would find the old fragment.
            await("picker closed", () -> dashboard.getSupportFragmentManager()
                    .findFragmentByTag("com_pridalia_fragment_tag_dialog") == null);
        }
        other.disconnect();
    }

    @Test
    public void rowsFollowTheValuesReceivedOnTheirTopics() throws Exception {
        connection = storedConnection("follow");
        // The switch publication is kept so awaitSubscribed can confirm the dashboard is
        // subscribed before the messages go out.
        Publication sw = publication(Publication.Type.Switch, "in/switch", "switch_publish_value_on", "ON", "switch_publish_value_off", "OFF");
        publication(Publication.Type.SeekBar, "in/seek", "seek_bar_publish_value_min", "10", "seek_bar_publish_value_max", "20");
        publication(Publication.Type.ComboBox, "in/combo", "combo_box_items", new String[]{"a", "b", "c"});
        publication(Publication.Type.ColorPicker, "in/color");
        DashboardActivity dashboard = dashboard();
        await("connected", () -> ConnectionManager.getInstance().findById(connection.getId()).isConnected());
        MqttClient other = testClient();
        // If the test published before the dashboard's subscription was active, those messages
        // would be missed and the waits below would time out.
        awaitSubscribed(other, ConnectionManager.getInstance().findById(connection.getId()), sw, "in/switch");

        publish(other, "in/switch", "ON");
        publish(other, "in/seek", "17");
        publish(other, "in/combo", "b");
        // This colour publication has no color_picker_format metadata, yet an "rgb(...)" payload
        // is still parsed.
        publish(other, "in/color", "rgb(0,255,0)");
        await("switch on", () -> ((SwitchCompat) row(dashboard, 0).findViewById(R.id.publication_item_switch)).isChecked());
        // Received 17 on a 10 to 20 range is shown as progress 17 − 10 = 7.
        await("seek bar at 17", () -> ((SeekBar) row(dashboard, 1).findViewById(R.id.publication_item_seek_bar)).getProgress() == 7);
        await("combo at b", () -> ((Spinner) row(dashboard, 2).findViewById(R.id.publication_item_spinner)).getSelectedItemPosition() == 1);
        // The received colour is stored as a tag on the row and also set as the button's
        // background tint.
        await("colour", () -> Integer.valueOf(Color.GREEN).equals(row(dashboard, 3).getTag(R.id.tag_selected_color)));
        assertEquals(Color.GREEN, ((android.support.v7.widget.AppCompatButton) row(dashboard, 3)
                .findViewById(R.id.publication_item_color_picker_btn)).getSupportBackgroundTintList().getDefaultColor());
        other.disconnect();
    }

    @Test
    public void seekBarRowKeepsItsValueWhenAnOutOfRangeOneArrives() throws Exception {
        connection = storedConnection("range");
        // A range of 5 to 105 gives a max of 100.
        Publication seek = publication(Publication.Type.SeekBar, "in/range", "seek_bar_publish_value_min", "5", "seek_bar_publish_value_max", "105");
        DashboardActivity dashboard = dashboard();
        await("connected", () -> ConnectionManager.getInstance().findById(connection.getId()).isConnected());
        MqConnection live = ConnectionManager.getInstance().findById(connection.getId());
        MqttClient other = testClient();
        awaitSubscribed(other, live, seek, "in/range");

        publish(other, "in/range", "64");
        // 64 − 5 = 59.
        await("seek bar at 64", () -> ((SeekBar) row(dashboard, 0).findViewById(R.id.publication_item_seek_bar)).getProgress() == 59);
        publish(other, "in/range", "500");
        // The test waits until 500 is in the topic buffer, then idles the main looper for two
        // seconds, so the row has had every chance to react before its progress is checked.
        await("500 received", () -> live.getTopicBuffer(seek).getMessages().stream().anyMatch(m -> "500".equals(m.getPayload())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 500 is above the range, so the bar keeps the 59 it already showed.
        assertEquals(59, ((SeekBar) row(dashboard, 0).findViewById(R.id.publication_item_seek_bar)).getProgress());

        Publication flat = publication(Publication.Type.SeekBar, "in/flat", "seek_bar_publish_value_min", "5", "seek_bar_publish_value_max", "5");
        View recycled = row(dashboard, 0);
        // The row view is rebound to a publication whose min equals its max.
        PublicationItemHandlerFactory.getHandler(Publication.Type.SeekBar).updateView(recycled, flat);
        // After this rebind, the bar has no change listener left.
        assertNull("no drag publishes for the row's previous publication",
                shadowOf((SeekBar) recycled.findViewById(R.id.publication_item_seek_bar)).getOnSeekBarChangeListener());
        other.disconnect();
    }

    @Test
    public void emptyValueIsRefusedUnlessRetainedAndOfflineSaysNotConnected() throws Exception {
        connection = storedConnection("offline");
        // Nothing listens on a free port, so the connection never comes up.
        connection.setPort(Integer.toString(freePort()));
        connection.save();
        publication(Publication.Type.Text, "off/text");
        Publication retained = publication(Publication.Type.Text, "off/retained");
        retained.setRetained(true);
        retained.save();
        DashboardActivity dashboard = dashboard();

        // An empty, non-retained text is refused before any send is attempted.
        row(dashboard, 0).findViewById(R.id.publication_item_text_publish_btn).performClick();
        assertEquals(dashboard.getString(R.string.msg_warn_empty_publish_value), snackbar(dashboard));
        // A retained publication with an empty value passes that check and reaches the connection,
        // which reports that it is not connected; the snackbar can appear later, hence the wait.
        row(dashboard, 1).findViewById(R.id.publication_item_text_publish_btn).performClick();
        await("not connected", () -> dashboard.getString(R.string.msg_err_not_connected).equals(snackbar(dashboard)));
    }

    /**
     * Depth-first search that returns the first ColorPickerView under the given view, or null if
     * there is none.
     */
    private static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
