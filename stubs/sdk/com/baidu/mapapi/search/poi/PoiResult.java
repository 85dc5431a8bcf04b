// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): the answer of a POI search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    final List<PoiInfo> pois = new ArrayList<>();

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    /** The nearby search never sends the user to another city. */
    public List<CityInfo> getSuggestCityList() {
        return new ArrayList<>();
    }
}
