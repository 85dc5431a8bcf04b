/*
 * Serializable generic wrapper pairing an int isLeader flag with a list of T; serialization
 * succeeds only if the list object and each T in it are serializable too.
 */
package com.valravia.apk.http.entity;

import java.io.Serializable;
import java.util.List;

public class Customers<T> implements Serializable {

    private int isLeader;
    private List<T> lendList;

    public int getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }

    public List<T> getLendList() {
        return lendList;
    }

    public void setLendList(List<T> lendList) {
        this.lendList = lendList;
    }
}
