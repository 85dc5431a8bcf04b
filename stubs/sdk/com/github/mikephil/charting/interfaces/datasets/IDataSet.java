// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.interfaces.datasets.IDataSet).
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet<T> {
    void setDrawValues(boolean enabled);
}
