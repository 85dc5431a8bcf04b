/*
 * A department at one level of the tree: its id, name, head count and a leader flag.
 * Sub-departments come as DepartListBean items and members as UserListBean items. DepartListBean
 * only extends DepartmentEntity, so sub-departments carry that type's fields and can be handled as
 * DepartmentEntity. A member's role is a nested RoleBean that holds only a name.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * One department with its sub-departments and its members.
 */
public class DepartmentAllInfo {
    private String departId;
    private String departName;
    /**
     * Stored as sent. Nothing here ties it to the size of userList.
     */
    private int totalUserCount;//总人数
    private int isLeader;//是否领导 0否 1是
    /**
     * Null until set. A department without sub-departments may hold null or an empty list.
     */
    private List<DepartListBean> departList;//子部门
    private List<UserListBean> userList;//成员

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

    public int getTotalUserCount() {
        return totalUserCount;
    }

    public void setTotalUserCount(int totalUserCount) {
        this.totalUserCount = totalUserCount;
    }

    public int getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }

    public List<DepartListBean> getDepartList() {
        return departList;
    }

    public void setDepartList(List<DepartListBean> departList) {
        this.departList = departList;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    /**
     * A sub-department.
     */
    public static class DepartListBean extends DepartmentEntity {
    }

    /**
     * A member; role may be null.
     */
    public static class UserListBean {
        private String nickname;
        private RoleBean role;
        /**
         * An int code. Only the value 2 has a meaning given here.
         */
        private int type;//2为负责人

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * May return null, so getRole().getName() needs a null check first.
         */
        public RoleBean getRole() {
            return role;
        }

        public void setRole(RoleBean role) {
            this.role = role;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The member's role.
         */
        public static class RoleBean {
            private String name;//职务

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
