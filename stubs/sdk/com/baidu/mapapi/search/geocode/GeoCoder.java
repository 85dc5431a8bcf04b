// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): an outside geocoding service that places
// an address at a point computed from its text, within about 5 km of the location setting.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** An address without any letter (Chinese or Latin) cannot be placed: RESULT_NOT_FOUND. */
    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        String address = option.address;
        if (address == null || address.codePoints().noneMatch(Character::isLetter)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int h = (option.city + address).hashCode();
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.address = address;
            result.location = new LatLng(LocationClient.latitude + ((h & 0xFFFF) / 65535.0 - 0.5) / 10,
                    LocationClient.longitude + ((h >>> 16) / 65535.0 - 0.5) / 10);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
