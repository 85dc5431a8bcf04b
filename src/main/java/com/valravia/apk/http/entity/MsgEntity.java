/*
 * Holds one row of the message list as five strings, including the id used to refer to the
 * message; unlike MessageInfo it carries no link target.
 */
package com.valravia.apk.http.entity;

/**
 * A message row.
 */
public class MsgEntity {
    private String id;
    private String title;
    private String desc;
    private String publishDate;//发布时间
    /**
     * Read state is stored as text rather than a boolean, so comparisons must match the exact
     * strings stored.
     */
    private String status;//未读/已读

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
