/*
 * totalCount and the two MemberItemEntity lists are set independently, so nothing here keeps
 * totalCount equal to the size of either list.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * Member list with the caller's starred members.
 */
public class MemberData {
    private int totalCount;
    /**
     * Starred members are kept in their own list, and nothing here stops a starred member from
     * also appearing in dataList.
     */
    private List<MemberItemEntity> starList;//星标成员
    private List<MemberItemEntity> dataList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<MemberItemEntity> getStarList() {
        return starList;
    }

    public void setStarList(List<MemberItemEntity> starList) {
        this.starList = starList;
    }

    public List<MemberItemEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<MemberItemEntity> dataList) {
        this.dataList = dataList;
    }
}
