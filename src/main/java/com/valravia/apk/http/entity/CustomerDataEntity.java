/*
 * Customer statistics: a total count plus three lists of pie slices, one per breakdown. Each
 * ListBean gives a label, a value and a colour. CustomerStatDataAdapter shows one slice list at a
 * time and takes each share from that list's own sum, not from total.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * Customer statistics: the customer count and its split by area, age and sex.
 */
public class CustomerDataEntity {
    /**
     * Stored apart from the slice values; nothing here checks that any list adds up to it.
     */
    private int total;//客户总数
    private List<ListBean> areaList;//地区分布
    private List<ListBean> ageList;//年龄分布
    private List<ListBean> sexList;//性别分布

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<ListBean> areaList) {
        this.areaList = areaList;
    }

    public List<ListBean> getAgeList() {
        return ageList;
    }

    public void setAgeList(List<ListBean> ageList) {
        this.ageList = ageList;
    }

    public List<ListBean> getSexList() {
        return sexList;
    }

    public void setSexList(List<ListBean> sexList) {
        this.sexList = sexList;
    }

    /**
     * One pie slice: label, count and "#RRGGBB" colour.
     */
    public static class ListBean {
        private String key;
        /**
         * A float, so values may carry fractions. The legend prints up to two decimals.
         */
        private float value;
        /**
         * Must be a string Color.parseColor accepts when the legend binds it.
         */
        private String color;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
