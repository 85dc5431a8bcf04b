/*
 * Holds one phone contact for a pickable list: name, number, photo, sort letter and a picked flag.
 */
package com.valravia.apk.http.entity;

import android.graphics.Bitmap;

/**
 * A contact read from the phone's contacts; pinyin holds its sort letter ("#" or A-Z).
 */
public class ContactsData {
    private String contactName;//联系人姓名
    private String phoneNumber;//电话号码
    /**
     * Holds the Bitmap itself, so every instance keeps its photo in memory for as long as it
     * lives.
     */
    private Bitmap contactPhoto;//头像
    private String pinyin;//首字母
    private boolean picked;//是否选中

    /**
     * The only constructor sets every field at once. There is no empty constructor.
     */
    public ContactsData(String contactName, String phoneNumber, Bitmap contactPhoto, String pinyin, boolean picked) {
        this.contactName = contactName;
        this.phoneNumber = phoneNumber;
        this.contactPhoto = contactPhoto;
        this.pinyin = pinyin;
        this.picked = picked;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Bitmap getContactPhoto() {
        return contactPhoto;
    }

    public void setContactPhoto(Bitmap contactPhoto) {
        this.contactPhoto = contactPhoto;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isPicked() {
        return picked;
    }

    /**
     * Every field has a setter, so picked and the rest can change after construction.
     */
    public void setPicked(boolean picked) {
        this.picked = picked;
    }
}
