/*
 * Holds a team's achievement summary: a rate, plan and complete amounts, submit and loan counts, a
 * year plan amount, a unit string and three lists. dataList holds AchListBean rows, while
 * departList and userList both use the nested ListBean. ListBean carries the same four figures
 * together with user and department ids and names. Every value is a string and nothing is
 * computed, so completeRate is never derived from planAmount and completeAmount here.
 */
package com.valravia.apk.http.entity;

import java.util.List;

public class TeamAchievementData {
    /**
     * completeRate is a String here, while HomeData.AchievementBean keeps its rates as ints, so
     * the same kind of figure needs different handling depending on which type supplied it.
     */
    private String completeRate;
    private String planAmount;
    private String completeAmount;
    private String submitCount;
    private String loanCount;
    private List<AchListBean> dataList;
    /**
     * departList and userList share ListBean, which has both user and department fields. This
     * class does not enforce which fields a given row fills, so a reader should not assume the
     * others are set.
     */
    private List<ListBean> departList;
    private List<ListBean> userList;
    private String aUnit;

    public String getaUnit() {
        return aUnit;
    }

    public void setaUnit(String aUnit) {
        this.aUnit = aUnit;
    }

    /**
     * This field is declared among the methods rather than with the other fields; its position has
     * no effect, and it starts null like the rest.
     */
    private String yearPlanAmount;

    public String getYearPlanAmount() {
        return yearPlanAmount;
    }

    public void setYearPlanAmount(String yearPlanAmount) {
        this.yearPlanAmount = yearPlanAmount;
    }

    public String getCompleteRate() {
        return completeRate;
    }

    public void setCompleteRate(String completeRate) {
        this.completeRate = completeRate;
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

    public List<AchListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<AchListBean> dataList) {
        this.dataList = dataList;
    }

    public List<ListBean> getDepartList() {
        return departList;
    }

    public void setDepartList(List<ListBean> departList) {
        this.departList = departList;
    }

    public List<ListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<ListBean> userList) {
        this.userList = userList;
    }

    /**
     * One row holding planAmount, completeAmount, submitCount and loanCount as strings, plus
     * userId, nickname, departId and departName. Every field starts null and changes only through
     * its setter.
     */
    public static class ListBean {
        private String planAmount;
        private String completeAmount;
        private String submitCount;
        private String loanCount;
        private String userId;
        private String nickname;
        private String departId;
        private String departName;


        public String getDepartId() {
            return departId;
        }

        public void setDepartId(String departId) {
            this.departId = departId;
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

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
