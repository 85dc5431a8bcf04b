/*
 * Generates SQLite statements and ContentValues from classes whose public fields carry EADBField.
 * The table is named by the class's simple name. Each column is named by the annotation's
 * fieldName, or by the field name when fieldName is empty. Key fields become the INTEGER PRIMARY
 * KEY and are left out of generated insert data unless requested, so SQLite assigns them.
 */
package com.valravia.apk.db.base;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.valravia.apk.db.annotate.EADBField;
import com.valravia.apk.db.annotate.EADBField.EADBFieldMode;
import com.valravia.apk.db.annotate.EADBField.EADBFieldType;
import com.valravia.apk.utils.LogUtil;

import java.lang.reflect.Field;

public class SqlBuilder {
    private static final String TAG = SqlBuilder.class.getSimpleName();

    private static final String INSERT = "INSERT ";

    public static String getCreateTableSql(Class<?> clazz) {
        String table = clazz.getSimpleName(); // 类名即表名
        // fs and ads are parallel arrays from EATool, so index i in both refers to the same field.
        Field[] fs = EATool.getField(clazz);
        EADBField[] ads = EATool.getEADBField(fs);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ads.length; i++) {
            Field f = fs[i];
            EADBField ad = ads[i];
            EADBFieldType type = ad.type();// 数据库类型
            EADBFieldMode[] ms = ad.mode();// 字段属性
            boolean isKey = false;
            boolean isUnique = false;
            boolean notNull = false;
            for (int j = 0; j < ms.length; j++) {
                EADBFieldMode m = ms[j];
                if (m == EADBFieldMode.Key) {
                    isKey = true;
                } else if (m == EADBFieldMode.Unique) {
                    isUnique = true;
                } else if (m == EADBFieldMode.NotNull) {
                    notNull = true;
                }
            }

            // The name is followed by one space and then the other parts. With Default type, a
            // field count with empty fieldName and NotNull mode gives "count  NOT NULL", with two
            // spaces because the type slot is empty. A Key field named _id gives "_id  INTEGER
            // PRIMARY KEY". SQLite accepts a column with no declared type.
            String s = String.format("%s %s%s%s%s", "".equals(ad.fieldName())
                            ? f.getName()
                            : ad.fieldName(), // name
                    EADBFieldType.Default == type ? "" : type.toString(), // type
                    isKey ? " INTEGER PRIMARY KEY" : "", // key
                    isUnique ? " UNIQUE" : "", // unique，表示该字段唯一
                    notNull ? " NOT NULL" : ""); // notNull，表示该字段不为空
            sb.append(s + (i + 1 == ads.length ? "" : ","));
        }
        // For a class Foo with fields a and b of Default type and no modes, this yields CREATE
        // TABLE IF NOT EXISTS Foo(a ,b );
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s(%s);", table, sb);
        LogUtil.d(TAG, "create table sql:" + sql);
        return sql;
    }

    public static String getDropTableSql(Class<?> clazz) {
        String table = clazz.getSimpleName();// 类名即表名
        String sql = "DROP TABLE IF EXISTS " + table + ";";
        LogUtil.d(TAG, "drop table sql:" + sql);
        return sql;
    }

    /**
     * Column names come in the same order as EATool.getField and serve as the projection for the
     * helper's queries. Fields without EADBField get no column.
     */
    public static String[] getColumns(Class<?> clazz) {
        Field[] fs = EATool.getField(clazz);
        EADBField[] ads = EATool.getEADBField(fs);
        String[] columns = new String[ads.length];
        for (int i = 0; i < ads.length; i++) {
            Field f = fs[i];
            EADBField ad = ads[i];
            columns[i] = "".equals(ad.fieldName()) ? f.getName() : ad.fieldName();
        }
        return columns;
    }

    /**
     * Skips Key fields and fields that hold null, so those columns take SQLite's default on
     * insert. Booleans become the text true or false, matching EATool.getValue. Every other value
     * is stored as its toString text, so Integer 3 becomes "3". A field that cannot be read is
     * left out.
     */
    public static ContentValues getContentValuesByObj(Object obj) {
        ContentValues newValues = new ContentValues();
        // 从obj成员变量中遍历字段
        Field[] fs = EATool.getField(obj.getClass());
        EADBField[] ads = EATool.getEADBField(fs);

        for (int i = 0; i < ads.length; i++) {
            Field f = fs[i];
            EADBField ad = ads[i];
            if (!EATool.isKeyField(ad)) {
                Object value = null;
                try {
                    value = f.get(obj);
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
                String fieldName = "".equals(ad.fieldName()) ? f.getName() : ad.fieldName();
                if (value != null) {
                    if (f.getType() == Boolean.class || f.getType() == boolean.class) {
                        newValues.put(fieldName, (Boolean) value ? "true" : "false");
                    } else {
                        newValues.put(fieldName, value.toString());
                    }
                }
            }
        }
        return newValues;
    }

    /**
     * 最后生成的sql格式如下<br>
     * <ul>
     * <li>insert into table(a, b, c) values(a_value, b_value, c_value);</li>
     * </ul>
     */
    public static String getInsertSql(Object obj, boolean hasKey) {
        Field[] fs = EATool.getField(obj.getClass());
        EADBField[] ads = EATool.getEADBField(fs);
        StringBuilder col = new StringBuilder();
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < ads.length; i++) {
            Field f = fs[i];
            EADBField ad = ads[i];
            // hasKey true includes Key fields as well, so the caller supplies the row id. false
            // leaves them out for SQLite to assign.
            if (hasKey || !EATool.isKeyField(ad)) {
                Object o = null;
                try {
                    o = f.get(obj);
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
                String fieldName = "".equals(ad.fieldName()) ? f.getName() : ad.fieldName();
                // Null becomes SQL NULL, and numbers are written unquoted. Other values, booleans
                // included, are quoted by sqlEscapeString, so O'Neil becomes 'O''Neil'.
                if (o == null || o instanceof Number) {
                    value.append(o).append(",");
                } else {
                    value.append(DatabaseUtils.sqlEscapeString(o.toString())).append(",");
                }
                col.append(fieldName).append(",");
            }
        }
        // Drops the trailing comma from each list.
        if (col.length() > 0) {
            col = col.delete(col.length() - 1, col.length());
        }
        if (value.length() > 0) {
            value = value.delete(value.length() - 1, value.length());
        }
        // For Foo with key rowid, age 3 and name "Bo", and hasKey false, this gives INSERT  INTO
        // Foo (age,name) VALUES(3,'Bo'); with two spaces after INSERT.
        StringBuilder insertSql = new StringBuilder();
        insertSql.append(INSERT);
        insertSql.append(" INTO ");
        insertSql.append(obj.getClass().getSimpleName());
        insertSql.append(" (");
        insertSql.append(col);
        insertSql.append(")");
        insertSql.append(" VALUES(");
        insertSql.append(value);
        insertSql.append(");");
        return insertSql.toString();
    }

}
