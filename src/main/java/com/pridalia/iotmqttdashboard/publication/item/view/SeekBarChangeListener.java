/*
 * Drag listener for the seek bar item. During a drag it shows a live "Value = min+progress" label.
 * On release it publishes through the shared handler only if the user moved the thumb, and
 * otherwise restores the start position. changed, startProgress and lastProgress carry state from
 * the start of a drag to its end.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridalia.iotmqttdashboard.model.entity.Publication;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final SeekBarItem seekBarItem;

    /**
     * Whether the last user-driven step differed from the previous position; cleared at the start
     * of each drag.
     */
    private boolean changed;

    private int startProgress;
    private int lastProgress;

    private View view;
    private Publication publication;
    private TextView valueText;
    private int minValue;

    public SeekBarChangeListener(SeekBarItem seekBarItem, View view, Publication publication, TextView valueText, int minValue) {
        this.seekBarItem = seekBarItem;
        this.view = view;
        this.publication = publication;
        this.valueText = valueText;
        this.minValue = minValue;
    }

    private void updateLabel(int progress) {
        valueText.setText("Value = " + String.valueOf(minValue + progress));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Programmatic setProgress calls, such as those from updateValue, arrive with fromUser
        // false and are ignored.
        if (fromUser) {
            updateLabel(progress);
            // Compares each step with the previous one, not with the start. Example: start 5, drag
            // to 7 and back to 5; the last step 7 to 5 leaves changed true, so 5 is published.
            changed = progress != lastProgress;
            lastProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        updateLabel(seekBar.getProgress());
        changed = false;
        startProgress = seekBar.getProgress();
        lastProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The label is shown only while dragging.
        valueText.setText("");

        if (changed) {
            PublicationItemHandler handler = PublicationItemHandlerFactory.getHandler(publication.getType());
            handler.publish(view, publication);
        } else {
            // A drag without movement snaps back to the position held when the touch began.
            seekBar.setProgress(startProgress);
        }
    }
}
