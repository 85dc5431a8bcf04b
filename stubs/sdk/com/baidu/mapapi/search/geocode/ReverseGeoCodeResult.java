// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): a reverse geocode answer (never asked for here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
