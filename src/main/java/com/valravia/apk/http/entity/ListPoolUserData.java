package com.valravia.apk.http.entity;

import java.io.Serializable;

/**
 * A row of the lender/list answer; none of its fields is read.
 */
public class ListPoolUserData implements Serializable {
}
