/*
 * Holds a customer's sales memos as a list of MemosBean, each with an id, the recorder's name, the
 * time text and the memo content, with getters and setters only.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * The sales memos of a customer.
 */
public class SalesRecord {
    /**
     * Null until setMemos runs; the getter returns the stored list itself.
     */
    private List<MemosBean> memos;

    public List<MemosBean> getMemos() {
        return memos;
    }

    public void setMemos(List<MemosBean> memos) {
        this.memos = memos;
    }

    /**
     * A memo; timeDesc reads "yyyy年MM月dd日 HH:mm".
     */
    public static class MemosBean {
        private String id;
        private String ownerName;//记录人
        /**
         * Kept as display text, not a date type, so sorting or comparing memos by time needs
         * parsing first.
         */
        private String timeDesc;//时间
        private String remark;//内容

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getTimeDesc() {
            return timeDesc;
        }

        public void setTimeDesc(String timeDesc) {
            this.timeDesc = timeDesc;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
