/*
 * Wraps one order's detail in a single DetailBean field. DetailBean holds the order's identity,
 * customer, product terms, loan release, flow progress, owner and status, plus lists of the
 * customer's addresses and memos. Nearly every value is a preformatted string, so amounts, rates,
 * times and stage numbers are kept as given and are not parsed here; orderStatus is the only int.
 * The nested AddressesBean and MemosBean add nothing to AddressListBean and SalesRecord.MemosBean,
 * so those parent types define their fields.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * Order detail.
 */
public class OrderDetailData {
    /**
     * detail is null until set, so callers must check getDetail() before reading any order field.
     */
    private DetailBean detail;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * The order with its customer's addresses and memos.
     */
    public static class DetailBean {
        /**
         * orderId and serialId are separate strings, and nothing here derives one from the other.
         */
        private String orderId;
        private String serialId;//订单编号
        private String lenderId;
        /**
         * The customer is given by id, name and phone together, so the name and phone can be shown
         * from this object alone.
         */
        private String lenderName;
        private String lenderPhone;
        /**
         * The product fields hold the product's own terms, while moneyAndPeriod, monthRate and the
         * unit fields below hold the order's values; both sets are kept side by side, and nothing
         * here keeps them equal.
         */
        private String productId;
        private String productName;
        private String productTypeDesc;
        private String productMoneyAndPeriod;
        private String productMonthRate;
        /**
         * Money and period come combined in one string, with their units in moneyDesc and
         * periodDesc, so splitting them depends on that string's format; this class does not parse
         * it.
         */
        private String moneyAndPeriod;//金额/期数
        private String moneyDesc;//金额单位
        private String periodDesc;//期数单位
        private String monthRate;//月利率
        private String returnType;//还款方式
        /**
         * Unlike returnType, returnMode has no note; both strings are stored as given, and neither
         * is checked against the other.
         */
        private String returnMode;
        /**
         * Both fangkuan fields are plain strings, so no time or amount format is enforced on them.
         */
        private String fangkuanTime;//放款时间
        private String fangkuanMoneyAndPeriod;
        private String yongjinAmount;//佣金
        /**
         * Both stage counts are strings, so a progress display such as 2/5 must parse each one;
         * ProcessStageInfo.DetailBean stores the same counts as ints.
         */
        private String currentFlowNo;//当前阶段
        private String totalFlowNo;//总阶段数
        /**
         * orderStatus is the only int status, and its codes are not named here; 0 is also what an
         * unset field reads, while statusDesc carries the display text.
         */
        private int orderStatus;
        private String statusDesc;//订单状态
        /**
         * flowStatus is a string kept apart from both orderStatus and statusDesc.
         */
        private String flowStatus;
        /**
         * The owner is held as an id and a name together, like the customer above, with departName
         * stored next to them as plain text.
         */
        private String ownerId;
        private String ownerName;//负责人
        private String departName;
        private String remark;//备注
        /**
         * updateTime is a String here, unlike the long times in ListPoolData.LendListBean, so it
         * must be parsed before any date arithmetic.
         */
        private String updateTime;
        /**
         * Both lists stay null until set; their element types are empty subclasses, so each
         * address or memo row has exactly the fields of its parent type.
         */
        private List<AddressesBean> addresses;
        private List<MemosBean> memos;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getSerialId() {
            return serialId;
        }

        public void setSerialId(String serialId) {
            this.serialId = serialId;
        }

        public String getLenderId() {
            return lenderId;
        }

        public void setLenderId(String lenderId) {
            this.lenderId = lenderId;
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

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductTypeDesc() {
            return productTypeDesc;
        }

        public void setProductTypeDesc(String productTypeDesc) {
            this.productTypeDesc = productTypeDesc;
        }

        public String getProductMoneyAndPeriod() {
            return productMoneyAndPeriod;
        }

        public void setProductMoneyAndPeriod(String productMoneyAndPeriod) {
            this.productMoneyAndPeriod = productMoneyAndPeriod;
        }

        public String getProductMonthRate() {
            return productMonthRate;
        }

        public void setProductMonthRate(String productMonthRate) {
            this.productMonthRate = productMonthRate;
        }

        public String getMoneyAndPeriod() {
            return moneyAndPeriod;
        }

        public void setMoneyAndPeriod(String moneyAndPeriod) {
            this.moneyAndPeriod = moneyAndPeriod;
        }

        public String getMoneyDesc() {
            return moneyDesc;
        }

        public void setMoneyDesc(String moneyDesc) {
            this.moneyDesc = moneyDesc;
        }

        public String getPeriodDesc() {
            return periodDesc;
        }

        public void setPeriodDesc(String periodDesc) {
            this.periodDesc = periodDesc;
        }

        public String getMonthRate() {
            return monthRate;
        }

        public void setMonthRate(String monthRate) {
            this.monthRate = monthRate;
        }

        public String getReturnType() {
            return returnType;
        }

        public void setReturnType(String returnType) {
            this.returnType = returnType;
        }

        public String getReturnMode() {
            return returnMode;
        }

        public void setReturnMode(String returnMode) {
            this.returnMode = returnMode;
        }

        public String getFangkuanTime() {
            return fangkuanTime;
        }

        public void setFangkuanTime(String fangkuanTime) {
            this.fangkuanTime = fangkuanTime;
        }

        public String getFangkuanMoneyAndPeriod() {
            return fangkuanMoneyAndPeriod;
        }

        public void setFangkuanMoneyAndPeriod(String fangkuanMoneyAndPeriod) {
            this.fangkuanMoneyAndPeriod = fangkuanMoneyAndPeriod;
        }

        public String getYongjinAmount() {
            return yongjinAmount;
        }

        public void setYongjinAmount(String yongjinAmount) {
            this.yongjinAmount = yongjinAmount;
        }

        public String getCurrentFlowNo() {
            return currentFlowNo;
        }

        public void setCurrentFlowNo(String currentFlowNo) {
            this.currentFlowNo = currentFlowNo;
        }

        public String getTotalFlowNo() {
            return totalFlowNo;
        }

        public void setTotalFlowNo(String totalFlowNo) {
            this.totalFlowNo = totalFlowNo;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getFlowStatus() {
            return flowStatus;
        }

        public void setFlowStatus(String flowStatus) {
            this.flowStatus = flowStatus;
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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public List<AddressesBean> getAddresses() {
            return addresses;
        }

        public void setAddresses(List<AddressesBean> addresses) {
            this.addresses = addresses;
        }

        public List<MemosBean> getMemos() {
            return memos;
        }

        public void setMemos(List<MemosBean> memos) {
            this.memos = memos;
        }

        /**
         * An address of the order's customer.
         */
        public static class AddressesBean extends AddressListBean {
        }

        /**
         * A memo of the order's customer.
         */
        public static class MemosBean extends SalesRecord.MemosBean {
        }
    }
}
