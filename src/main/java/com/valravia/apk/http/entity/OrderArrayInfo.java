package com.valravia.apk.http.entity;

/**
 * An order in a customer's detail: the same row as the order lists (productName, desc, moneyAndPeriod).
 */
public class OrderArrayInfo extends DtoListBean {
}
