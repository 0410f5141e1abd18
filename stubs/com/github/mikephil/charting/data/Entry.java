// Stand-in for MPAndroidChart 2.x (not served by Maven Central): only the members this app calls.
package com.github.mikephil.charting.data;

/** One point: a value at an x index, with the object it came from. */
public class Entry {
    private final float value;
    private final int xIndex;
    private final Object data;

    public Entry(float value, int xIndex, Object data) {
        this.value = value;
        this.xIndex = xIndex;
        this.data = data;
    }

    public float getVal() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }

    public Object getData() {
        return data;
    }
}
