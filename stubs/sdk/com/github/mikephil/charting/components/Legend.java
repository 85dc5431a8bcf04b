// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Legend): the chart here
// draws no legend, so disabling it changes nothing.
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
