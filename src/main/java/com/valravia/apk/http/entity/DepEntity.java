package com.valravia.apk.http.entity;

import java.io.Serializable;

/**
 * A department-tree node; it travels back in an Intent.
 */
public class DepEntity implements Serializable {
    private String id;
    private String text;//部门名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
