/*
 * Wraps an int isLeader flag and a list of rows, the same pairing Customers<T> gives generically
 * but tied to its own nested DtoListBean. Inside this class the nested type shadows the top-level
 * DtoListBean of the same package, so getDtoList and setDtoList take and return
 * EffectOrderData.DtoListBean. Other code must import or qualify the nested class to use them and
 * cannot pass a list of the top-level type.
 */
package com.valravia.apk.http.entity;

import java.util.List;

public class EffectOrderData {
    /**
     * Reads 0 until set; no particular values are defined here.
     */
    private int isLeader;

    public int getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }

    /**
     * Returns the stored list itself, or null if never set; the field is declared further down,
     * which Java allows for use inside methods.
     */
    public List<DtoListBean> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<DtoListBean> dtoList) {
        this.dtoList = dtoList;
    }

    private List<DtoListBean> dtoList;

    /**
     * Static, so rows can be created without an EffectOrderData instance; all fields are plain
     * values with matching getters and setters and no conversion.
     */
    public static class DtoListBean {
      private String  desc;

        private String  comment;
        /**
         * isDirectFollower and isOwner are int flags rather than booleans, with no values defined
         * here.
         */
        private int isDirectFollower;
        private int isOwner;
        /**
         * An int, so only whole amounts fit and an absent value reads as 0; bonusAmountDesc beside
         * it is set on its own, and nothing keeps the two in step.
         */
        private int bonusAmount; //获得奖金
        private String yongjinAmount;
        private String lenderLevel;
        private String monthRate;
        /**
         * Has no counterpart in the top-level DtoListBean, which instead carries lenderName and
         * filterDesc.
         */
        private String bonusAmountDesc; //获得奖金
        private String productTypeDesc;
        private String flowName;
        private String productName;
        private String currentFlowNo;
        private String totalFlowNo;
        private String moneyAndPeriod;
        private String validTime;
        private String orderId;
        private String ownerName;
        private String serialId;
        private String remark;
        /**
         * createTime and updateTime are longs, 0 until set, with no unit stated here.
         */
        private long createTime;
        private long updateTime;

        public int getIsDirectFollower() {
            return isDirectFollower;
        }

        public void setIsDirectFollower(int isDirectFollower) {
            this.isDirectFollower = isDirectFollower;
        }

        /**
         * Returns an int, while the top-level DtoListBean returns bonusAmount as a String, so code
         * switching between the two types must convert.
         */
        public int getBonusAmount() {
            return bonusAmount;
        }

        public void setBonusAmount(int bonusAmount) {
            this.bonusAmount = bonusAmount;
        }

        public String getLenderLevel() {
            return lenderLevel;
        }

        public void setLenderLevel(String lenderLevel) {
            this.lenderLevel = lenderLevel;
        }

        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }

        public String getFlowName() {
            return flowName;
        }

        public void setFlowName(String flowName) {
            this.flowName = flowName;
        }

        public String getMoneyAndPeriod() {
            return moneyAndPeriod;
        }

        public void setMoneyAndPeriod(String moneyAndPeriod) {
            this.moneyAndPeriod = moneyAndPeriod;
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

        public String getProductTypeDesc() {
            return productTypeDesc;
        }

        public void setProductTypeDesc(String productTypeDesc) {
            this.productTypeDesc = productTypeDesc;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }

        public String getBonusAmountDesc() {
            return bonusAmountDesc;
        }

        public void setBonusAmountDesc(String bonusAmountDesc) {
            this.bonusAmountDesc = bonusAmountDesc;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getMonthRate() {
            return monthRate;
        }

        public void setMonthRate(String monthRate) {
            this.monthRate = monthRate;
        }

        public String getSerialId() {
            return serialId;
        }

        public void setSerialId(String serialId) {
            this.serialId = serialId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getYongjinAmount() {
            return yongjinAmount;
        }

        public void setYongjinAmount(String yongjinAmount) {
            this.yongjinAmount = yongjinAmount;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
