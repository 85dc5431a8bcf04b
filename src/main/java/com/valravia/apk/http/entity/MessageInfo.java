/*
 * Describes one message and what it links to: title, text, publish date as a string, a leader flag
 * and a nested GoVCBean. GoVCBean names the target in msgType and carries three ids the target may
 * use. This class does not check which ids are present for a given msgType.
 */
package com.valravia.apk.http.entity;

/**
 * One message with the screen it links to.
 */
public class MessageInfo {
    private String title;
    private String desc;
    private String publishDate;//发布时间
    /**
     * No values are named for isLeader; as an int it reads 0 when never set.
     */
    private int isLeader;
    /**
     * goVC is null until set, so code calling getGoVC().getMsgType() must handle a missing link
     * object as well as an empty msgType.
     */
    private GoVCBean goVC;//跳转

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public int getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(int isLeader) {
        this.isLeader = isLeader;
    }

    public GoVCBean getGoVC() {
        return goVC;
    }

    public void setGoVC(GoVCBean goVC) {
        this.goVC = goVC;
    }

    /**
     * The link: msgType is the activity to open, "" for none.
     */
    public static class GoVCBean {
        /**
         * Per the class note an empty string means no target, so test it with equals or isEmpty; a
         * null check alone misses that case.
         */
        private String msgType;
        private String lenderId;
        private String orderId;
        private String flowId;

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getLenderId() {
            return lenderId;
        }

        public void setLenderId(String lenderId) {
            this.lenderId = lenderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getFlowId() {
            return flowId;
        }

        public void setFlowId(String flowId) {
            this.flowId = flowId;
        }
    }
}
