/*
 * Holds a name together with a list of DepartmentEntity and a list of UserInfoEntity. The getters
 * return the stored lists themselves, so edits show through, and each reads null until set.
 */
package com.valravia.apk.http.entity;

import java.util.List;

public class DepInfoEntity {
    private String departName;//部门名称
    private List<DepartmentEntity> departList;
    private List<UserInfoEntity> userList;

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public List<DepartmentEntity> getDepartList() {
        return departList;
    }

    public void setDepartList(List<DepartmentEntity> departList) {
        this.departList = departList;
    }

    public List<UserInfoEntity> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfoEntity> userList) {
        this.userList = userList;
    }
}
