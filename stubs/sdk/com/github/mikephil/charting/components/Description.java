// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Description): the chart
// here draws no description text, so disabling it changes nothing.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
