/*
 * Color picker item. Tapping its button opens a color wheel dialog seeded with the last applied
 * color, and confirming publishes that color as hex or rgb text as set in metadata. Incoming
 * payloads are parsed into a color that tints the button. The tag_selected_color view tag written
 * by applyColor is what publish reads to seed the dialog.
 */
package com.pridalia.iotmqttdashboard.publication.item.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.pridalia.iotmqttdashboard.R;
import com.pridalia.iotmqttdashboard.util.Analytics;
import com.pridalia.iotmqttdashboard.util.ColorUtils;
import com.pridalia.iotmqttdashboard.util.JsonMetadata;
import com.pridalia.iotmqttdashboard.util.StringUtils;
import com.pridalia.iotmqttdashboard.model.entity.Publication;
import com.pridalia.iotmqttdashboard.mqtt.ReceivedMessage;

public class ColorPickerItem extends BasePublicationItem {

    /**
     * Stores the color in the view tag for the next dialog, tints an AppCompatButton through its
     * support tint list, keeping its background drawable, and gives other buttons a plain
     * background color.
     */
    private void applyColor(int color, View view) {
        view.setTag(R.id.tag_selected_color, color);
        Button button = view.findViewById(R.id.publication_item_color_picker_btn);

        if (button instanceof AppCompatButton) {
            ((AppCompatButton) button).setSupportBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            button.setBackgroundColor(color);
        }

        // Text switches between white and black so the label stays readable on the applied color.
        if (ColorUtils.isDarkColor(color)) {
            button.setTextColor(Color.WHITE);
        } else {
            button.setTextColor(Color.BLACK);
        }
    }

    /**
     * Does not call applyColor, so the button changes color only when a message for the topic
     * reaches updateValue.
     */
    void publishColor(int color, View view, Publication publication) {
        Analytics.trackAction("Color picker publish");
        JsonMetadata jm = JsonMetadata.fromPublication(publication);
        String publishFormat = jm.getString("color_picker_format");

        // Only the exact metadata value "rgb" selects the RGB form; any other or missing format
        // gives the hex string.
        String publishValue = "rgb".equals(publishFormat) ?
                ColorUtils.toRgbString(color) : ColorUtils.toHexString(color);
        publishValue(publication, publishValue, view);
    }

    @Override
    protected void updateValue(View view, Publication publication, ReceivedMessage message) {
        int defaultColor = ContextCompat.getColor(view.getContext(), R.color.colorPrimary);
        // A payload that cannot be parsed falls back to the app's primary color rather than
        // leaving the previous tint.
        int color = ColorUtils.parseColorOrDefault(message.getPayload(), defaultColor);
        applyColor(color, view);
    }

    @Override
    protected void bindItem(View view, Publication publication) {
        Button quickPublishBtn = view.findViewById(R.id.publication_item_color_picker_btn);
        quickPublishBtn.setOnClickListener(new ColorPickerButtonListener(this, view, publication));

        JsonMetadata jm = JsonMetadata.fromPublication(publication);
        String buttonText = jm.getString("color_picker_title");

        if (StringUtils.isNotBlank(buttonText)) {
            quickPublishBtn.setText(buttonText);
        }
    }

    @Override
    protected void inflateItemLayout(ViewGroup parent) {
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publication_color_picker, parent, true);
    }

    @Override
    public void publish(View view, Publication publication) {
        // The tag is null until a message has been applied, so the dialog then starts at the
        // primary color.
        Integer initialColor = (Integer) view.getTag(R.id.tag_selected_color);

        if (initialColor == null) {
            initialColor = ContextCompat.getColor(view.getContext(), R.color.colorPrimary);
        }
        // The dialog only collects a color; sending happens later in ColorPickerDialogListener
        // through publishColor when OK is pressed.
        ColorPickerDialogBuilder.with(view.getContext())
                .setTitle("Choose color")
                .initialColor(initialColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .showAlphaSlider(false)
                .setPositiveButton("OK", new ColorPickerDialogListener(this, view, publication))
                .build()
                .show();
    }
}
