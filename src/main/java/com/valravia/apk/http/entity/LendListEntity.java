/*
 * Holds one lender list row: id and name, creation and update times as longs, an int status with a
 * separate description, owner and follower flags, and address, phone, level and filter strings. It
 * implements Serializable so the whole object can go through Java object serialization; every
 * field is a primitive or a String, and both kinds serialize. The accessors only assign and return
 * their fields.
 */
package com.valravia.apk.http.entity;

import java.io.Serializable;

public class LendListEntity  implements Serializable{
    private String lenderId;
    private String lenderName;
    /**
     * Both times are raw longs; this class applies no unit conversion or formatting to them.
     */
    private long createTime;
    private long updateTime;
    /**
     * status and statusDesc are set independently and nothing keeps them in step, so each must be
     * set on its own.
     */
    private int status;
    private String owerName;
    /**
     * isDirectFollower and isOwner are int flags stored exactly as given.
     */
    private int isDirectFollower;
    private String address;
    private int isOwner;

    private String lenderPhone;
    private String lenderLevel;
    private String statusDesc;
    private String filterDesc;

    public String getOwerName() {
        return owerName;
    }

    public void setOwerName(String owerName) {
        this.owerName = owerName;
    }

    public int getIsDirectFollower() {
        return isDirectFollower;
    }

    public void setIsDirectFollower(int isDirectFollower) {
        this.isDirectFollower = isDirectFollower;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public String getLenderPhone() {
        return lenderPhone;
    }

    public void setLenderPhone(String lenderPhone) {
        this.lenderPhone = lenderPhone;
    }

    public String getLenderLevel() {
        return lenderLevel;
    }

    public void setLenderLevel(String lenderLevel) {
        this.lenderLevel = lenderLevel;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getFilterDesc() {
        return filterDesc;
    }

    public void setFilterDesc(String filterDesc) {
        this.filterDesc = filterDesc;
    }

    public String getLenderId() {
        return lenderId;
    }

    public void setLenderId(String lenderId) {
        this.lenderId = lenderId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLenderName() {
        return lenderName;
    }

    public void setLenderName(String lenderName) {
        this.lenderName = lenderName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
