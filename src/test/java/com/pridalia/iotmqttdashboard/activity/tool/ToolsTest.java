/*
 * Robolectric tests cover the log viewer, how Logger writes and reads log entries, the viewer's
 * behaviour without storage permission, and the info screens. The log tests first grant storage
 * through Host. They then write entries through Timber or Logger.writeLog and read them back,
 * either from the viewer's list or with Logger.readLog for a date; info-level messages are not
 * stored in either path. The info tests open InfoActivity from the launcher menu and from the
 * subscription editor's JSON path help, and check which tab and asset page each one shows.
 */
package com.pridalia.iotmqttdashboard.activity.tool;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.pridalia.iotmqttdashboard.Host;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.activity.ConnectionListActivity;
import com.pridalia.iotmqttdashboard.activity.InfoActivity;
import com.pridalia.iotmqttdashboard.activity.SubscriptionAddingActivity;
import com.pridalia.iotmqttdashboard.logging.LogEntry;
import com.pridalia.iotmqttdashboard.logging.Logger;
import com.pridalia.iotmqttdashboard.mqtt.MqConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The log viewer and the info screens. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends Host {

    /**
     * Reads the text of one TextView inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void warningsAndErrorsLoggedThroughTimberAreListedNewestFirst() throws Exception {
        // Storage must be granted before anything is logged. Without it the viewer only shows the
        // permission dialog, as the third test shows.
        grantStorage();
        // Only warnings and errors are stored, so this info message never reaches the list.
        timber.log.Timber.i("only info, not written");
        timber.log.Timber.w("first warning");
        com.pridalia.iotmqttdashboard.model.entity.Connection ssl = storedConnection("ssl");
        ssl.setSsl(true);
        ssl.setSslKey("/no/such/key.bks");
        // Creating a connection with SSL and a missing key file logs the error that becomes the
        // newest entry.
        MqConnection.create(ssl);

        ConnectionListActivity launcher = Robolectric.buildActivity(ConnectionListActivity.class).setup().get();
        shadowOf(launcher).clickMenuItem(R.id.action_log_viewer);
        LogViewerActivity viewer = next(launcher, LogViewerActivity.class);
        RecyclerView list = viewer.findViewById(R.id.log_viewer_list);
        // Two entries: the SSL error and the warning.
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.getChildAt(0);
        assertEquals("SSL Key file not found", text(newest, R.id.log_entry_message));
        // The root cause line holds the exception's own text, including the path.
        assertEquals("java.io.FileNotFoundException: /no/such/key.bks (No such file or directory)",
                text(newest, R.id.log_entry_root_cause));
        // The time column shows hours, minutes and seconds only.
        assertTrue(text(newest, R.id.log_entry_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("first warning", text(list.getChildAt(1), R.id.log_entry_message));

        // Clicking an entry swaps its summary for the full details, which contain stack lines
        // starting with a tab and "at ".
        newest.performClick();
        await("details", () -> text(list.getChildAt(0), R.id.log_entry_root_cause).contains("\tat "));
        list.getChildAt(0).performClick();
        // A second click goes back to the one-line summary.
        await("summary", () -> !text(list.getChildAt(0), R.id.log_entry_root_cause).contains("\tat "));

        CalendarDatePickerDialogFragment picker = datePicker(viewer);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Picking yesterday selects that day's log, which is empty.
        picker.onDayOfMonthSelected(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(R.id.done_button).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        // The empty-message view is shown when a day has no entries.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.log_viewer_empty_msg).getVisibility());

        picker = datePicker(viewer);
        Calendar today = Calendar.getInstance();
        picker.onDayOfMonthSelected(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(R.id.done_button).performClick();
        // Picking today again brings back both entries.
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        // The negative button is the one that confirms deleting the day's log.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        // Today's log is empty in storage as well as in the list.
        assertTrue(Logger.readLog(today.getTime()).isEmpty());
    }

    private static CalendarDatePickerDialogFragment datePicker(LogViewerActivity viewer) {
        shadowOf(viewer).clickMenuItem(R.id.action_select_date);
        // Runs the posted fragment transaction so the picker is attached before it is looked up by
        // its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (CalendarDatePickerDialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("datepicker");
    }

    @Test
    public void loggerReadsMultiLineEntriesWithSummaryAndDetails() {
        grantStorage();
        // One error entry spans several lines: a message, then an exception with its cause and
        // stack frames.
        Logger.writeLog(android.util.Log.ERROR, "outer failure\njava.lang.IllegalStateException: outer\n\tat a.B.c(B.java:1)\nCaused by: java.io.IOException: root\n\tat d.E.f(E.java:2)");
        Logger.writeLog(android.util.Log.WARN, "plain warning");
        Logger.writeLog(android.util.Log.INFO, "ignored");
        // Counts this process's open file descriptors (a Linux /proc feature) before twenty reads.
        // A margin of 10 lets small, unrelated changes pass while still catching a file left open
        // by each read.
        int openFiles = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            Logger.readLog(Calendar.getInstance().getTime());
        }
        assertTrue("each read closes its file", new File("/proc/self/fd").list().length < openFiles + 10);
        List<LogEntry> entries = Logger.readLog(Calendar.getInstance().getTime());
        // The INFO entry is not stored, so two entries remain.
        assertEquals(2, entries.size());
        // Entries come back newest first, so the warning precedes the error.
        assertEquals("plain warning", entries.get(0).getMessage());
        assertEquals(android.util.Log.WARN, entries.get(0).getLevel());
        LogEntry error = entries.get(1);
        assertEquals(android.util.Log.ERROR, error.getLevel());
        // The first line of an entry is its message.
        assertEquals("outer failure", error.getMessage());
        // The summary is the "Caused by" line, not the top exception.
        assertEquals("Caused by: java.io.IOException: root", error.getSummary());
        // The details are every line after the message, joined with newlines.
        assertEquals("java.lang.IllegalStateException: outer\n\tat a.B.c(B.java:1)\nCaused by: java.io.IOException: root\n\tat d.E.f(E.java:2)",
                error.getDetails());
    }

    @Test
    public void withoutStoragePermissionTheViewerOffersAppSettingsAndCloses() {
        LogViewerActivity viewer = Robolectric.buildActivity(LogViewerActivity.class).setup().get();
        // Without permission, no fragment is placed in the main container.
        assertEquals(null, viewer.getSupportFragmentManager().findFragmentById(R.id.fragment_container_main));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's own details page, through a "package:" URI.
        assertEquals("package:" + viewer.getPackageName(), settings.getData().toString());
        // The viewer finishes after sending the user to settings.
        assertTrue(viewer.isFinishing());

        LogViewerActivity cancelled = Robolectric.buildActivity(LogViewerActivity.class).setup().get();
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the dialog also closes the viewer.
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void infoShowsTheThreeAssetPagesFromTheMenuAndTheJsonPathHelp() throws Exception {
        ConnectionListActivity launcher = Robolectric.buildActivity(ConnectionListActivity.class).setup().get();
        shadowOf(launcher).clickMenuItem(R.id.action_info);
        InfoActivity info = next(launcher, InfoActivity.class);
        TabLayout tabs = info.findViewById(R.id.info_sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("FAQ", tabs.getTabAt(0).getText().toString());
        assertEquals("Libraries", tabs.getTabAt(1).getText().toString());
        assertEquals("JSON path", tabs.getTabAt(2).getText().toString());
        WebView page = info.findViewById(R.id.web_view);
        // The first tab loads the FAQ asset.
        assertEquals("file:///android_asset/questions_and_answers.html", shadowOf(page).getLastLoadedUrl());
        for (String asset : new String[]{"questions_and_answers.html", "libraries.html", "json_path.html"}) {
            // Each asset exists and its first byte is non-zero, which rules out both a missing
            // file and an empty one (read returns -1 at its end).
            assertTrue(info.getAssets().open(asset).read() > 0);
        }

        SubscriptionAddingActivity editor = Robolectric.buildActivity(SubscriptionAddingActivity.class,
                SubscriptionAddingActivity.newIntent(RuntimeEnvironment.getApplication(), 1L)).setup().get();
        editor.findViewById(R.id.subscription_json_path_help).performClick();
        InfoActivity help = next(editor, InfoActivity.class);
        ViewPager pager = help.findViewById(R.id.info_viewpager);
        // Help from the editor opens directly on the third tab, index 2.
        assertEquals(2, pager.getCurrentItem());
        WebView jsonPage = help.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.info_viewpager + ":2").getView().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/json_path.html", shadowOf(jsonPage).getLastLoadedUrl());
    }
}
