/*
 * Holds summary totals, counts kept as strings, a nested TeamBriefingBean and a dataList of
 * AchListBean month rows. Values are stored and returned exactly as set. Unlike AchListBean, whose
 * amount getters turn an empty value into "0", the strings here read as null when absent.
 */
package com.valravia.apk.http.entity;

import java.util.List;

public class DepartAchData {


    /**
     * aUnit : 万
     * planAmount : 804.00
     * completeAmount : 180.00
     * submitCount : 0
     * loanCount : 2
     * teamBriefing : {"newsOrderCount":"1","progressOrderCount":"0","newsLenderCount":"1","visitCount":"0"}
     * dataList : [{"month":1,"planAmount":"1","completeAmount":"1"},{"month":2,"planAmount":"0","completeAmount":"0"},{"month":3,"planAmount":"15","completeAmount":"8"},{"month":4,"planAmount":"33","completeAmount":"1"},{"month":5,"planAmount":"35","completeAmount":"3"},{"month":6,"planAmount":"322","completeAmount":"50"},{"month":7,"planAmount":"0","completeAmount":"15"},{"month":8,"planAmount":"12","completeAmount":"20"},{"month":9,"planAmount":"68","completeAmount":"0"},{"month":10,"planAmount":"0","completeAmount":"12"},{"month":11,"planAmount":"204","completeAmount":"34"},{"month":12,"planAmount":"114","completeAmount":"36"}]
     */

    private String aUnit;
    /**
     * The totals stay strings, so formatting such as two decimals survives as received; converting
     * to numbers and handling null is left to the caller.
     */
    private String planAmount;
    private String completeAmount;
    /**
     * submitCount and loanCount are strings too, though they hold whole counts; no parsing happens
     * here.
     */
    private String submitCount;
    private String loanCount;
    /**
     * teamBriefing and dataList are null when absent; the class enforces no row count or month
     * order in dataList.
     */
    private TeamBriefingBean teamBriefing;
    private List<AchListBean> dataList;

    /**
     * Named getaUnit and setaUnit after the field as it stands; callers use these exact names.
     */
    public String getaUnit() {
        return aUnit;
    }

    public void setaUnit(String aUnit) {
        this.aUnit = aUnit;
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

    public TeamBriefingBean getTeamBriefing() {
        return teamBriefing;
    }

    public void setTeamBriefing(TeamBriefingBean teamBriefing) {
        this.teamBriefing = teamBriefing;
    }

    /**
     * Returns the stored list itself, so changes made to it show through this object.
     */
    public List<AchListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<AchListBean> dataList) {
        this.dataList = dataList;
    }


    /**
     * Static, so it can be created without a DepartAchData instance; its four counts are strings
     * with no "0" fallback and read null until set.
     */
    public static class TeamBriefingBean {
        /**
         * newsOrderCount : 1
         * progressOrderCount : 0
         * newsLenderCount : 1
         * visitCount : 0
         */

        private String newsOrderCount;
        private String progressOrderCount;
        private String newsLenderCount;
        private String visitCount;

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
    }

}
