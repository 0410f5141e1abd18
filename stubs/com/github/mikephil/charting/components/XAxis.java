// Stand-in for MPAndroidChart 2.x (not served by Maven Central): only the members this app calls.
package com.github.mikephil.charting.components;

/** The x axis: its position and grid lines. */
public class XAxis {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean drawGridLines = true;

    /**
     * The position is only stored, and the stub chart draws no axis.
     */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }
}
