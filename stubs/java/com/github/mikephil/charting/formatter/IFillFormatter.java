// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {

    // The y value the area under the line is filled down to.
    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
