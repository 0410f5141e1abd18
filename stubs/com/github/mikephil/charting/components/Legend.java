// Stand-in for MPAndroidChart 2.x (not served by Maven Central): only the members this app calls.
package com.github.mikephil.charting.components;

/** The legend, drawn or not. */
public class Legend {
    private boolean enabled = true;

    /**
     * The value is only stored, and the stub chart never draws a legend.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
