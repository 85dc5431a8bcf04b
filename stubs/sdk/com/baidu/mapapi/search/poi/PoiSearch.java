// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): an outside POI service that answers a
// nearby search with a few places named after the keyword around the searched point.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Three places within the radius, nearest first, all on page 0; they lie in the street of the
     * location setting. A keyword without any letter, or a later page, finds nothing.
     */
    public void searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = new PoiResult();
        String kw = option.keyword;
        if (kw == null || option.location == null || option.pageNum > 0 || kw.codePoints().noneMatch(Character::isLetter)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            LatLng c = option.location;
            int h = (kw + c.latitude + "," + c.longitude).hashCode();
            for (int i = 0; i < 3; i++) {
                int no = 1 + Math.floorMod(h >> (i * 8), 400);
                double d = option.radius * (i + 1) / 4.0;
                double a = Math.toRadians(Math.floorMod(h + i * 97, 360));
                PoiInfo poi = new PoiInfo();
                poi.name = kw + "(" + LocationClient.street + no + "号)";
                poi.address = LocationClient.city + LocationClient.district + LocationClient.street + no + "号";
                poi.location = new LatLng(c.latitude + d * Math.cos(a) / 111320,
                        c.longitude + d * Math.sin(a) / (111320 * Math.cos(Math.toRadians(c.latitude))));
                result.pois.add(poi);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }
}
