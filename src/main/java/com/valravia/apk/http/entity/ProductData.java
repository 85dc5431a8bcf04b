/*
 * Holds two lists of ProductDataItem, under loan and order. Each getter returns the exact list
 * that was set, or null if none was.
 */
package com.valravia.apk.http.entity;

import java.util.List;

public class ProductData {
    private List<ProductDataItem> loan;
    private List<ProductDataItem> order;

    public List<ProductDataItem> getLoan() {
        return loan;
    }

    public void setLoan(List<ProductDataItem> loan) {
        this.loan = loan;
    }

    public List<ProductDataItem> getOrder() {
        return order;
    }

    public void setOrder(List<ProductDataItem> order) {
        this.order = order;
    }

}
