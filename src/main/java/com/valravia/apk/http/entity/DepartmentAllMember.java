package com.valravia.apk.http.entity;

/**
 * A page of the members of a department and its sub-departments.
 */
public class DepartmentAllMember<T> extends PageEntity<T> {
}
