// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): the order of nearby search answers.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
