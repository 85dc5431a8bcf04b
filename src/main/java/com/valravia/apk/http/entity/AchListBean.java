package com.valravia.apk.http.entity;

/**
 * One month's row in DepartAchData.dataList. The month is an int, and the amounts are kept as the
 * strings received.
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
        return planAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public String getCompleteAmount() {
        return completeAmount;
    }

    public void setCompleteAmount(String completeAmount) {
        this.completeAmount = completeAmount;
    }
}
