// Stand-in for the Baidu location SDK (com.baidu.location): the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
    }

    /** The stand-in reports its setting as it is, whatever the coordinate type. */
    public void setCoorType(String coorType) {
    }

    /** Below 1000 ms the position is reported once, otherwise every scanSpan ms until stop(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
    }
}
