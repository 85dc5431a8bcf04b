/*
 * Holds one app-wide integer constant, NOTIFY_PIC_UPLOAD, set to 20000.
 */
package com.valravia.apk.base;

public class Const {
	public static final int NOTIFY_PIC_UPLOAD = 20000;
}
