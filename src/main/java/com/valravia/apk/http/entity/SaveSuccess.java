/*
 * Carries a single lenderId string and implements Serializable, so the object can be passed on
 * whole through Java serialization.
 */
package com.valravia.apk.http.entity;

import java.io.Serializable;

public class SaveSuccess implements Serializable {
    private String lenderId;

    public String getLenderId() {
        return lenderId;
    }

    public void setLenderId(String lenderId) {
        this.lenderId = lenderId;
    }
}
