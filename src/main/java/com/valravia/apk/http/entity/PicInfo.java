package com.valravia.apk.http.entity;

/**
 * A picture of a flow stage.
 */
public class PicInfo {
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
