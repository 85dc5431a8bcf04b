/*
 * Generic wrapper around one list of address items of type T. The list stays null until set.
 */
package com.valravia.apk.http.entity;

import java.util.List;

/**
 * The addresses of one customer.
 */
public class AddressList<T> {
    private List<T> addressList;

    public List<T> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<T> addressList) {
        this.addressList = addressList;
    }
}
