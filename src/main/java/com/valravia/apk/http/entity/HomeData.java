/*
 * Bundles one response's summary data: a new message count, personal and team briefings, personal
 * and team achievements, commission strings, int flags, tip texts, update details and a list of
 * per-user achievement rows. BriefingBean and AchievementBean each serve for both the person and
 * the team variant, so the same type appears twice with different content. Every accessor returns
 * or assigns its field directly, and nothing is derived, checked or copied. Unset objects and
 * strings stay null, and unset ints stay 0.
 */
package com.valravia.apk.http.entity;

import java.util.List;

public class HomeData {
    private int newMsgCount;
    private BriefingBean personBriefing;
    private BriefingBean teamBriefing;
    private AchievementBean personAchievement;
    private AchievementBean teamAchievement;
    /**
     * Both commissions are strings, so any formatting or units come with the value and no
     * arithmetic is done here.
     */
    private String managerCommission;
    private String salesCommission;
    /**
     * isLeader and isHaveCompany are ints rather than booleans and are stored as given, with no
     * range check.
     */
    private int isLeader;
    private String firstIndexTips;
    private int isHaveCompany;
    private String noReadSHDesc;

    /**
     * The four update fields travel together: an int status, a description, a URL and a version id
     * string. Nothing here compares versions or acts on the status; callers read the fields and
     * decide what to do.
     */
    private int updateStatus;
    private String updateDesc;
    private String url;
    private String versionId;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNoReadSHDesc() {
        return noReadSHDesc;
    }

    public void setNoReadSHDesc(String noReadSHDesc) {
        this.noReadSHDesc = noReadSHDesc;
    }

    public int getIsHaveCompany() {
        return isHaveCompany;
    }

    public void setIsHaveCompany(int isHaveCompany) {
        this.isHaveCompany = isHaveCompany;
    }

    public String getFirstIndexTips() {
        return firstIndexTips;
    }

    public void setFirstIndexTips(String firstIndexTips) {
        this.firstIndexTips = firstIndexTips;
    }

    public int getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }

    public String getSalesCommission() {
        return salesCommission;
    }

    public void setSalesCommission(String salesCommission) {
        this.salesCommission = salesCommission;
    }

    public String getManagerCommission() {
        return managerCommission;
    }

    public void setManagerCommission(String managerCommission) {
        this.managerCommission = managerCommission;
    }

    public AchievementBean getTeamAchievement() {
        return teamAchievement;
    }

    public void setTeamAchievement(AchievementBean teamAchievement) {
        this.teamAchievement = teamAchievement;
    }

    public AchievementBean getPersonAchievement() {
        return personAchievement;
    }

    public void setPersonAchievement(AchievementBean personAchievement) {
        this.personAchievement = personAchievement;
    }

    public BriefingBean getTeamBriefing() {
        return teamBriefing;
    }

    public void setTeamBriefing(BriefingBean teamBriefing) {
        this.teamBriefing = teamBriefing;
    }

    public BriefingBean getPersonBriefing() {
        return personBriefing;
    }

    public void setPersonBriefing(BriefingBean personBriefing) {
        this.personBriefing = personBriefing;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public List<SdAchievementBean> getSdAchievementList() {
        return sdAchievementList;
    }

    public void setSdAchievementList(List<SdAchievementBean> sdAchievementList) {
        this.sdAchievementList = sdAchievementList;
    }
    /**
     * This field is declared after its accessors, which makes no difference in Java; like the
     * other reference fields it starts null.
     */
    private List<SdAchievementBean> sdAchievementList;

    /**
     * One row of the per-user list: the user's id, nickname, role and department, plus an amount
     * kept as a string.
     */
    public static class SdAchievementBean{
        private String userId;
        private String nickname;
        private String roleName;
        private String departName;
        private String amount;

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

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }


    /**
     * Four int counters used for both personBriefing and teamBriefing; any counter never set reads
     * as 0.
     */
    public static class BriefingBean {
        private int newsOrderCount;
        private int progressOrderCount;
        private int newsLenderCount;
        private int visitCount;

        public int getNewsOrderCount() {
            return newsOrderCount;
        }

        public void setNewsOrderCount(int newsOrderCount) {
            this.newsOrderCount = newsOrderCount;
        }

        public int getProgressOrderCount() {
            return progressOrderCount;
        }

        public void setProgressOrderCount(int progressOrderCount) {
            this.progressOrderCount = progressOrderCount;
        }

        public int getNewsLenderCount() {
            return newsLenderCount;
        }

        public void setNewsLenderCount(int newsLenderCount) {
            this.newsLenderCount = newsLenderCount;
        }

        public int getVisitCount() {
            return visitCount;
        }

        public void setVisitCount(int visitCount) {
            this.visitCount = visitCount;
        }
    }

    /**
     * Amounts are strings while the three rates are ints, so a rate is a whole number and is never
     * computed from the amounts. For example, changing planAmount through its setter leaves
     * planRate unchanged.
     */
    public static class AchievementBean {
        private String planAmount;
        private String completeAmount;
        private String forecastAmount;
        private int completeRate;
        private int forecastRate;
        private int planRate;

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

        public String getForecastAmount() {
            return forecastAmount;
        }

        public void setForecastAmount(String forecastAmount) {
            this.forecastAmount = forecastAmount;
        }

        public int getCompleteRate() {
            return completeRate;
        }

        public void setCompleteRate(int completeRate) {
            this.completeRate = completeRate;
        }

        public int getForecastRate() {
            return forecastRate;
        }

        public void setForecastRate(int forecastRate) {
            this.forecastRate = forecastRate;
        }

        public int getPlanRate() {
            return planRate;
        }

        public void setPlanRate(int planRate) {
            this.planRate = planRate;
        }
    }
}
