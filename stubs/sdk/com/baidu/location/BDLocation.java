// Stand-in for the Baidu location SDK (com.baidu.location): one fix reported by LocationClient.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    String country;
    String province;
    String city;
    String district;
    String street;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** The full address, e.g. "中国上海市黄浦区人民大道"; null unless the address was asked for. */
    public String getAddrStr() {
        if (country == null) {
            return null;
        }
        return country + province + (city.equals(province) ? "" : city) + district + street;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
