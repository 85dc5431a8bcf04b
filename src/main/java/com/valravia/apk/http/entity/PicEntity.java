package com.valravia.apk.http.entity;

/**
 * Upload result: the URL of the stored picture.
 */
public class PicEntity {
    private String retUrl;

    public String getRetUrl() {
        return retUrl;
    }

    public void setRetUrl(String retUrl) {
        this.retUrl = retUrl;
    }
}
