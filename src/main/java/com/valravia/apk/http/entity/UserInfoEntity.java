/*
 * Holds one user's profile: id, nickname, avatar address, phone, sex code, birthday, area,
 * department, role text, company flag, unread count and user type. It has getters and setters
 * only, so the int codes are never range-checked and any value is stored as given.
 */
package com.valravia.apk.http.entity;

/**
 * A user's profile.
 */
public class UserInfoEntity {
    private String id;
    private String nickname;
    private String imageUrl;//头像
    private String phone;
    private int sex;//1男 2女
    /**
     * Plain text, not a date type, so its form is whatever the setter receives.
     */
    private String birthday;
    private String area;//地区
    private String departName;
    private String roleDepartDesc;//职务 | 部门
    /**
     * An int flag rather than a boolean, so readers must compare it with 0 or 1; other values are
     * not rejected.
     */
    private int isHaveCompany;//0无公司 1有
    /**
     * Nothing here keeps the count at zero or above.
     */
    private int noReadCount;//未读数
    /**
     * Only the value 1 has a stated meaning; any other value is stored unchanged.
     */
    private int type;//1管理员

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getRoleDepartDesc() {
        return roleDepartDesc;
    }

    public void setRoleDepartDesc(String roleDepartDesc) {
        this.roleDepartDesc = roleDepartDesc;
    }

    public int getIsHaveCompany() {
        return isHaveCompany;
    }

    public void setIsHaveCompany(int isHaveCompany) {
        this.isHaveCompany = isHaveCompany;
    }

    public int getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
