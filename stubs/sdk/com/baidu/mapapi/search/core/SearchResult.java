// Stand-in for the Baidu search SDK (com.baidu.mapapi.search): the base of every search answer.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }
}
