/*
 * Adds reflection-based object mapping and exception-swallowing wrappers on top of
 * SQLiteOpenHelper. A model class maps to a table named by its simple name, with one column per
 * public field that carries EADBField. SqlBuilder turns classes and objects into column lists, SQL
 * text and ContentValues. parseToEntity turns each cursor row back into a new instance through
 * EATool.getValue. Each wrapper opens the readable or writable database on demand and returns
 * null, zero or an empty list when SQLite throws, so callers see a failure only as that default.
 */
package com.valravia.apk.db.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.valravia.apk.db.annotate.EADBField;
import com.valravia.apk.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 在原数据库基础上，新增查询结构成对象并返回的功能
 */
public class BaseEASQLiteOpenHelper extends SQLiteOpenHelper {

    public BaseEASQLiteOpenHelper(Context context, String name,
            CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override public void onCreate(SQLiteDatabase db) {}

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {}

    /**
     * Runs an unlimited query on the class's table and maps only the first row. Returns null when
     * there is no row, when the query fails or when the class cannot be instantiated.
     */
    public <T> T queryTopOne(Class<T> clazz, String selection,
            String[] selectionArgs) {

        T t = null;
        Cursor cursor = null;
        String[] columns = SqlBuilder.getColumns(clazz);
        Field[] fs = EATool.getField(clazz);
        try {
            cursor = query(clazz.getSimpleName(), columns,
                    selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                t = parseToEntity(clazz, cursor, fs);
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return t;
    }

    /**
     * The selection is inlined as given, with no bound arguments. An empty result yields an empty
     * list, never null.
     */
    public <T> List<T> queryAll(Class<T> clazz, String selection) {

        Cursor cursor = null;
        List<T> ts = new ArrayList<T>();
        String[] columns = SqlBuilder.getColumns(clazz);
        Field[] fs = EATool.getField(clazz);
        try {
            cursor = query(clazz.getSimpleName(), columns,
                    selection, null, null, null, null);
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves the position after the last row, so the
                // loop body does not run.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ts.add(parseToEntity(clazz, cursor, fs));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ts;
    }

    /**
     * Same mapping as the two-argument form, adding bound selection arguments, ORDER BY and a
     * LIMIT string such as "10" or "20,10", all passed straight to SQLiteDatabase.query.
     */
    public <T> List<T> queryAll(Class<T> clazz, String selection, String[] selectionArgs, String orderBy, String limit) {

        Cursor cursor = null;
        List<T> ts = new ArrayList<T>();
        String[] columns = SqlBuilder.getColumns(clazz);
        Field[] fs = EATool.getField(clazz);
        try {
            cursor = query(clazz.getSimpleName(), columns,
                    selection, selectionArgs, null, null, orderBy, limit);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ts.add(parseToEntity(clazz, cursor, fs));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ts;
    }

    /**
     * Builds one entity from the current cursor row. For each column it takes the first field
     * whose name, or whose EADBField fieldName, equals the column name, and the _id column goes to
     * the field named rowid. Unmatched columns are ignored. Needs an accessible no-argument
     * constructor: if instantiation throws, null is returned, and if a later set throws, the
     * object comes back with only the fields set so far.
     */
    private <T> T parseToEntity(Class<T> clazz, Cursor cursor, Field[] fs) {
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

    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {

        // Returns null when opening the database or running the query throws, so callers must
        // check for null before use.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query(table, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return cursor;
    }

    public int update(String table, ContentValues values, String whereClause,
            String[] whereArgs) {

        int i = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            i = db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return i;
    }

    public long replace(String table, ContentValues values) {
        // 0 here means an exception was caught, whereas SQLiteDatabase.replace itself reports a
        // failed write as -1.
        long id = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            id = db.replace(table, null, values);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return id;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        int i = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            i = db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return i;
    }

    /**
     * Writes through SQL text from SqlBuilder.getInsertSql with Key fields left out, so SQLite
     * assigns the INTEGER PRIMARY KEY. The new row id is not returned, and errors are only caught
     * inside execSQL.
     */
    public void insert(Object obj) {
        String sql = SqlBuilder.getInsertSql(obj, false);
        execSQL(sql);
    }

    /**
     * Call order is beginTransaction, then the writes, then setTransactionSuccessful, then
     * endTransaction. endTransaction commits only when setTransactionSuccessful ran, and otherwise
     * rolls back.
     */
    public void beginTransaction() {
        this.getWritableDatabase().beginTransaction();
    }

    public void endTransaction() {
        this.getWritableDatabase().endTransaction();
    }

    public void setTransactionSuccessful() {
        this.getWritableDatabase().setTransactionSuccessful();
    }

    /**
     * Inserts through ContentValues, leaving out Key fields and null values, and returns the new
     * row id. The result is -1 from SQLite when the insert fails, or 0 if an exception is caught
     * here. obj.rowid is not updated.
     */
    public long saveBindId(Object obj) {
        ContentValues newValues = SqlBuilder.getContentValuesByObj(obj);
        return this.insert(obj.getClass().getSimpleName(), null, newValues);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        long id = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            id = db.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return id;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return cursor;
    }

    /**
     * selectionSql is appended after WHERE as written, and selectionArgs bind its ? placeholders.
     * For example, ("User", "name=?", {"a"}) runs select Count(*) from User where name=?. A null
     * or empty selection counts every row, and any exception yields 0.
     */
    public int queryCount(String tableName, String selectionSql, String[] selectionArgs) {
        StringBuilder sql = new StringBuilder("select Count(*) from " + tableName);
        if (!TextUtils.isEmpty(selectionSql)) {
            sql.append(" where " + selectionSql);
        }
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().rawQuery(sql.toString(), selectionArgs);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public void execSQL(String sql) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Closes the helper and its open database when the garbage collector finalizes this object.
     */
    @Override protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

}
