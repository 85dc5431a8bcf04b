package com.valravia.apk.http.entity;

/**
 * Envelope of every backend answer: {code, desc, data}. code 0 is success, -2 an expired token.
 */
public class BaseEntity<T> {
    private int code;//0成功，-2 token失效
    private String desc;//提示信息
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
