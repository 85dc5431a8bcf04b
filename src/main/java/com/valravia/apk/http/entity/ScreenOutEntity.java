/*
 * Pairs a filter option's title with its checked flag; both are set in the constructor and can be
 * changed later.
 */
package com.valravia.apk.http.entity;

/**
 * A filter option with its checked flag.
 */
public class ScreenOutEntity {
    private String title;
    private boolean check;

    public ScreenOutEntity(String title, boolean check) {
        this.title = title;
        this.check = check;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Read through getCheck, not the usual isCheck form.
     */
    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
