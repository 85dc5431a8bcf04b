/*
 * Describes one stage of an order's flow together with two permission flags for the caller. The
 * outer object holds isOwner and isCanFangkuan as int flags next to a DetailBean. The DetailBean
 * carries the stage's position, name, texts, status, remark and pictures, some order summary
 * fields and, per the class note, release fields on the last stage. Stage position is numeric, so
 * comparing flowNo with totalFlowNo tells whether this is the last stage.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * One flow stage of an order and what the caller may do with it.
 */
public class ProcessStageInfo {
    /**
     * Both flags are ints with no named values, and an unset flag reads 0.
     */
    private int isOwner;
    private int isCanFangkuan;//可审核放款
    /**
     * detail is null until set, so reading any stage field through getDetail() needs a null check
     * first.
     */
    private DetailBean detail;

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public int getIsCanFangkuan() {
        return isCanFangkuan;
    }

    public void setIsCanFangkuan(int isCanFangkuan) {
        this.isCanFangkuan = isCanFangkuan;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * The stage; the release fields are filled on the last stage.
     */
    public static class DetailBean {
        private String flowId;
        /**
         * These counts are ints here, unlike the string counts in OrderDetailData.DetailBean; for
         * example, flowNo 3 with totalFlowNo 3 marks the final stage, the one whose release fields
         * are filled.
         */
        private int flowNo;//阶段序号
        private int totalFlowNo;
        private String flowName;
        private String flowDesc;
        /**
         * statusDesc is display text for the stage, while status below is a numeric code; the two
         * are stored separately and not kept in step here.
         */
        private String statusDesc;//阶段状态
        /**
         * The status codes are not named here, and 0 is also what an unset field reads, so a 0
         * cannot be told apart from a missing status.
         */
        private int status;//放款状态
        private String remark;
        /**
         * Each PicInfo holds a single URL string; the list is null until set, which is not the
         * same as an empty list of pictures.
         */
        private List<PicInfo> pics;
        /**
         * The lender, owner, serial, product, money and period texts repeat order data inside the
         * stage, so a stage can be shown without an OrderDetailData.
         */
        private String lenderName;
        private String ownerName;
        private String serialId;
        private String productTypeDesc;
        private String moneyDesc;
        private String periodDesc;
        /**
         * Every release field from here down is a string that stays null unless filled, which per
         * the class note happens on the last stage; none is parsed or checked, so amounts and
         * times keep the format they are given in.
         */
        private String expectTime;//预计放款时间
        private String yongjinAmount;//佣金
        /**
         * paidPeriod is a count stored as text, so a value such as 12 must be parsed before it is
         * used as a number.
         */
        private String paidPeriod;//放款期数
        private String fangkuanAmount;//放款金额
        private String fangkuanTime;//放款时间

        public String getFlowId() {
            return flowId;
        }

        public void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        public int getFlowNo() {
            return flowNo;
        }

        public void setFlowNo(int flowNo) {
            this.flowNo = flowNo;
        }

        public int getTotalFlowNo() {
            return totalFlowNo;
        }

        public void setTotalFlowNo(int totalFlowNo) {
            this.totalFlowNo = totalFlowNo;
        }

        public String getFlowName() {
            return flowName;
        }

        public void setFlowName(String flowName) {
            this.flowName = flowName;
        }

        public String getFlowDesc() {
            return flowDesc;
        }

        public void setFlowDesc(String flowDesc) {
            this.flowDesc = flowDesc;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<PicInfo> getPics() {
            return pics;
        }

        public void setPics(List<PicInfo> pics) {
            this.pics = pics;
        }

        public String getLenderName() {
            return lenderName;
        }

        public void setLenderName(String lenderName) {
            this.lenderName = lenderName;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getSerialId() {
            return serialId;
        }

        public void setSerialId(String serialId) {
            this.serialId = serialId;
        }

        public String getProductTypeDesc() {
            return productTypeDesc;
        }

        public void setProductTypeDesc(String productTypeDesc) {
            this.productTypeDesc = productTypeDesc;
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

        public String getExpectTime() {
            return expectTime;
        }

        public void setExpectTime(String expectTime) {
            this.expectTime = expectTime;
        }

        public String getYongjinAmount() {
            return yongjinAmount;
        }

        public void setYongjinAmount(String yongjinAmount) {
            this.yongjinAmount = yongjinAmount;
        }

        public String getPaidPeriod() {
            return paidPeriod;
        }

        public void setPaidPeriod(String paidPeriod) {
            this.paidPeriod = paidPeriod;
        }

        public String getFangkuanAmount() {
            return fangkuanAmount;
        }

        public void setFangkuanAmount(String fangkuanAmount) {
            this.fangkuanAmount = fangkuanAmount;
        }

        public String getFangkuanTime() {
            return fangkuanTime;
        }

        public void setFangkuanTime(String fangkuanTime) {
            this.fangkuanTime = fangkuanTime;
        }
    }
}
