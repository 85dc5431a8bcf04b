/*
 * Pairs a title with a focusable flag; the no-argument constructor leaves title null and focusable
 * false until the setters run.
 */
package com.valravia.apk.http.entity;

public class CondiEntity {

    private String title;
    private boolean focusable;

    public CondiEntity() {
    }

    public CondiEntity(String title, boolean focusable) {
        this.title = title;
        this.focusable = focusable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }
}
