// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
package com.github.mikephil.charting.components;

/**
 * The chart's legend. The stand-in draws no legend, so this only keeps the setting.
 */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
