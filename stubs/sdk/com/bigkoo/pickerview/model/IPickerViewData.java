// Stand-in for Android-PickerView (com.bigkoo.pickerview): the picker item interface.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
