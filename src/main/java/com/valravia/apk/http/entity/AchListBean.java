package com.valravia.apk.http.entity;

import android.text.TextUtils;

/**
 * One month's row in DepartAchData.dataList. The month is an int, and the amounts are kept as the
 * strings received; a missing amount reads as "0".
 */
public class AchListBean {


    /**
     * month : 1
     * planAmount : 1
     * completeAmount : 1
     */

    private int month;
    private String planAmount;
    private String completeAmount;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getPlanAmount() {
        return TextUtils.isEmpty(planAmount) ? "0" : planAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public String getCompleteAmount() {
        return TextUtils.isEmpty(completeAmount) ? "0" : completeAmount;
    }

    public void setCompleteAmount(String completeAmount) {
        this.completeAmount = completeAmount;
    }
}
