/*
 * Bundles one month's target data: team and personal goals as long values, a yearly goal already
 * formatted as text, an edit flag, the months that have targets, and two lists of ListBean rows,
 * one for sub-departments and one for members. The nested ListBean holds one row's id, name and
 * goal, plus two booleans that track edit state. Both lists use the same ListBean type, so
 * department rows and member rows are handled the same way.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * The team's target of one month with the targets of its sub-departments and members.
 */
public class GetTeamTargetEntity {
    /**
     * Goals are held as long numbers, unlike the string amounts used elsewhere, so they can be
     * compared and added without parsing; yearGoalStr is not derived from them here.
     */
    private long dpGoal;//团队目标
    private long myGoal;//个人目标
    private String yearGoalStr;//年度目标
    /**
     * Only 0 is given a meaning, and an unset int also reads 0, so a missing value counts as not
     * editable.
     */
    private int targetEdit;//0不可编辑
    /**
     * Each Integer stands for a month; the list is null until set, so readers must check it before
     * iterating.
     */
    private List<Integer> showList;//有目标的月份
    private List<ListBean> dpList;//子部门
    private List<ListBean> userList;//成员

    public long getDpGoal() {
        return dpGoal;
    }

    public void setDpGoal(long dpGoal) {
        this.dpGoal = dpGoal;
    }

    public long getMyGoal() {
        return myGoal;
    }

    public void setMyGoal(long myGoal) {
        this.myGoal = myGoal;
    }

    public String getYearGoalStr() {
        return yearGoalStr;
    }

    public void setYearGoalStr(String yearGoalStr) {
        this.yearGoalStr = yearGoalStr;
    }

    public int getTargetEdit() {
        return targetEdit;
    }

    public void setTargetEdit(int targetEdit) {
        this.targetEdit = targetEdit;
    }

    public List<Integer> getShowList() {
        return showList;
    }

    public void setShowList(List<Integer> showList) {
        this.showList = showList;
    }

    public List<ListBean> getDpList() {
        return dpList;
    }

    public void setDpList(List<ListBean> dpList) {
        this.dpList = dpList;
    }

    public List<ListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<ListBean> userList) {
        this.userList = userList;
    }

    /**
     * A department's or member's target; set and updated are edit state.
     */
    public static class ListBean {
        private String id;
        private String name;
        private long goal;//目标
        /**
         * Both flags start false and change only through their setters, so a new row reads as
         * neither set nor modified.
         */
        private boolean set;//已设置
        private boolean updated;//已修改

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getGoal() {
            return goal;
        }

        public void setGoal(long goal) {
            this.goal = goal;
        }

        public boolean isSet() {
            return set;
        }

        public void setSet(boolean set) {
            this.set = set;
        }

        public boolean isUpdated() {
            return updated;
        }

        public void setUpdated(boolean updated) {
            this.updated = updated;
        }
    }
}
