/*
 * Holds a one-row table, named after the class, with a user id and a background time. Each
 * accessor first makes sure a row exists: it queries the top row and saves an empty one when none
 * is found, then reads or updates that row. delCrmInfo empties the table, so the next accessor
 * call recreates a blank row.
 */
package com.valravia.apk.db.model;

import android.content.ContentValues;

import com.valravia.apk.db.EADBHelper;
import com.valravia.apk.db.annotate.EADBField;
import com.valravia.apk.db.base.EABaseModel;

public class KkdCrmInfo extends EABaseModel {
    private static final String TABLE_NAME = KkdCrmInfo.class.getSimpleName();
    @EADBField(type = EADBField.EADBFieldType.Text)
    public String userId;//用户ID
    @EADBField(type = EADBField.EADBFieldType.Integer)
    public long backgroundTime;//进入后台时间

    /**
     * 当数据表空时进行插入操作
     */
    public static boolean updateUserId(String userId) {
        // Without a row, the update below would match nothing and return false, so an empty
        // instance is saved first to give it a row to change.
        KkdCrmInfo curInfo = EADBHelper.getInstance().queryTopOne(KkdCrmInfo.class, null, null);
        if (curInfo == null) {
            curInfo = new KkdCrmInfo();
            EADBHelper.getInstance().saveBindId(curInfo);
        }
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        // The null where clause updates every row; the result is true when at least one row
        // changed.
        return EADBHelper.getInstance().update(TABLE_NAME, values, null, null) > 0;
    }
    /**
     * 当数据表空时进行插入操作
     */
    public static boolean updateBackgroundTime(long time) {
        KkdCrmInfo curInfo = EADBHelper.getInstance().queryTopOne(KkdCrmInfo.class, null, null);
        if (curInfo == null) {
            curInfo = new KkdCrmInfo();
            EADBHelper.getInstance().saveBindId(curInfo);
        }
        ContentValues values = new ContentValues();
        values.put("backgroundTime", time);
        return EADBHelper.getInstance().update(TABLE_NAME, values, null, null) > 0;
    }

    /**
     * 获取现在登录用户的所有信息
     */
    public static KkdCrmInfo getKkdAppInfo() {
        KkdCrmInfo appinfo = EADBHelper.getInstance().queryTopOne(KkdCrmInfo.class, null, null);
        if (appinfo == null) {
            appinfo = new KkdCrmInfo();
            EADBHelper.getInstance().saveBindId(appinfo);
        }
        return appinfo;
    }

    /**
     * 清除信息
     */
    public static boolean delCrmInfo() {
        return EADBHelper.getInstance().delete(TABLE_NAME, null, null) > 0;
    }
}
