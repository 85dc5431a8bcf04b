/*
 * Holds one person's achievement summary: profile strings, plan and complete amounts, order,
 * lender and visit counts, a list of AchListBean rows and a unit string. Every figure, counts
 * included, is a String, so values are kept exactly as received and any arithmetic needs parsing
 * first. The accessors assign and return fields directly, so the list passed to setDataList is the
 * same one getDataList returns.
 */
package com.valravia.apk.http.entity;

import java.util.List;

public class PersonAchievementData {
    private String nickname;
    private String imageUrl;
    private String roleName;
    private String departName;
    private String planAmount;
    private String completeAmount;
    /**
     * These counts are strings here, unlike the int counters in HomeData.BriefingBean. Parse them
     * with Integer.parseInt or similar before comparing, and note that such a parse throws on a
     * null or non-numeric value.
     */
    private String submitCount;
    private String loanCount;
    private String newsOrderCount;
    private String progressOrderCount;
    private String newsLenderCount;
    private String visitCount;
    private List<AchListBean> dataList;
    /**
     * aUnit is a separate string beside the amounts; nothing here applies it to planAmount or
     * completeAmount, and its accessors are named getaUnit and setaUnit.
     */
    private String aUnit;

    public String getaUnit() {
        return aUnit;
    }

    public void setaUnit(String aUnit) {
        this.aUnit = aUnit;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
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

    public String getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(String submitCount) {
        this.submitCount = submitCount;
    }

    public String getLoanCount() {
        return loanCount;
    }

    public void setLoanCount(String loanCount) {
        this.loanCount = loanCount;
    }

    public String getNewsOrderCount() {
        return newsOrderCount;
    }

    public void setNewsOrderCount(String newsOrderCount) {
        this.newsOrderCount = newsOrderCount;
    }

    public String getProgressOrderCount() {
        return progressOrderCount;
    }

    public void setProgressOrderCount(String progressOrderCount) {
        this.progressOrderCount = progressOrderCount;
    }

    public String getNewsLenderCount() {
        return newsLenderCount;
    }

    public void setNewsLenderCount(String newsLenderCount) {
        this.newsLenderCount = newsLenderCount;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public List<AchListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<AchListBean> dataList) {
        this.dataList = dataList;
    }

}
