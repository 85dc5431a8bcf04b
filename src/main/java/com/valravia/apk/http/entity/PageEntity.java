/*
 * Carries one page of a paged list: the page number, page size, overall row count, page count and
 * the rows themselves. The four counts are set independently, so nothing here keeps pageCount
 * equal to totalCount divided by pageSize and rounded up.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * One page of rows. pageNO starts at 1; totalCount counts the rows of all pages.
 */
public class PageEntity<T> {
    private int pageNO;//当前页
    private int pageSize;//每页条数
    private int totalCount;//总条数
    /**
     * For example, 45 rows at 20 per page should give a pageCount of 3, with 5 rows on the last
     * page; a pageNO equal to pageCount marks that last page.
     */
    private int pageCount;//总页数
    private List<T> dataList;

    public int getPageNO() {
        return pageNO;
    }

    public void setPageNO(int pageNO) {
        this.pageNO = pageNO;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
