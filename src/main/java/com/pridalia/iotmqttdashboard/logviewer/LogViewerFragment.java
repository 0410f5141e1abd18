/*
 * Lists the logged entries for one chosen day, with the action bar subtitle showing that day, a
 * date picker to change it and a menu action to delete that day's log. The calendar field is the
 * shared state: the date listener writes it, while the subtitle, reload, clear and save steps all
 * read it. The entries list is created once and handed to the adapter, and every reload or clear
 * changes it in place before notifying the adapter. The chosen day survives recreation through the
 * saved instance state.
 */
package com.pridalia.iotmqttdashboard.logviewer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.logging.LogEntry;
import com.pridalia.iotmqttdashboard.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LogViewerFragment extends Fragment
{
    /**
     * Never reassigned, because the adapter holds this same instance, so it is only ever cleared
     * and refilled.
     */
    private List<LogEntry> entries = new ArrayList<>();
    private View emptyView;
    /**
     * Package visible so LogDateSetListener can read and move it; it starts at the current time
     * unless a saved value is restored.
     */
    Calendar calendar;
    private LogEntryAdapter logAdapter;
    private RecyclerView recyclerView;

    final void updateSubtitle() {
        final ActionBar actionBar =
                ((AppCompatActivity)getActivity()).getSupportActionBar();
        if(actionBar != null) {
            actionBar.setSubtitle(formatDate());
        }
    }

    private String formatDate() {
        // The pattern gives a two-digit day and month and a four-digit year joined by hyphens; the
        // US locale keeps the output the same whatever the device language.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return formatter.format(calendar.getTime());
    }

    final void reloadEntries() {
        entries.clear();
        // Refills the list in place from the logger for the calendar's current instant, and
        // notifies only after the list is complete so the adapter redraws all rows at once.
        entries.addAll(Logger.readLog(calendar.getTime()));
        logAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // emptyView stays null until onCreateView runs, so earlier calls just skip this step.
        if(emptyView != null) {
            emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    final void clearLog() {
        // On success the shown list is emptied without reading the log again; on failure the
        // entries stay and a long snackbar, anchored on the list, reports the error.
        final boolean ok = Logger.deleteLog(calendar.getTime());
        if(ok) {
            entries.clear();
            logAdapter.notifyDataSetChanged();
            updateEmptyView();
            return;
        }
        Snackbar.make(recyclerView, R.string.msg_err_cannot_delete_log_file,
                Snackbar.LENGTH_LONG)
                .show();
    }

    private void confirmClearLog() {
        // The confirmation text includes the formatted day so the user sees which log would be
        // cleared, and the listener calls clearLog when its button is pressed.
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setMessage(getActivity().getString(R.string.msg_confirm_clear_log,
                        formatDate()))
                .setNegativeButton(R.string.yes, new ClearLogClickListener(this))
                .show();
    }

    private void showDatePicker() {
        // Preselects the day currently shown, with the month zero-based as Calendar stores it.
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        new CalendarDatePickerDialogFragment()
                .setPreselectedDate(year, month, day)
                .setOnDateSetListener(new LogDateSetListener(this))
                .show(getFragmentManager(), "datepicker");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The calendar must be set before updateSubtitle runs below, because that method formats
        // it.
        calendar = Calendar.getInstance();
        // Restores the day chosen before recreation, which onSaveInstanceState stores under the
        // same key.
        if(savedInstanceState != null &&
                savedInstanceState.containsKey("log_viewer.log_date")) {
            calendar.setTimeInMillis(savedInstanceState.getLong("log_viewer.log_date"));
        }
        // The adapter is created here, before onCreateView attaches it and calls reloadEntries,
        // which notifies it.
        logAdapter = new LogEntryAdapter(entries);
        updateSubtitle();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        final MenuItem actionSelectDate =
                menu.add(Menu.NONE, R.id.action_select_date, 10, R.string.select_date);
        actionSelectDate.setIcon(R.drawable.ic_calendar_white_24dp);
        actionSelectDate.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        final MenuItem actionClearLog =
                menu.add(Menu.NONE, R.id.action_delete, 20, R.string.clear_log);
        actionClearLog.setIcon(R.drawable.ic_delete_white_24dp);
        actionClearLog.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_viewer, container, false);
        recyclerView = view.findViewById(R.id.log_viewer_list);
        emptyView = view.findViewById(R.id.log_viewer_empty_msg);
        recyclerView.setAdapter(logAdapter);
        // Loads only after the list and the empty view are found, so the empty message reflects
        // the result.
        reloadEntries();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if(item.getItemId() == R.id.action_delete) {
            // Deleting is offered only when the current day has entries; the item still counts as
            // handled when it has none.
            if(!entries.isEmpty()) {
                confirmClearLog();
            }
        } else if(item.getItemId() == R.id.action_select_date) {
            showDatePicker();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved as epoch milliseconds and read back in onCreate.
        savedInstanceState.putLong("log_viewer.log_date", calendar.getTimeInMillis());
    }
}
