/*
 * Holds three URL strings, each read and written through its own accessor pair. Nothing converts
 * or checks them, so a field stays null until its setter runs.
 */
package com.valravia.apk.http.entity;

public class FindData {
    private String securityUrl;
    private String beginnerGuideUrl;
    private String inviteStrategyUrl;

    public String getSecurityUrl() {
        return securityUrl;
    }

    public void setSecurityUrl(String securityUrl) {
        this.securityUrl = securityUrl;
    }

    public String getBeginnerGuideUrl() {
        return beginnerGuideUrl;
    }

    public void setBeginnerGuideUrl(String beginnerGuideUrl) {
        this.beginnerGuideUrl = beginnerGuideUrl;
    }

    public String getInviteStrategyUrl() {
        return inviteStrategyUrl;
    }

    public void setInviteStrategyUrl(String inviteStrategyUrl) {
        this.inviteStrategyUrl = inviteStrategyUrl;
    }
}
