/*
 * Groups funnel figures for a team and for one person, a list of selectable departments and an
 * integer leader flag. FunnelItemBean carries three stages, each with a count and a color string;
 * the later two stages also carry a rate string. DepartBean pairs an id and text with a state
 * string and a checked boolean. All classes only store and return values, with nothing derived or
 * checked.
 */
package com.valravia.apk.http.entity;

import java.util.List;

public class FunnelData {
    /**
     * The leader flag is stored as an int exactly as given; this class neither limits its range
     * nor links it to which funnel is filled.
     */
    private int isLeader;
    private FunnelItemBean teamFunnel;
    private FunnelItemBean personFunnel;
    /**
     * Null until setDataList runs; the getter returns the same list reference that was set, so
     * changes made through either side are shared.
     */
    private List<DepartBean> dataList;



    public int getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }

    public FunnelItemBean getTeamFunnel() {
        return teamFunnel;
    }

    public void setTeamFunnel(FunnelItemBean teamFunnel) {
        this.teamFunnel = teamFunnel;
    }

    public FunnelItemBean getPersonFunnel() {
        return personFunnel;
    }

    public void setPersonFunnel(FunnelItemBean personFunnel) {
        this.personFunnel = personFunnel;
    }

    public List<DepartBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DepartBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * One funnel with newsLender, submitLender and loanLender stages. Counts are ints while colors
     * and rates are strings, so any rate formatting arrives with the value and nothing here
     * recomputes a rate from the counts.
     */
    public static class FunnelItemBean {
        private int newsLenderCount;
        private String newsLenderColor;
        private int submitLenderCount;
        private String submitLenderColor;
        private String submitLenderRate;
        private int loanLenderCount;
        private String loanLenderColor;
        private String loanLenderRate;


        public int getNewsLenderCount() {
            return newsLenderCount;
        }

        public void setNewsLenderCount(int newsLenderCount) {
            this.newsLenderCount = newsLenderCount;
        }

        public String getNewsLenderColor() {
            return newsLenderColor;
        }

        public void setNewsLenderColor(String newsLenderColor) {
            this.newsLenderColor = newsLenderColor;
        }


        public int getSubmitLenderCount() {
            return submitLenderCount;
        }

        public void setSubmitLenderCount(int submitLenderCount) {
            this.submitLenderCount = submitLenderCount;
        }

        public String getSubmitLenderColor() {
            return submitLenderColor;
        }

        public void setSubmitLenderColor(String submitLenderColor) {
            this.submitLenderColor = submitLenderColor;
        }

        public String getSubmitLenderRate() {
            return submitLenderRate;
        }

        public void setSubmitLenderRate(String submitLenderRate) {
            this.submitLenderRate = submitLenderRate;
        }


        public int getLoanLenderCount() {
            return loanLenderCount;
        }

        public void setLoanLenderCount(int loanLenderCount) {
            this.loanLenderCount = loanLenderCount;
        }

        public String getLoanLenderColor() {
            return loanLenderColor;
        }

        public void setLoanLenderColor(String loanLenderColor) {
            this.loanLenderColor = loanLenderColor;
        }

        public String getLoanLenderRate() {
            return loanLenderRate;
        }

        public void setLoanLenderRate(String loanLenderRate) {
            this.loanLenderRate = loanLenderRate;
        }
    }

    /**
     * One department choice. checked is a mutable boolean that starts false and is separate from
     * the state string, so selection can be toggled without touching state.
     */
    public static class DepartBean {
        private String id;
        private String text;
        private String state;
        private boolean checked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
