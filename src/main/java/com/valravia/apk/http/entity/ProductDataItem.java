/*
 * Holds one product's name, order amount and colour text for one slice of a product statistic,
 * with getters and setters only.
 */
package com.valravia.apk.http.entity;

/**
 * One product's slice of a product statistic.
 */
public class ProductDataItem {
    private String productName;
    /**
     * Stored as float, so large or fractional amounts can lose precision.
     */
    private float orderAmount;
    private String productColor;//#RRGGBB

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getProductColor() {
        return productColor;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }
}
