/*
 * Customer detail: all data hangs off a single LenderBean. It carries the customer's identity and
 * status, the owner and department, loan amounts, company contacts, and three lists of addresses,
 * orders and memos. The addresses reuse AddressListBean and the memos reuse SalesRecord.MemosBean,
 * so those types' fields and rules apply to the items here.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * Customer detail.
 */
public class CustomerInfo {
    /**
     * Null until set. Every detail is reached through it, so a missing lender means no detail at
     * all.
     */
    private LenderBean lender;

    public LenderBean getLender() {
        return lender;
    }

    public void setLender(LenderBean lender) {
        this.lender = lender;
    }

    /**
     * The customer with the first addresses, orders and memos.
     */
    public static class LenderBean {
        /**
         * The getter and setter keep the field's spelling, lendeId.
         */
        private String lendeId;//客户id
        private String lenderName;
        private String lenderPhone;
        private String statusDesc;//客户状态
        /**
         * Kept next to ownerName: the id for lookups, the name for display.
         */
        private String ownerId;
        private String ownerName;//负责人
        private String departName;
        /**
         * Amounts are Strings, so any number parsing or formatting happens where they are used,
         * not here.
         */
        private String expectAmount;//预计借款
        private String historyAmount;//历史借款
        /**
         * Plain text; no date parsing or time zone handling is done here.
         */
        private String updateTime;
        private String poolName;//所属公海
        private String idno;//身份证号
        /**
         * Display text, not a code, so compare it with care.
         */
        private String typeDesc;//自然人/法人
        private String level;//客户级别
        private String source;//客户来源
        /**
         * The company block below holds plain strings with no format checks.
         */
        private String company;
        private String department;
        private String email;
        private String companyAddress;
        private String companyWeb;
        private String companyPhone;
        /**
         * Each of the three lists is null until set, so iterate them only after a null check.
         */
        private List<AddressListBean> addresses;
        private List<OrderArrayInfo> orders;
        /**
         * Items are SalesRecord's nested MemosBean, so a change to that class changes this list's
         * items too.
         */
        private List<SalesRecord.MemosBean> memos;

        public String getLendeId() {
            return lendeId;
        }

        public void setLendeId(String lendeId) {
            this.lendeId = lendeId;
        }

        public String getLenderName() {
            return lenderName;
        }

        public void setLenderName(String lenderName) {
            this.lenderName = lenderName;
        }

        public String getLenderPhone() {
            return lenderPhone;
        }

        public void setLenderPhone(String lenderPhone) {
            this.lenderPhone = lenderPhone;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getDepartName() {
            return departName;
        }

        public void setDepartName(String departName) {
            this.departName = departName;
        }

        public String getExpectAmount() {
            return expectAmount;
        }

        public void setExpectAmount(String expectAmount) {
            this.expectAmount = expectAmount;
        }

        public String getHistoryAmount() {
            return historyAmount;
        }

        public void setHistoryAmount(String historyAmount) {
            this.historyAmount = historyAmount;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getPoolName() {
            return poolName;
        }

        public void setPoolName(String poolName) {
            this.poolName = poolName;
        }

        public String getIdno() {
            return idno;
        }

        public void setIdno(String idno) {
            this.idno = idno;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public void setCompanyAddress(String companyAddress) {
            this.companyAddress = companyAddress;
        }

        public String getCompanyWeb() {
            return companyWeb;
        }

        public void setCompanyWeb(String companyWeb) {
            this.companyWeb = companyWeb;
        }

        public String getCompanyPhone() {
            return companyPhone;
        }

        public void setCompanyPhone(String companyPhone) {
            this.companyPhone = companyPhone;
        }

        /**
         * Returns the stored list itself, so changes through it change this bean.
         */
        public List<AddressListBean> getAddresses() {
            return addresses;
        }

        public void setAddresses(List<AddressListBean> addresses) {
            this.addresses = addresses;
        }

        public List<OrderArrayInfo> getOrders() {
            return orders;
        }

        public void setOrders(List<OrderArrayInfo> orders) {
            this.orders = orders;
        }

        public List<SalesRecord.MemosBean> getMemos() {
            return memos;
        }

        public void setMemos(List<SalesRecord.MemosBean> memos) {
            this.memos = memos;
        }
    }
}
