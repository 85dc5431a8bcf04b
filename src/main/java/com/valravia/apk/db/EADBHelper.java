/*
 * Owns the app's single SQLite database file and defines its schema as three tables built from
 * annotated model classes by SqlBuilder. init must run once with a Context before getInstance is
 * used, and later init calls keep the first instance. The SQLiteOpenHelper base opens the file
 * lazily. It calls onCreate for a new file and onUpgrade when DB_VERSION exceeds the version
 * stored in the file.
 */
package com.valravia.apk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.valravia.apk.db.base.BaseEASQLiteOpenHelper;
import com.valravia.apk.db.base.DataObservable;
import com.valravia.apk.db.base.SqlBuilder;
import com.valravia.apk.db.model.KkdCrmExceptionDb;
import com.valravia.apk.db.model.KkdCrmInfo;
import com.valravia.apk.db.model.User;
import com.valravia.apk.utils.LogUtil;

public class EADBHelper extends BaseEASQLiteOpenHelper {
    private static final String DB_NAME = "kkd_crm.db";
    private static final int DB_VERSION = 1;
    /**
     * Null until init runs, and getInstance returns it unchanged, so any call made before init
     * gets null.
     */
    private static EADBHelper instance = null;
    public DataObservable onDBCreatedObservable = new DataObservable();

    private EADBHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static synchronized EADBHelper getInstance() {
        return instance;
    }

    /**
     * 此方法可以调用多次，第一次以后的调用是没有效果的，只在第一次创建db，之后可以直接使用<br>
     */
    public static synchronized void init(Context ctx) {
        if (instance == null) {
            instance = new EADBHelper(ctx, DB_NAME, null, DB_VERSION);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        LogUtil.d("EADBHelper", "onUpgrade " + oldVersion + ", " + newVersion);
        // For any stored version below 8 the three tables are dropped and rebuilt, which discards
        // their rows. createAllTables alone would keep the old columns, because it uses CREATE
        // TABLE IF NOT EXISTS.
        if (oldVersion < 8) {
            dropAllTables(db);
            createAllTables(db);
        }
    }

    private void createAllTables(SQLiteDatabase db) {
        db.execSQL(SqlBuilder.getCreateTableSql(User.class));
        db.execSQL(SqlBuilder.getCreateTableSql(KkdCrmExceptionDb.class));
        db.execSQL(SqlBuilder.getCreateTableSql(KkdCrmInfo.class));
    }

    private void dropAllTables(SQLiteDatabase db) {
        db.execSQL(SqlBuilder.getDropTableSql(User.class));
        db.execSQL(SqlBuilder.getDropTableSql(KkdCrmExceptionDb.class));
        db.execSQL(SqlBuilder.getDropTableSql(KkdCrmInfo.class));
    }

}
