// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.formatter.PercentFormatter):
// formats a percentage as "12.5 %".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
