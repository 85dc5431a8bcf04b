/*
 * Holds company and membership details as plain fields, each with a getter and a setter and no
 * logic. Values come back exactly as set, so a string never set reads as null and an int never set
 * reads as 0.
 */
package com.valravia.apk.http.entity;

public class CompanyInfoEntity {
    private String companyName;
    private String departId;
    private String companyFZPersonId;
    /**
     * totalCount, adminCount and subordinateCount are ints, so a missing value can't be told apart
     * from a real count of 0.
     */
    private int totalCount;
    private String companyFZPerson;
    /**
     * Kept as one String rather than a list, so any splitting into separate admins is left to the
     * caller.
     */
    private String adminInfo;//管理员列表
    private int adminCount;//管理员数量
    private String myRemark;
    private String roleName;
    /**
     * An int flag, not a boolean; the class defines no meaning for its values and passes them
     * through unchanged.
     */
    private int isCompanyFzr;//是否是企业负责人
    private String myPrivilegeStr;//我的职务
    private String departName;//部门Name
    /**
     * myLeader, like the other person fields, is a display string; the only id kept for a person
     * is companyFZPersonId.
     */
    private String myLeader;//我的队长
    private int subordinateCount;//下属人数

    public int getIsCompanyFzr() {
        return isCompanyFzr;
    }

    public void setIsCompanyFzr(int isCompanyFzr) {
        this.isCompanyFzr = isCompanyFzr;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;

    }
    public String getCompanyFZPersonId() {
        return companyFZPersonId;
    }

    public void setCompanyFZPersonId(String companyFZPersonId) {
        this.companyFZPersonId = companyFZPersonId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getCompanyFZPerson() {
        return companyFZPerson;
    }

    public void setCompanyFZPerson(String companyFZPerson) {
        this.companyFZPerson = companyFZPerson;

    }

    public String getAdminInfo() {
        return adminInfo;
    }

    public void setAdminInfo(String adminInfo) {
        this.adminInfo = adminInfo;
    }

    public int getAdminCount() {
        return adminCount;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }

    public String getMyRemark() {
        return myRemark;
    }

    public void setMyRemark(String myRemark) {
        this.myRemark = myRemark;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getMyPrivilegeStr() {
        return myPrivilegeStr;
    }

    public void setMyPrivilegeStr(String myPrivilegeStr) {
        this.myPrivilegeStr = myPrivilegeStr;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getMyLeader() {
        return myLeader;
    }

    public void setMyLeader(String myLeader) {
        this.myLeader = myLeader;
    }

    public int getSubordinateCount() {
        return subordinateCount;
    }

    public void setSubordinateCount(int subordinateCount) {
        this.subordinateCount = subordinateCount;
    }
}
