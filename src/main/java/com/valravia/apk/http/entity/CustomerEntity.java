package com.valravia.apk.http.entity;

import java.io.Serializable;

/**
 * A customer to pick from a list; it travels back in an Intent.
 */
public class CustomerEntity implements Serializable {
    private String lenderId;
    private String name;
    private String pinyin;//首字母

    public String getLenderId() {
        return lenderId;
    }

    public void setLenderId(String lenderId) {
        this.lenderId = lenderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
