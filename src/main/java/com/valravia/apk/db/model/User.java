/*
 * Stores the logged-in user in a table named after the class, meant to hold one row. Both insert
 * methods may clear the table before saving. getCurUser finds the row by the user id kept in
 * KkdCrmInfo. The update methods change one column in every row of the table.
 */
package com.valravia.apk.db.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.valravia.apk.db.EADBHelper;
import com.valravia.apk.db.annotate.EADBField;
import com.valravia.apk.db.base.EABaseModel;
import com.valravia.apk.http.entity.LoginEntity;

/**
 * 用户信息
 */
public class User extends EABaseModel {
    private static final String TABLE_NAME = User.class.getSimpleName();
    @EADBField
    public String deviceId;   // 标识设备ID
    @EADBField
    public String cardId;//cardid
    @EADBField(mode = EADBField.EADBFieldMode.NotNull, type = EADBField.EADBFieldType.Text)
    public String userId;//用户id(唯一ID)
    @EADBField
    public String pwd;
    @EADBField(type = EADBField.EADBFieldType.Text)
    public String mobile;//手机号
    @EADBField(type = EADBField.EADBFieldType.Text)
    public String realName;//真实姓名
    @EADBField(type = EADBField.EADBFieldType.Text)
    public String idCard;//身份证号
    @EADBField(type = EADBField.EADBFieldType.Text)
    public String token;
    @EADBField(type = EADBField.EADBFieldType.Integer)
    public int state = -1;//用户状态
    @EADBField(type = EADBField.EADBFieldType.Integer)
    public int isRealNameAuth;//是否已经实名认证
    @EADBField(type = EADBField.EADBFieldType.Integer)
    public int isBoundPhone;//是否已经绑定手机号
    @EADBField(type = EADBField.EADBFieldType.Integer)
    public int signInFlag = 0;
    @EADBField(type = EADBField.EADBFieldType.Integer)
    public int isBoundBankCard;//是否绑定银行卡

    /**
     * 当数据表空时进行插入操作
     *
     * @param curUser ------> 数据表非空时，先清表在进行插入操作
     */
    public static long insert(User curUser) {
        // Any existing row, for any user, causes the whole table to be cleared, so after this call
        // the table holds only curUser.
        User user = EADBHelper.getInstance().queryTopOne(User.class, null, null);
        if (user != null) {
            EADBHelper.getInstance().delete(TABLE_NAME, null, null);
        }
        return EADBHelper.getInstance().saveBindId(curUser);
    }

    public static long insert(LoginEntity responseBody) {
        //更新crm表中的用户ID（userid也需要在crm表中存一份）
        KkdCrmInfo.updateUserId(responseBody.getUserId());

        //保存用户信息
        final User curUser = EADBHelper.getInstance().queryTopOne(User.class, " userId =? ", new String[]{responseBody.getUserId()});
        // The table is cleared only when a row already has this userId; rows for other users stay
        // in place.
        if (curUser != null) {
            EADBHelper.getInstance().delete(TABLE_NAME, null, null);
        }
        // Only userId and token come from the login response; the other fields keep their
        // defaults, such as state -1 and signInFlag 0.
        User user = new User();
        user.userId = responseBody.getUserId();
        user.token = responseBody.getToken();

        return EADBHelper.getInstance().saveBindId(user);
    }

    /**
     * 获取现在登录用户的所有信息
     */
    public static User getCurUser() {
        // getKkdAppInfo saves a blank info row if none exists, so this line can write to the
        // database; a null or empty id returns null without querying the user table.
        String userId = KkdCrmInfo.getKkdAppInfo().userId;
        if (!TextUtils.isEmpty(userId)) {
            return EADBHelper.getInstance().queryTopOne(User.class, " userId =? ", new String[]{userId});
        }
        return null;
    }

    /**
     * 清除用户信息
     */
    public static boolean delCurUser() {
        return EADBHelper.getInstance().delete(TABLE_NAME, null, null) > 0;
    }

    // -----修改user表中某个字段的值 (start)
    public static boolean updateCardId(String cardid){
        // No where clause is given, so the value is written to every row; the result is true when
        // at least one row changed and false on an empty table.
        ContentValues values = new ContentValues();
        values.put("cardid",cardid);
        return EADBHelper.getInstance().update(TABLE_NAME, values, null, null) > 0;
    }
    public static boolean updaterealName(String realName){
        ContentValues values = new ContentValues();
        values.put("realName", realName);
        return EADBHelper.getInstance().update(TABLE_NAME, values, null, null) > 0;
    }
    public static boolean updateIsRealNameAuth(int isRealNameAuth) {
        ContentValues values = new ContentValues();
        values.put("isRealNameAuth", isRealNameAuth);
        return EADBHelper.getInstance().update(TABLE_NAME, values, null, null) > 0;
    }

    // -----修改user表中某个字段的值 (end)
}
