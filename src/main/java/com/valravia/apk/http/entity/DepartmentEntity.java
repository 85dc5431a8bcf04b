/*
 * Holds one department's id, name and member count as plain mutable fields, each with a getter and
 * setter; nothing is validated or derived.
 */
package com.valravia.apk.http.entity;

/**
 * A department with its member count.
 */
public class DepartmentEntity {
    private String departId;
    private String departName;//部门名称
    private int departNum;//部门人数

    public DepartmentEntity() {
    }

    /**
     * This constructor leaves departId null, so such an object has only a name and count until
     * setDepartId is called.
     */
    public DepartmentEntity(String departName, int departNum) {
        this.departName = departName;
        this.departNum = departNum;
    }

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

    public int getDepartNum() {
        return departNum;
    }

    public void setDepartNum(int departNum) {
        this.departNum = departNum;
    }
}
