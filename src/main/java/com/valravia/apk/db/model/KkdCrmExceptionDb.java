/*
 * Keeps a queue of path strings in a table named after the class: insert adds one row through
 * saveBindId, and getAllPathAndDel reads every row, then deletes all rows and returns what it
 * read.
 */
package com.valravia.apk.db.model;

import com.valravia.apk.db.EADBHelper;
import com.valravia.apk.db.annotate.EADBField;

import java.util.List;

public class KkdCrmExceptionDb {
    private static final String TABLE_NAME = KkdCrmExceptionDb.class.getSimpleName();
    @EADBField
    public String path;//接口地址

    public static long insert(KkdCrmExceptionDb excModel) {
        return EADBHelper.getInstance().saveBindId(excModel);
    }

    /**
     * 获取所有的接口地址后并从数据库删除
     */
    public static List<KkdCrmExceptionDb> getAllPathAndDel(){
        List<KkdCrmExceptionDb> exes =  EADBHelper.getInstance().queryAll(KkdCrmExceptionDb.class, null);
        EADBHelper.getInstance().delete(TABLE_NAME, null, null);
        return exes;
    }
}
