// Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served here.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

// The chart as a fill formatter sees it.
public interface LineDataProvider {

    LineData getData();
}
