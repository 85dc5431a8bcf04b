/*
 * Holds one row of list data: two long times, ids, names, amounts, a rate, a flow position, tip
 * texts and two int flags. Every field has a plain getter and setter with no conversion, so an
 * unset string reads as null and an unset number as 0. EffectOrderData declares its own nested
 * DtoListBean that shares most of these fields but has bonusAmount as an int, adds bonusAmountDesc
 * and lacks lenderName and filterDesc. The two are separate types and must be converted field by
 * field.
 */
package com.valravia.apk.http.entity;

public class DtoListBean {
    /**
     * createTime and updateTime are longs; nothing here states their unit, and both read 0 until
     * set.
     */
    private long createTime;
    private String serialId;
    private String remark; //备注
    private long updateTime;
    /**
     * A String here, unlike the int bonusAmount in EffectOrderData.DtoListBean, so formatted text
     * passes through unchanged.
     */
    private String bonusAmount; //获得奖金
    private String ownerName;
    private String yongjinAmount;
    /**
     * Kept as a string, so its format stays exactly as received.
     */
    private String monthRate;
    private String desc;//tips内容
    private String comment;//处理意见tips内容
    private String lenderLevel;
    /**
     * One combined string; splitting it into amount and period is left to the caller.
     */
    private String moneyAndPeriod; //金额和期数
    /**
     * totalFlowNo and currentFlowNo are separate strings; nothing here checks that the current
     * step lies within the total.
     */
    private String totalFlowNo;
    private String productName;
    private String orderId;
    private String flowName;
    private String currentFlowNo;
    private String lenderName;
    private String productTypeDesc;
    /**
     * filterDesc and lenderName exist only in this type, not in the nested
     * EffectOrderData.DtoListBean.
     */
    private String filterDesc; // 过滤描述
    private String validTime;
    /**
     * isDirectFollower and isOwner are int flags, not booleans; the class gives no meaning to
     * particular values.
     */
    private int isDirectFollower;
    private int isOwner;


    public int getIsDirectFollower() {
        return isDirectFollower;
    }

    public void setIsDirectFollower(int isDirectFollower) {
        this.isDirectFollower = isDirectFollower;
    }

    public String getFilterDesc() {
        return filterDesc;
    }

    public void setFilterDesc(String filterDesc) {
        this.filterDesc = filterDesc;
    }

    public String getLenderName() {
        return lenderName;
    }

    public void setLenderName(String lenderName) {
        this.lenderName = lenderName;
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

    public String getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(String bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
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
