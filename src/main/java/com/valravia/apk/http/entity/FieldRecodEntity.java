/*
 * Holds one record's text fields, two int counters and a createTime string, and cuts that string
 * into display pieces. Each time getter parses createTime with the pattern yyyy-MM-dd HH:mm on
 * first use and keeps the resulting Date in createDate2. After that, later calls of any of the
 * four getters only reformat that Date.
 */
package com.valravia.apk.http.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FieldRecodEntity {
    private String address;
    private String remarks;
    private String lenderName;
    private String location;
    private String imageUrl;
    private String createTime;
    private String sdUserId;
    private String nickname;
    private String roleName;
    private String departName;
    /**
     * signinCount and wSigninCount are plain ints that default to 0; the accessors getwSigninCount
     * and setwSigninCount keep the field's lowercase w right after get/set.
     */
    private int signinCount;
    private int wSigninCount;

    /**
     * Parse result shared by getHHMM, getDay, getMonth and getMMDD; while it is still null, the
     * next of those calls tries parsing createTime again.
     */
    private Date createDate2=null;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLenderName() {
        return lenderName;
    }

    public void setLenderName(String lenderName) {
        this.lenderName = lenderName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the hour and minute with a space on each side, e.g. hour 9 and minute 5 give " 09:05
     * ". If createTime is null or does not begin with the yyyy-MM-dd HH:mm layout, the stack trace
     * is printed and "" is returned. Trailing text such as seconds is ignored, because
     * parse(String) does not need to consume the whole string.
     */
    public String getHHMM(){
        if(createDate2==null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                createDate2 = sdf.parse(createTime);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                return "";
            }
        }
        // Parsing and formatting both use the default time zone, so the hour and minute read back
        // as they were written in createTime.
        SimpleDateFormat sdf=new SimpleDateFormat(" HH:mm ");
        return sdf.format(createDate2);
    }
    /**
     * Returns the two-digit day of month, e.g. day 7 gives "07"; a failed parse gives "" in the
     * same way as getHHMM.
     */
    public String getDay(){
        if(createDate2==null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                createDate2 = sdf.parse(createTime);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                return "";
            }
        }
        SimpleDateFormat sdf=new SimpleDateFormat("dd");
        return sdf.format(createDate2);
    }
    /**
     * Returns the month number without padding followed by the literal character 月, so month 3
     * gives "3月"; non-ASCII characters are not pattern letters.
     */
    public String getMonth(){
        if(createDate2==null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                createDate2 = sdf.parse(createTime);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                return "";
            }
        }
        SimpleDateFormat sdf=new SimpleDateFormat("M月");
        return sdf.format(createDate2);
    }

    /**
     * Returns the zero-padded month and day joined by a hyphen, e.g. month 3 and day 7 give
     * "03-07".
     */
    public String getMMDD(){
        if(createDate2==null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                createDate2 = sdf.parse(createTime);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                return "";
            }
        }
        SimpleDateFormat sdf=new SimpleDateFormat("MM-dd");
        return sdf.format(createDate2);
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSdUserId() {
        return sdUserId;
    }

    public void setSdUserId(String sdUserId) {
        this.sdUserId = sdUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public int getSigninCount() {
        return signinCount;
    }

    public void setSigninCount(int signinCount) {
        this.signinCount = signinCount;
    }

    public int getwSigninCount() {
        return wSigninCount;
    }

    public void setwSigninCount(int wSigninCount) {
        this.wSigninCount = wSigninCount;
    }
}
