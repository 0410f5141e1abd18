/*
 * Reacts to a date chosen in the picker dialog by moving the log viewer's shared calendar to that
 * day, then refreshing the subtitle and the entry list.
 */
package com.pridalia.iotmqttdashboard.logviewer;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;

import java.util.Calendar;

class LogDateSetListener implements CalendarDatePickerDialogFragment.OnDateSetListener {
    final LogViewerFragment fragment;

    LogDateSetListener(LogViewerFragment logViewerFragment) {
        fragment = logViewerFragment;
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear,
                          int dayOfMonth) {
        // The month is compared against Calendar.MONTH, which is zero-based, so the picker's month
        // is taken in that same form; picking the day already shown changes nothing and skips the
        // reload.
        boolean valueChanged = (fragment.calendar.get(Calendar.YEAR) != year) ||
                (fragment.calendar.get(Calendar.MONTH) != monthOfYear) ||
                (fragment.calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth);

        if(valueChanged) {
            // Resetting to the epoch first means the time-of-day fields come from the epoch
            // instant and not from the previous selection.
            fragment.calendar.setTimeInMillis(0);
            fragment.calendar.set(year, monthOfYear, dayOfMonth);
            fragment.updateSubtitle();
            fragment.reloadEntries();
        }
    }
}
