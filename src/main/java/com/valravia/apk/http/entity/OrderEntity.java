package com.valravia.apk.http.entity;

import java.util.List;

/**
 * An order list with the caller's isLeader flag; T is the top-level DtoListBean.
 */
public class OrderEntity<T> {
    private int isLeader;//是否领导 0否 1是
    private List<T> dtoList;

    public int getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }

    public List<T> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<T> dtoList) {
        this.dtoList = dtoList;
    }
}
