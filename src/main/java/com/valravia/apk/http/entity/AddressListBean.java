/*
 * Holds one customer address, with both the separate parts and the joined entireAddress string.
 */
package com.valravia.apk.http.entity;

/**
 * One address of a customer. entireAddress is province, city, district and addr joined.
 */
public class AddressListBean {
    private String id;
    /**
     * Stored as given; nothing here rebuilds it when the parts change.
     */
    private String entireAddress;//完整地址
    private String province;//省
    private String city;//市
    private String district;//区
    private String addr;//详细地址
    private String postCode;//邮编
    private String remark;//备注
    /**
     * The only field without a setter: code outside this class can read it but not assign it. Both
     * coordinates share one string, so a reader splits on the comma.
     */
    private String location;//纬度,经度

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntireAddress() {
        return entireAddress;
    }

    public void setEntireAddress(String entireAddress) {
        this.entireAddress = entireAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLocation() {
        return location;
    }
}
