/*
 * Holds one user's card. Both the department and the direct leader are kept as a display name
 * together with an id, and a star flag marks the card.
 */
package com.valravia.apk.http.entity;

/**
 * A user's business card in the company.
 */
public class CardInfoEntity {
    private String nickname;
    private String imageUrl;//头像
    private String phone;
    /**
     * One preformatted string: role and department are not kept apart here.
     */
    private String roleDepartDesc;//职务 | 部门
    private String departId;
    private String departName;
    private String myLeader;//直属上级
    private String myLeaderId;
    /**
     * Kept as an int, not a boolean, so any value other than 0 or 1 is stored unchanged.
     */
    private int isMyStar;//是否星标 0否 1是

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

    public String getRoleDepartDesc() {
        return roleDepartDesc;
    }

    public void setRoleDepartDesc(String roleDepartDesc) {
        this.roleDepartDesc = roleDepartDesc;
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

    public String getMyLeader() {
        return myLeader;
    }

    public void setMyLeader(String myLeader) {
        this.myLeader = myLeader;
    }

    public String getMyLeaderId() {
        return myLeaderId;
    }

    public void setMyLeaderId(String myLeaderId) {
        this.myLeaderId = myLeaderId;
    }

    /**
     * Returns the raw int. Callers compare it with 0 or 1.
     */
    public int getIsMyStar() {
        return isMyStar;
    }

    public void setIsMyStar(int isMyStar) {
        this.isMyStar = isMyStar;
    }
}
