// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the "my location" dot of a map.
package com.baidu.mapapi.map;

public class MyLocationData {
    public double latitude;
    public double longitude;

    public static class Builder {
        private final MyLocationData data = new MyLocationData();

        /** The dot is drawn without its accuracy circle and heading. */
        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            data.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            data.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return data;
        }
    }
}
