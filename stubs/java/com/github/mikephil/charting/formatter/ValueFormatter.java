// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    // The label text for an axis value.
    public abstract String getFormattedValue(float value);
}
