/*
 * Robolectric tests drive the dashboard through its menus, contextual actions and editor screens
 * to add, edit, copy, delete and reorder subscriptions and publications, then check both the
 * visible rows and the stored records. Each test stores a connection with storedConnection, opens
 * a DashboardActivity for it and repeats one sequence. A menu item or action starts an editor for
 * a result, startedForResult builds that editor from the recorded intent, the test fills and saves
 * it, and returnResult hands a result back before the rows are read. Reordering goes through the
 * list's ItemTouchHelper callback, reached by reflection. Building a second dashboard checks that
 * the new order was stored.
 */
package com.pridalia.iotmqttdashboard.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.Host;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.model.PublicationRepository;
import com.pridalia.iotmqttdashboard.model.SubscriptionRepository;
import com.pridalia.iotmqttdashboard.model.entity.Connection;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.model.entity.Subscription;
import com.pridalia.iotmqttdashboard.model.pubsub.SequenceComparator;
import com.pridalia.iotmqttdashboard.publication.list.PublicationListFragment;
import com.pridalia.iotmqttdashboard.subscription.SubscriptionListFragment;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding, editing, copying, deleting and reordering subscriptions and publications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class ManageTest extends Host {

    /**
     * Binds the MQTT service before each build, then fully sets up a new DashboardActivity for the
     * connection. Calling this again later gives a second, independent dashboard, which the
     * reorder checks use to read the stored order afresh.
     */
    private DashboardActivity dashboard(Connection connection) {
        bindMqttService();
        return Robolectric.buildActivity(DashboardActivity.class,
                DashboardActivity.newIntent(RuntimeEnvironment.getApplication(), connection)).setup().get();
    }

    /**
     * Returns the first attached fragment of the requested class. The unchecked cast is covered by
     * the isInstance test just before it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(DashboardActivity dashboard, Class<T> type) {
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        // Fails the test, rather than returning null, when the dashboard holds no such fragment.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Builds the activity a fragment started for a result, and returns it to the fragment when done. */
    private static <T extends Activity> T startedForResult(Activity host, Class<T> type) {
        // Peeks without consuming the recorded start, so returnResult can later take the same
        // entry off the queue.
        ShadowActivity.IntentForResult started = shadowOf(host).peekNextStartedActivityForResult();
        // Guards against a menu or action having started a different screen than the test expects.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Builds the editor from the very intent the dashboard sent, so any extras it carries,
        // such as a row to edit or copy, reach the editor.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private static void returnResult(Activity host) {
        // Consumes the start that startedForResult only peeked at; each editor opened must be
        // matched by exactly one call here.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Delivers RESULT_CANCELED with no data to the dashboard. The row checks that follow run
        // after this delivery.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static List<String> rows(RecyclerView list, int textId) {
        // Runs pending main-thread work first, so adapter changes and layout are applied before
        // the children are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Counts only the attached child views, so only rows on screen are read; the tall
        // w480dp-h2400dp screen keeps every row of these tests on screen.
        String[] texts = new String[list.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) list.getChildAt(i).findViewById(textId)).getText().toString();
        }
        return Arrays.asList(texts);
    }

    /** Drags row 0 below row 1 through the list's own drag callback, as ItemTouchHelper does. */
    private static void dragFirstBelowSecond(RecyclerView list) throws Exception {
        // Touches the handle first, as a finger would before a drag begins, so any handler on the
        // handle sees the gesture start.
        View handle = list.getChildAt(0).findViewById(R.id.drag_handle);
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The drag helper is expected to be the list's first item decoration.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // The callback is not exposed by ItemTouchHelper, so it is read from its field by
        // reflection.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Asks the callback to move adapter position 0 onto position 1, which swaps the two rows.
        callback.onMove(list, first, list.findViewHolderForAdapterPosition(1));
        // clearView is what ItemTouchHelper calls when a drag ends, so any work the callback does
        // on drop runs here as well.
        callback.clearView(list, first);
    }

    /** Taps row 0's drag handle through the list, as a finger does; true when a drag is left open. */
    private static boolean tapOnHandleLeavesADrag(RecyclerView list) throws Exception {
        View handle = list.getChildAt(0).findViewById(R.id.drag_handle);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        // Converts the handle's centre to list-relative coordinates. For example, a handle at
        // screen x 400 that is 48 wide, inside a list at screen x 0, gives x = 400 - 0 + 24 = 424.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifts the finger 50 ms after touching down, which is a plain tap with no movement.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets one second of main-thread time pass, so any delayed long-press or drag start has
        // its chance to fire.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Field selected = ItemTouchHelper.class.getDeclaredField("mSelected");
        selected.setAccessible(true);
        // A non-null selection on the helper means a drag is still in progress, so a plain tap
        // must leave this null.
        return selected.get(list.getItemDecorationAt(0)) != null;
    }

    @Test
    public void subscriptionsAddEditCopyDeleteAndReorder() throws Exception {
        Connection connection = storedConnection("subs");
        DashboardActivity dashboard = dashboard(connection);
        RecyclerView list = dashboard.findViewById(R.id.subscription_list);

        shadowOf(dashboard).clickMenuItem(R.id.action_add_subscription);
        SubscriptionAddingActivity add = startedForResult(dashboard, SubscriptionAddingActivity.class);
        // A new subscription starts with its notification control disabled.
        assertFalse(add.findViewById(R.id.subscription_notification).isEnabled());
        // Each bad topic must be refused while the editor stays open. The empty topic gets the
        // "required" message. The other two get the "invalid" message: one has '#' before the last
        // level, and one has '+' inside a level.
        for (String bad : new String[]{"", "home/#/temp", "home/te+mp"}) {
            type(add, R.id.subscription_topic, bad);
            shadowOf(add).clickMenuItem(R.id.action_create);
            // Chooses the expected message by whether the input was empty, so one loop covers both
            // refusals.
            assertEquals(add.getString(bad.isEmpty() ? R.string.msg_err_required_topic : R.string.msg_err_invalid_topic), snackbar(add));
            assertFalse(add.isFinishing());
        }
        type(add, R.id.subscription_name, "Kitchen");
        // A '+' that fills a whole level is a valid wildcard, so this topic is accepted.
        type(add, R.id.subscription_topic, "home/+/temp");
        ((Spinner) add.findViewById(R.id.subscription_qos)).setSelection(2);
        ((CheckBox) add.findViewById(R.id.subscription_is_numeric)).setChecked(true);
        // The unit contains a non-ASCII character.
        type(add, R.id.subscription_unit, "°C Celsius");
        shadowOf(add).clickMenuItem(R.id.action_create);
        assertTrue(add.isFinishing());
        returnResult(dashboard);
        // The row shows the friendly name "Kitchen" in the topic field, not the topic itself.
        assertEquals(Collections.singletonList("Kitchen"), rows(list, R.id.subscription_item_topic));
        // Only one subscription exists at this point, so the first stored record is the new one.
        Subscription saved = Subscription.listAll(Subscription.class).get(0);
        // Spinner position 2 is stored as QoS 2.
        assertEquals(2, saved.getQos());
        assertTrue(saved.isNumeric());
        // The saved subscription is tied to the connection the dashboard was opened for.
        assertEquals(connection.getId().longValue(), saved.getConnectionId());

        SubscriptionListFragment fragment = fragment(dashboard, SubscriptionListFragment.class);
        // A long click on row 0 starts the contextual action mode. The action is then fed straight
        // to the fragment, with a null mode.
        assertTrue(list.getChildAt(0).performLongClick());
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.action_edit));
        SubscriptionEditingActivity edit = startedForResult(dashboard, SubscriptionEditingActivity.class);
        // The editing screen opens filled with the stored topic, which was never retyped.
        assertEquals("home/+/temp", ((EditText) edit.findViewById(R.id.subscription_topic)).getText().toString());
        type(edit, R.id.subscription_name, "Kitchen temp");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());
        returnResult(dashboard);

        // After the edit, the row reads "Kitchen temp".
        assertTrue(list.getChildAt(0).performLongClick());
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.action_copy));
        // Copying opens the adding screen rather than the editing one, so saving creates a new
        // record.
        SubscriptionAddingActivity copy = startedForResult(dashboard, SubscriptionAddingActivity.class);
        type(copy, R.id.subscription_name, "Copy");
        shadowOf(copy).clickMenuItem(R.id.action_create);
        returnResult(dashboard);
        // The copy is appended after the original.
        assertEquals(Arrays.asList("Kitchen temp", "Copy"), rows(list, R.id.subscription_item_topic));

        // A tap on the handle alone must not leave a drag open before the real drag is tried.
        assertFalse(tapOnHandleLeavesADrag(list));
        dragFirstBelowSecond(list);
        assertEquals(Arrays.asList("Copy", "Kitchen temp"), rows(list, R.id.subscription_item_topic));
        List<Subscription> stored = SubscriptionRepository.findByConnectionId(connection.getId());
        // Sorts the stored rows by sequence, so index 0 is the first row in stored order,
        // independent of query order.
        Collections.sort(stored, new SequenceComparator());
        assertEquals("Copy", stored.get(0).getFriendlyName());
        // A newly built dashboard must show the dragged order, which proves the order was stored
        // and not just shown.
        RecyclerView reopened = dashboard(connection).findViewById(R.id.subscription_list);
        assertEquals(Arrays.asList("Copy", "Kitchen temp"), rows(reopened, R.id.subscription_item_topic));

        // Row 0 is now "Copy", so that is the row deleted.
        assertTrue(list.getChildAt(0).performLongClick());
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        // In this app's confirmation dialog, the negative button is the one that carries out the
        // delete.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("Kitchen temp"), rows(list, R.id.subscription_item_topic));
        // Exactly one record remains in storage, not just on screen.
        assertEquals(1, Subscription.count(Subscription.class));
    }

    /** Adds a publication of the type from the type dialog, fills its editor and creates it. */
    private PublicationAddingActivity openEditor(DashboardActivity dashboard, Publication.Type type) {
        // Opens the publication type dialog. Its list has one row per type, at the type's ordinal.
        shadowOf(dashboard).clickMenuItem(R.id.action_add_publication);
        AlertDialog dialog = (AlertDialog) latestDialog();
        ListView types = dialog.getListView();
        // The dialog offers all eight types, the same number this test goes on to create.
        assertEquals(8, types.getAdapter().getCount());
        // Builds the row view for the type directly from the adapter, to check its label and icon
        // without laying out the dialog.
        View item = types.getAdapter().getView(type.ordinal(), null, types);
        assertEquals(type.toString(), ((TextView) item.findViewById(R.id.publication_type_label)).getText().toString());
        assertTrue(((ImageView) item.findViewById(R.id.publication_type_icon)).getBackground() != null);
        shadowOf(types).performItemClick(type.ordinal());
        // Runs the click's posted work so the adding activity has been started before it is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PublicationAddingActivity add = startedForResult(dashboard, PublicationAddingActivity.class);
        // Prefills the topic as "dev/" plus the type name, for example "dev/Switch", which is what
        // the expected table checks.
        type(add, R.id.publication_topic, "dev/" + type);
        return add;
    }

    private static void addItem(PublicationAddingActivity add, String text) {
        // Each item goes through its own dialog; the positive button offers the text to the list.
        add.findViewById(R.id.publication_publish_value_list_add).performClick();
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.publication_publish_value)).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Swipes a row of the list off to the right, as a finger would. */
    private static void swipeAway(ListView list, int position) {
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        View row = list.getChildAt(position);
        // Takes the row's vertical centre in screen coordinates. The touch starts 5 px inside the
        // list's left edge.
        float y = at[1] + row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, y, 0));
        // Moves through half the list's width, then 90 % of it, so the drag passes any swipe
        // threshold before the finger lifts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + list.getWidth() * 0.5f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + list.getWidth() * 0.9f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + list.getWidth() * 0.9f, y, 0));
        // Gives four 500 ms steps of main-thread time, so the dismiss animation and the removal it
        // triggers finish before the caller creates.
        for (int i = 0; i < 4; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    /** Presses create; returns the refusal message or null when the editor saved and closed. */
    private static String create(PublicationAddingActivity add) {
        shadowOf(add).clickMenuItem(R.id.action_create);
        // An editor that saved is finishing. Otherwise the refusal is shown in a snackbar and the
        // editor stays open.
        return add.isFinishing() ? null : snackbar(add);
    }

    @Test
    public void everyEditorSavesAndReopensItsValuesAndRefusesBadInput() throws Exception {
        Connection connection = storedConnection("pubs");
        DashboardActivity dashboard = dashboard(connection);
        ((ViewPager) dashboard.findViewById(R.id.dashboard_viewpager)).setCurrentItem(1);

        PublicationAddingActivity add = openEditor(dashboard, Publication.Type.Text);
        type(add, R.id.publication_topic, "");
        assertEquals(add.getString(R.string.msg_err_required_topic), create(add));
        type(add, R.id.publication_topic, "dev/+/text");
        // Publication topics refuse both the '+' and '#' wildcards, unlike subscription topics.
        assertEquals(add.getString(R.string.msg_err_invalid_topic), create(add));
        type(add, R.id.publication_topic, "dev/#");
        assertEquals(add.getString(R.string.msg_err_invalid_topic), create(add));
        type(add, R.id.publication_topic, "dev/text");
        ((CheckBox) add.findViewById(R.id.publication_retained)).setChecked(true);
        // The Text type needs only a valid topic, and saves with the retained flag set.
        assertEquals(null, create(add));
        returnResult(dashboard);

        add = openEditor(dashboard, Publication.Type.Button);
        type(add, R.id.publication_button_text, "Go");
        type(add, R.id.publication_publish_value, "PUSH");
        assertEquals(null, create(add));
        returnResult(dashboard);

        add = openEditor(dashboard, Publication.Type.Switch);
        type(add, R.id.publication_publish_value_on, "ON");
        // A switch needs both its on and off values; one alone is refused.
        assertEquals(add.getString(R.string.msg_err_publish_values_are_required), create(add));
        type(add, R.id.publication_publish_value_off, "OFF");
        type(add, R.id.publication_text_on, "Lit");
        assertEquals(null, create(add));
        returnResult(dashboard);

        add = openEditor(dashboard, Publication.Type.SeekBar);
        type(add, R.id.publication_publish_value_min, "low");
        type(add, R.id.publication_publish_value_max, "20");
        // The seek bar minimum must be a number; "low" is named in the message.
        assertEquals(add.getString(R.string.msg_err_invalid_min_value, "low"), create(add));
        type(add, R.id.publication_publish_value_min, "5");
        type(add, R.id.publication_publish_value_max, "5.5");
        // The maximum must be a whole number, so "5.5" is refused.
        assertEquals(add.getString(R.string.msg_err_invalid_max_value, "5.5"), create(add));
        type(add, R.id.publication_publish_value_max, "5");
        // With min 5 and max 5, the values are refused because min must be below max.
        assertEquals(add.getString(R.string.msg_err_min_less_than_max), create(add));
        type(add, R.id.publication_publish_value_max, "20");
        assertEquals(null, create(add));
        returnResult(dashboard);

        add = openEditor(dashboard, Publication.Type.ComboBox);
        addItem(add, "a");
        addItem(add, "a");
        // The second "a" is warned about and not added.
        assertEquals(add.getString(R.string.msg_warn_item_x_is_already_existed, "a"), snackbar(add));
        // The list therefore holds only "a", and the message asks for 2 items.
        assertEquals(add.getString(R.string.msg_err_publish_items_are_required, 2), create(add));
        addItem(add, "b");
        addItem(add, "gone");
        // Removes "gone", the third row (position 2), leaving the items a and b that the stored
        // metadata lists.
        swipeAway(add.findViewById(R.id.publication_publish_value_list), 2);
        assertEquals(null, create(add));
        returnResult(dashboard);

        add = openEditor(dashboard, Publication.Type.ColorPicker);
        type(add, R.id.publication_color_picker_btn_title, "Lamp");
        ((RadioButton) add.findViewById(R.id.publication_color_picker_format_rgb)).setChecked(true);
        assertEquals(null, create(add));
        returnResult(dashboard);

        add = openEditor(dashboard, Publication.Type.MultiButtons);
        // Multi buttons need at least one item, and the message names 1.
        assertEquals(add.getString(R.string.msg_err_publish_items_are_required, 1), create(add));
        addItem(add, "x");
        assertEquals(null, create(add));
        returnResult(dashboard);

        add = openEditor(dashboard, Publication.Type.TimePicker);
        type(add, R.id.publication_time_picker_btn_title, "Wake");
        ((RadioButton) add.findViewById(R.id.publication_time_picker_format_24)).setChecked(true);
        assertEquals(null, create(add));
        returnResult(dashboard);

        RecyclerView list = dashboard.findViewById(R.id.publication_list);
        // All eight creations reached the list.
        assertEquals(8, list.getAdapter().getItemCount());
        List<Publication> saved = PublicationRepository.findByConnectionId(connection.getId());
        assertEquals(8, saved.size());
        // Expected type name, topic and metadata JSON for each saved publication after the first
        // (Text). Key order and empty values are compared exactly as strings. For example,
        // switch_text_off is stored as "" because it was never typed.
        String[][] expected = {
                {"Button", "dev/Button", "{\"button_text\":\"Go\",\"publish_value\":\"PUSH\"}"},
                {"Switch", "dev/Switch", "{\"switch_text_on\":\"Lit\",\"switch_text_off\":\"\",\"switch_publish_value_on\":\"ON\",\"switch_publish_value_off\":\"OFF\"}"},
                {"SeekBar", "dev/SeekBar", "{\"seek_bar_publish_value_min\":\"5\",\"seek_bar_publish_value_max\":\"20\"}"},
                {"ComboBox", "dev/ComboBox", "{\"combo_box_items\":[\"a\",\"b\"]}"},
                {"ColorPicker", "dev/ColorPicker", "{\"color_picker_title\":\"Lamp\",\"color_picker_format\":\"rgb\"}"},
                {"MultiButtons", "dev/MultiButtons", "{\"multi_buttons_items\":[\"x\"]}"},
                {"TimePicker", "dev/TimePicker", "{\"time_picker_title\":\"Wake\",\"time_picker_24_hours_mode\":true}"},
        };
        // Creation order puts the Text publication first, with its topic and retained flag checked
        // separately.
        assertEquals("dev/text", saved.get(0).getTopic());
        assertTrue(saved.get(0).isRetained());
        // Each row i of the table describes saved publication i + 1, the one after Text.
        for (int i = 0; i < expected.length; i++) {
            Publication p = saved.get(i + 1);
            assertEquals(expected[i][0], p.getType().toString());
            assertEquals(expected[i][1], p.getTopic());
            assertEquals(expected[i][2], p.getMetadata());
        }

        // Index 3 is the SeekBar. Reopening it must fill min back from the stored metadata.
        PublicationEditingActivity reopened = Robolectric.buildActivity(PublicationEditingActivity.class,
                PublicationEditingActivity.newIntent(dashboard, saved.get(3))).setup().get();
        assertEquals("5", ((EditText) reopened.findViewById(R.id.publication_publish_value_min)).getText().toString());
        reopened = Robolectric.buildActivity(PublicationEditingActivity.class,
                PublicationEditingActivity.newIntent(dashboard, saved.get(5))).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.publication_color_picker_format_rgb)).isChecked());
        reopened = Robolectric.buildActivity(PublicationEditingActivity.class,
                PublicationEditingActivity.newIntent(dashboard, saved.get(4))).setup().get();
        assertEquals(2, ((ListView) reopened.findViewById(R.id.publication_publish_value_list)).getAdapter().getCount());
    }

    @Test
    public void publicationsEditCopyDeleteAndReorder() throws Exception {
        Connection connection = storedConnection("pubs");
        // Seeds two Button publications directly in storage. The sequence is the count before
        // saving plus one, so they get 1 and 2 in list order.
        for (String topic : new String[]{"p/one", "p/two"}) {
            Publication p = new Publication();
            p.setConnectionId(connection.getId());
            p.setType(Publication.Type.Button);
            p.setTopic(topic);
            // Metadata is built from the publication and given the publish value "1", which the
            // copy check later reads back.
            JsonMetadata m = JsonMetadata.fromPublication(p);
            m.setValue("publish_value", "1");
            p.setMetadata(m.toString());
            p.setSequence((int) Publication.count(Publication.class) + 1);
            p.save();
        }
        DashboardActivity dashboard = dashboard(connection);
        ((ViewPager) dashboard.findViewById(R.id.dashboard_viewpager)).setCurrentItem(1);
        RecyclerView list = dashboard.findViewById(R.id.publication_list);
        PublicationListFragment fragment = fragment(dashboard, PublicationListFragment.class);

        // Row 0 is "p/one" at first. Giving it a name makes the row show "First".
        assertTrue(list.getChildAt(0).performLongClick());
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.action_edit));
        PublicationEditingActivity edit = startedForResult(dashboard, PublicationEditingActivity.class);
        type(edit, R.id.publication_name, "First");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());
        returnResult(dashboard);
        assertEquals(Arrays.asList("First", "p/two"), rows(list, R.id.publication_item_topic));

        // Row 1 is "p/two"; copying it opens the adding screen filled from it.
        assertTrue(list.getChildAt(1).performLongClick());
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.action_copy));
        PublicationAddingActivity copy = startedForResult(dashboard, PublicationAddingActivity.class);
        type(copy, R.id.publication_name, "Third");
        type(copy, R.id.publication_topic, "p/three");
        shadowOf(copy).clickMenuItem(R.id.action_create);
        returnResult(dashboard);
        // The copy, "Third", appears at the top of the list, ahead of both seeded rows.
        assertEquals(Arrays.asList("Third", "First", "p/two"), rows(list, R.id.publication_item_topic));
        // The copy is the third record saved, so it has id 3. It keeps the source's publish value
        // "1".
        assertEquals("1", JsonMetadata.fromPublication(Publication.findById(Publication.class, 3L)).getString("publish_value"));

        assertFalse(tapOnHandleLeavesADrag(list));
        // Drags "Third" below "First".
        dragFirstBelowSecond(list);
        assertEquals(Arrays.asList("First", "Third", "p/two"), rows(list, R.id.publication_item_topic));
        DashboardActivity again = dashboard(connection);
        ((ViewPager) again.findViewById(R.id.dashboard_viewpager)).setCurrentItem(1);
        // A fresh dashboard shows the same order, so the drag was stored.
        assertEquals(Arrays.asList("First", "Third", "p/two"),
                rows(again.findViewById(R.id.publication_list), R.id.publication_item_topic));

        // Row 2 is "p/two", the one being deleted.
        assertTrue(list.getChildAt(2).performLongClick());
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("First", "Third"), rows(list, R.id.publication_item_topic));
        // The copy with id 3 survives the delete, so it was not the row removed.
        assertEquals("p/three", Publication.findById(Publication.class, 3L).getTopic());
        assertEquals(2, Publication.count(Publication.class));
    }
}
