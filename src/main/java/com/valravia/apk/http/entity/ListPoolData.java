/*
 * Carries two separate lists: the pools as LenderPoolsBean rows and the customers of one pool as
 * LendListBean rows. Nothing in a LendListBean points back to its pool, so the caller must know
 * which pool the customer list belongs to. Each nested class is a flat set of fields with getters
 * and setters and no logic.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * The customer pools and the customers of one of them.
 */
public class ListPoolData {
    private List<LendListBean> lendList;
    private List<LenderPoolsBean> lenderPools;

    public List<LendListBean> getLendList() {
        return lendList;
    }

    public void setLendList(List<LendListBean> lendList) {
        this.lendList = lendList;
    }

    public List<LenderPoolsBean> getLenderPools() {
        return lenderPools;
    }

    public void setLenderPools(List<LenderPoolsBean> lenderPools) {
        this.lenderPools = lenderPools;
    }

    /**
     * A customer in a pool.
     */
    public static class LendListBean {
        private String id;
        private String name;
        private String phone;
        /**
         * Only 1 is given a meaning; an unset int reads 0, so a row counts as not timed out unless
         * 1 is stored.
         */
        private int exceed;//1超时
        /**
         * 0 is the only named value and is also what an unset field reads, so a row with no status
         * counts as unassigned.
         */
        private int status;//0未分配
        /**
         * Times are long numbers whose unit and zone this class does not fix; both read 0 when
         * never set.
         */
        private long createTime;
        private long updateTime;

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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getExceed() {
            return exceed;
        }

        public void setExceed(int exceed) {
            this.exceed = exceed;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * A pool.
     */
    public static class LenderPoolsBean {
        private String id;
        private String name;
        private String desc;
        /**
         * 0 is also the unset value, so a pool with no type reads as the phone-only kind.
         */
        private int type;//0只需电话 1需姓名身份证电话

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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
