/*
 * Pairs a user id with a token as two unchecked strings; both stay null until their setters run.
 */
package com.valravia.apk.http.entity;

/**
 * Login or register result.
 */
public class LoginEntity {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
