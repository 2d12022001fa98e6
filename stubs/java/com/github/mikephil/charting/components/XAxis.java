// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The x axis: labels at whole x values below the chart, named by the value formatter.
 */
public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private ValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    // The label for x: the formatter's text, or the whole number.
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf((int) value);
    }
}
