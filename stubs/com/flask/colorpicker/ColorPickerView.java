// Stand-in for the flask colorpicker library (not served by Maven Central): only the members this app calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain picker: a grid of swatches, hue across and brightness down; a touch selects one.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint();
    private int density = 12;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
    }

    /** The colour of the swatch in column, row. */
    int colorAt(int column, int row) {
        float hue = 360f * column / density;
        float value = 1f - (float) row / density;
        return Color.HSVToColor(new float[]{hue, 1f, Math.max(value, 0.1f)});
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * updateText is ignored here. In the library, true also writes the colour into the linked
     * colour text field.
     */
    public void setInitialColor(int color, boolean updateText) {
        selectedColor = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = Math.min(density - 1, (int) (event.getX() * density / getWidth()));
            int row = Math.min(density - 1, (int) (event.getY() * density / getHeight()));
            setInitialColor(colorAt(Math.max(column, 0), Math.max(row, 0)), false);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / density, h = (float) getHeight() / density;
        for (int c = 0; c < density; c++) {
            for (int r = 0; r < density; r++) {
                paint.setColor(colorAt(c, r));
                canvas.drawRect(c * w, r * h, (c + 1) * w, (r + 1) * h, paint);
            }
        }
        paint.setColor(selectedColor);
        canvas.drawRect(0, getHeight() - h, w * 2, getHeight(), paint);
    }
}
