/*
 * Pairs a stage name with an int code. The no-argument constructor leaves them null and 0 for the
 * setters to fill, while the two-argument constructor sets both.
 */
package com.valravia.apk.http.entity;

public class ProgressEntity {
    private String stageName;
    private int sCode;

    public ProgressEntity() {
    }

    public ProgressEntity(String stageName, int sCode) {
        this.stageName = stageName;
        this.sCode = sCode;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public int getsCode() {
        return sCode;
    }

    public void setsCode(int sCode) {
        this.sCode = sCode;
    }
}
