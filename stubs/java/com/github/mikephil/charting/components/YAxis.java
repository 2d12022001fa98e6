// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
package com.github.mikephil.charting.components;

/**
 * A y axis. Only the left one is drawn; the minimum is the data's lowest value unless set.
 */
public class YAxis {

    public enum AxisDependency {
        LEFT
    }

    private boolean enabled = true;
    private boolean drawAxisLine = true;
    private float axisMinimum = Float.NaN;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    // NaN until set.
    public float getAxisMinimum() {
        return axisMinimum;
    }
}
