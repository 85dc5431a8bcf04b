/*
 * Holds an order's progress as a product name, a total stage count and a list of ListBean stages,
 * each with an id, a stage number, a name and a status text. It has getters and setters only, so
 * nothing here checks that totalFlowNo matches the list size or that flowNo values follow each
 * other.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * The flow stages of an order.
 */
public class ProcessStatus {
    private String productName;
    private int totalFlowNo;
    /**
     * Null until setList runs, and the getter returns the stored list itself, so callers must
     * check it before iterating.
     */
    private List<ListBean> list;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getTotalFlowNo() {
        return totalFlowNo;
    }

    public void setTotalFlowNo(int totalFlowNo) {
        this.totalFlowNo = totalFlowNo;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One stage.
     */
    public static class ListBean {
        private String flowId;
        /**
         * An int stage number; duplicates or gaps are stored as given.
         */
        private int flowNo;
        private String flowName;
        private String statusDesc;//阶段状态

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

        public String getFlowName() {
            return flowName;
        }

        public void setFlowName(String flowName) {
            this.flowName = flowName;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }
    }
}
