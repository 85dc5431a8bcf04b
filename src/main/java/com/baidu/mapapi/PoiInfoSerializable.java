package com.baidu.mapapi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

/**
 * A Serializable copy of a place (name, address, point), passed between screens as an Intent extra.
 */
public class PoiInfoSerializable implements Serializable {
    private String name;
    private String address;
    private double latitude;
    private double longitude;

    public PoiInfoSerializable(PoiInfo info) {
        name = info.name;
        address = info.address;
        latitude = info.location.latitude;
        longitude = info.location.longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
