/*
 * Feeds one named entry to the pickerview wheel, whose label from getPickerViewText is the same
 * name that getName returns.
 */
package com.valravia.apk.http.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A province of the address picker.
 */
public class JsonBean implements IPickerViewData {
    private String name;//省份

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
