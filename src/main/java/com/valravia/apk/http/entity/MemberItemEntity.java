/*
 * Describes one member row with six string fields: id, display name, avatar address, job title,
 * department name and a sort letter. All of them are independent and may be null. No field is
 * computed from another, so pinyin must be supplied and is not derived from nickname.
 */
package com.valravia.apk.http.entity;

/**
 * A member row; pinyin is its sort letter.
 */
public class MemberItemEntity {
    private String userId;
    private String nickname;
    private String imageUrl;//头像
    private String roleName;//职务
    private String departName;
    /**
     * It is kept as a String, so nothing limits it to one character.
     */
    private String pinyin;//首字母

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
