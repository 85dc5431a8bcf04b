/*
 * Base for database models. Subclasses get the _id primary-key column through the public rowid
 * field, which EATool.getField finds because getFields includes inherited public fields. It also
 * has static helpers for table SQL, closing cursors and mapping a row to an entity.
 */
package com.valravia.apk.db.base;

import android.database.Cursor;

import com.valravia.apk.db.annotate.EADBField;
import com.valravia.apk.utils.LogUtil;

import java.lang.reflect.Field;

public class EABaseModel {

    private static final String TAG = EABaseModel.class.getSimpleName();

    public static final String _ID = "_id";

    public static final int CONTAINED = -2016;

    /**
     * Key mode makes SqlBuilder emit this column as INTEGER PRIMARY KEY and leave it out of
     * inserts, so SQLite assigns its value.
     */
    @EADBField(fieldName = _ID, mode = {EADBField.EADBFieldMode.Key})
    public long rowid;

    public static String createTableSql(Class<?> clazz) {
        return SqlBuilder.getCreateTableSql(clazz);
    }

    public String dropTableSql() {
        return SqlBuilder.getDropTableSql(this.getClass());
    }

    /**
     * Does nothing for a null or already closed cursor, and an exception from close is printed,
     * not thrown.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public copy of the helper's row mapping for callers that hold a cursor. Each column goes to
     * the first matching field, _id goes to rowid, and the result is null if instantiation fails.
     */
    public static <T> T parseToEntity(Class<T> clazz, Cursor cursor, Field[] fs) {
        T t = null;
        try {
            t = clazz.newInstance();
            int colunmCount = cursor.getColumnCount();
            for (int i = 0; i < colunmCount; i++) {
                String columnName = cursor.getColumnName(i);
                for (int j = 0; j < fs.length; j++) {
                    // _id 列对应实体中的 rowid 字段
                    if (EABaseModel._ID.equals(columnName) && "rowid".equals(fs[j].getName())) {
                        fs[j].set(t, EATool.getValue(cursor, fs[j], columnName));
                        break;
                    }
                    EADBField dbField = fs[j].getAnnotation(EADBField.class);
                    if (columnName.equals(fs[j].getName())
                            || (dbField != null && columnName.equals(dbField.fieldName()))) {
                        fs[j].set(t, EATool.getValue(cursor, fs[j], columnName));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return t;
    }

}
