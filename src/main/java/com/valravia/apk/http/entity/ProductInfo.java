/*
 * Holds a list of loan products, each a ListBean with a name, period and money ranges, a monthly
 * rate, repayment types and a picker selection flag. It has getters and setters only, so nothing
 * keeps a start at or below its end or keeps one product selected across the list.
 */
package com.valravia.apk.http.entity;

import java.util.List;
import java.util.Map;

/**
 * The loan products.
 */
public class ProductInfo {
    /**
     * Null until setList runs; the getter returns the stored list itself.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A loan product; selected is the picker's state.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String periodDesc;//期数单位
        /**
         * periodStart and periodEnd bound the allowed period, counted in the unit that periodDesc
         * names.
         */
        private int periodStart;
        private int periodEnd;
        private String moneyDesc;//金额单位
        /**
         * moneyStart and moneyEnd bound the allowed amount, counted in moneyDesc's unit.
         */
        private int moneyStart;
        private int moneyEnd;
        /**
         * Kept as text, not a number, so any rate calculation has to parse it first.
         */
        private String monthRate;//月利率
        /**
         * String-to-string map; the getter returns the stored map itself, so changes made through
         * it show in this object.
         */
        private Map<String, String> returnTypes;//还款方式
        /**
         * Local picker state held beside the product data; it is read through isSelected, not
         * getSelected.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPeriodDesc() {
            return periodDesc;
        }

        public void setPeriodDesc(String periodDesc) {
            this.periodDesc = periodDesc;
        }

        public int getPeriodStart() {
            return periodStart;
        }

        public void setPeriodStart(int periodStart) {
            this.periodStart = periodStart;
        }

        public int getPeriodEnd() {
            return periodEnd;
        }

        public void setPeriodEnd(int periodEnd) {
            this.periodEnd = periodEnd;
        }

        public String getMoneyDesc() {
            return moneyDesc;
        }

        public void setMoneyDesc(String moneyDesc) {
            this.moneyDesc = moneyDesc;
        }

        public int getMoneyStart() {
            return moneyStart;
        }

        public void setMoneyStart(int moneyStart) {
            this.moneyStart = moneyStart;
        }

        public int getMoneyEnd() {
            return moneyEnd;
        }

        public void setMoneyEnd(int moneyEnd) {
            this.moneyEnd = moneyEnd;
        }

        public String getMonthRate() {
            return monthRate;
        }

        public void setMonthRate(String monthRate) {
            this.monthRate = monthRate;
        }

        public Map<String, String> getReturnTypes() {
            return returnTypes;
        }

        public void setReturnTypes(Map<String, String> returnTypes) {
            this.returnTypes = returnTypes;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
