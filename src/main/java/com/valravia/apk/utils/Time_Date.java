/*
 * Formats one Date taken when the instance is created, so repeated calls on the same object return
 * that same moment, as yyyy/MM/dd or with 24-hour time added.
 */
package com.valravia.apk.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取时间
 */
@SuppressLint("SimpleDateFormat")
public class Time_Date {
	SimpleDateFormat df;
	Date dt = new Date();

	// 获取年月日
	public String get_Year() {
		df = new SimpleDateFormat("yyyy/MM/dd");
		return df.format(dt);
	}

	// 获取年月日时分秒
	public String get_Year_Day() {
		df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return df.format(dt);

	}
}
