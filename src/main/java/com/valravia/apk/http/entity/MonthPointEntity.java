/*
 * Pairs a month string with a showPoint flag. The only constructor sets both, so the field's false
 * initializer is always overwritten.
 */
package com.valravia.apk.http.entity;

public class MonthPointEntity {
    private String month;
    private boolean showPoint=false;
    public MonthPointEntity(String month,boolean showPoint){
        this.month=month;
        this.showPoint=showPoint;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }
}
