package com.valravia.apk.http.entity;

/**
 * Detail of a customer in a pool: the customer detail plus what the caller may do with it.
 */
public class ListPoolDetailData extends CustomerInfo {
    private int isFenPei;//可分配 0否 1是
    private int isLingQu;//可领取 0否 1是

    public int getIsFenPei() {
        return isFenPei;
    }

    public void setIsFenPei(int isFenPei) {
        this.isFenPei = isFenPei;
    }

    public int getIsLingQu() {
        return isLingQu;
    }

    public void setIsLingQu(int isLingQu) {
        this.isLingQu = isLingQu;
    }
}
