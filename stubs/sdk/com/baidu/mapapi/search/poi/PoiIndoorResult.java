// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): an indoor POI answer (never searched here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
