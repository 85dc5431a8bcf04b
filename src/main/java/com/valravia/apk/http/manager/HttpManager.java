/*
 * Wraps each server call: it builds a Retrofit call from KkdHttpClient's service, usually with the
 * logged-in user's id and token, and hands it to KkdHttpClient to run asynchronously and report to
 * the HttpCallBack. Uploads compress the image first and send it as a multipart part; recog goes
 * to the separate recognition service and is run by postString.
 */
package com.valravia.apk.http.manager;

import android.text.TextUtils;

import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.CustomerEntity;
import com.valravia.apk.http.entity.DepEntity;
import com.valravia.apk.http.entity.FieldPageEntity;
import com.valravia.apk.http.entity.FieldRecodEntity;
import com.valravia.apk.http.entity.LoginEntity;
import com.valravia.apk.http.entity.PageEntity;
import com.valravia.apk.http.entity.PicEntity;
import com.valravia.apk.http.entity.RecogEntity;
import com.valravia.apk.http.entity.UserInfoEntity;
import com.valravia.apk.utils.ImageUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class HttpManager {

    private static HttpManager instance;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 登录
     *
     * @param loginName
     * @param password
     * @param httpCallBack
     */
    public void login(String loginName, String password, HttpCallBack httpCallBack) {
        // Login sends the credentials alone, with no user id or token.
        Call<BaseEntity<LoginEntity>> call = KkdHttpClient.getService().login(loginName, password);
        KkdHttpClient.getInstance().post(call, httpCallBack);
    }

    public void upLoadSingleFile(String path, int fileType, HttpCallBack httpCallBack) {
        // An empty or null path does nothing, and the callback is never called.
        if (!TextUtils.isEmpty(path)) {
            // The compressed copy, not the original file, is what gets uploaded, under the form
            // field name myFile.
            String s = ImageUtils.compressImageFromFile(path);
            File file = new File(s);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("myFile", file.getName(), requestFile);
            // User.getCurUser() supplies the id and token, so a logged-in user is expected here,
            // as in signin and the list queries below.
            Call<BaseEntity<UserInfoEntity>> call = KkdHttpClient.getService().upLoadHeadImg(User.getCurUser().userId, User.getCurUser().token, body, fileType);
            KkdHttpClient.getInstance().post(call, httpCallBack);
        }
    }

    public void upLoadPicture(String path, HttpCallBack httpCallBack) {
        if (!TextUtils.isEmpty(path)) {
            String s = ImageUtils.compressImageFromFile(path);
            File file = new File(s);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("myFile", file.getName(), requestFile);
            Call<BaseEntity<PicEntity>> call = KkdHttpClient.getService().upLoadPicture(body);
            // The wrapping callback narrows the result: the caller's onSuccess receives only the
            // URL string from PicEntity, while failures pass through unchanged.
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int code, Object responseBody) {
                    PicEntity pe = (PicEntity) responseBody;
                    httpCallBack.onSuccess(code, pe.getRetUrl());
                }

                @Override
                public void onFailure(int code, String message) {
                    httpCallBack.onFailure(code, message);
                }
            });
        }
    }

    /**
     * 识别
     *
     * @param path
     * @param httpCallBack
     */
    public void recog(String path, HttpCallBack httpCallBack) {
        // Unlike the uploads above, the file is sent as is, with no compression or empty-path
        // check, under the field name file.
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // Key, secret, type id 20 and format json travel as query parameters to the recognition
        // service rather than the main server.
        Call<RecogEntity> call = KkdHttpClient.getRecogService().recog(body, "YOUR_NETOCR_KEY", "YOUR_NETOCR_SECRET", 20, "json");
        // postString is used because the recognition reply is a bare RecogEntity, not wrapped in
        // BaseEntity, so no code check applies.
        KkdHttpClient.getInstance().postString(call, httpCallBack);
    }

    /**
     * 签到
     *
     * @param location
     * @param address
     * @param lenderId
     * @param lenderName
     * @param remarks
     * @param imageUrl
     * @param httpCallBack
     */
    public void signin(String location, String address, String lenderId, String lenderName, String
            remarks, String imageUrl, HttpCallBack httpCallBack) {
        // On success the callback receives the String held in the BaseEntity data field.
        Call<BaseEntity<String>> call = KkdHttpClient.getService().signin(User.getCurUser().userId, User.getCurUser().token, location, address, lenderId, lenderName, remarks, imageUrl);
        KkdHttpClient.getInstance().post(call, httpCallBack);
    }

    /**
     * 客户信息
     *
     * @param name
     * @param pageNO
     * @param pageSize
     * @param httpCallBack
     */
    public void getCustomer(String name, int pageNO, int pageSize, HttpCallBack httpCallBack) {
        // name, pageNO and pageSize go to myLenderInfo unchanged, and the callback receives a
        // PageEntity of CustomerEntity.
        Call<BaseEntity<PageEntity<CustomerEntity>>> call = KkdHttpClient.getService().myLenderInfo(User.getCurUser().userId, User.getCurUser().token, name, pageNO, pageSize);
        KkdHttpClient.getInstance().post(call, httpCallBack);
    }

    /**
     * 外勤记录
     *
     * @param month
     * @param sdUserId
     * @param pageNO
     * @param pageSize
     * @param httpCallBack
     */
    public void getMyRecode(String month, String sdUserId, int pageNO, int pageSize, HttpCallBack httpCallBack) {
        // Besides the caller's id and token, month and sdUserId go to signinList; the result
        // arrives as a FieldPageEntity.
        Call<BaseEntity<FieldPageEntity>> call = KkdHttpClient.getService().signinList(User.getCurUser().userId, User.getCurUser().token, month, sdUserId, pageNO, pageSize);
        KkdHttpClient.getInstance().post(call, httpCallBack);
    }

    /**
     * 他人的外勤记录
     *
     * @param dateType
     * @param departId
     * @param pageNO
     * @param pageSize
     * @param httpCallBack
     */

    public void getOtherRecode(int dateType, String departId, int pageNO, int pageSize, HttpCallBack httpCallBack) {
        // dateType and departId go to subordinateSigninList; on success the callback gets a
        // PageEntity of FieldRecodEntity.
        Call<BaseEntity<PageEntity<FieldRecodEntity>>> call = KkdHttpClient.getService().subordinateSigninList(User.getCurUser().userId, User.getCurUser().token, dateType, departId, pageNO, pageSize);
        KkdHttpClient.getInstance().post(call, httpCallBack);
    }

    /**
     * 获取组织结构树
     *
     * @param httpCallBack
     */

    public void getDepTree(HttpCallBack httpCallBack) {
        // Only the user's id and token are sent; the tree arrives as a PageEntity of DepEntity.
        Call<BaseEntity<PageEntity<DepEntity>>> call = KkdHttpClient.getService().departmentTree(User.getCurUser().userId, User.getCurUser().token);
        KkdHttpClient.getInstance().post(call, httpCallBack);
    }
}
