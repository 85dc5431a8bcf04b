/*
 * Extends the generic page with FieldRecodEntity rows and adds four header fields for the person
 * the check-ins belong to; the page counters and rows come from PageEntity.
 */
package com.valravia.apk.http.entity;

/**
 * A page of field check-ins with the header of the user they belong to.
 */
public class FieldPageEntity extends PageEntity<FieldRecodEntity> {
    /**
     * The header fields hold one value per page rather than per row, so every row in dataList
     * shares them.
     */
    private String nickname;
    private String imageUrl;//头像
    private String departName;//部门
    private String roleName;//职务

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

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
