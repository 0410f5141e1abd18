/*
 * Converts colours between packed ARGB ints and the two text forms, and decides whether a colour
 * counts as dark by its weighted brightness.
 */
package com.pridalia.iotmqttdashboard.util;

import android.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colour text as published and received: "#RRGGBB" or "rgb(r,g,b)".
 */
public class ColorUtils {

    private static final Pattern RGB = Pattern.compile(
            "\\s*rgb\\s*\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)\\s*");

    public static String toHexString(int color) {
        // Alpha is masked off, so 0xFF336699 gives "#336699".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static String toRgbString(int color) {
        return String.format("rgb(%d,%d,%d)", Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int parseColorOrDefault(String text, int defaultColor) {
        if (text == null) {
            return defaultColor;
        }
        Matcher m = RGB.matcher(text);
        // The pattern allows up to three digits per channel, so values from 256 to 999 pass it and
        // are turned into the default by the range check below.
        if (m.matches()) {
            int r = Integer.parseInt(m.group(1));
            int g = Integer.parseInt(m.group(2));
            int b = Integer.parseInt(m.group(3));
            return r > 255 || g > 255 || b > 255 ? defaultColor : Color.rgb(r, g, b);
        }
        try {
            // Other text goes to Color.parseColor, which accepts forms such as #RRGGBB, #AARRGGBB
            // and colour names; anything it rejects returns the default.
            return Color.parseColor(text.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static boolean isDarkColor(int color) {
        // Weights 0.299, 0.587 and 0.114: pure blue (0,0,255) gives about 29.1, which is dark, and
        // pure green gives about 149.7, which is not.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color);
        return luminance < 128;
    }
}
