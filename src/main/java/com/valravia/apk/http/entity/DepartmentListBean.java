/*
 * Carries one department member's display data in four independent fields, each read and written
 * only through its own getter and setter.
 */
package com.valravia.apk.http.entity;

/**
 * A member of a department.
 */
public class DepartmentListBean {
    private String nickname;
    private String imageUrl;//头像
    private String pinyin;//首字母
    /**
     * An unset int reads 0, so a member is not marked as the responsible person unless 2 is stored
     * explicitly.
     */
    private int type;//2为负责人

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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
