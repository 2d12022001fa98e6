// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
package com.github.mikephil.charting.components;

/**
 * The chart's description text. The stand-in has no text to show, so disabled or not it draws none.
 */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
