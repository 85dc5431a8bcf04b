/*
 * Holds the shared HTTP client and two lazily built Retrofit services, one for the main server and
 * one for recognition, and runs their calls. post unwraps BaseEntity replies into success or
 * failure by the body's code and sends the user to login when the token has expired; postString
 * passes recognition replies through as they are. Both report a missing network at once through
 * onFailure without sending anything.
 */
package com.valravia.apk.http.manager;

import android.content.Intent;

import com.valravia.apk.BaseApplication;
import com.valravia.apk.Environment;
import com.valravia.apk.activity.LoginActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.RecogEntity;
import com.valravia.apk.utils.LogUtil;
import com.valravia.apk.utils.SystemUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class KkdHttpClient {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * SUCCESS and TOKEN_OUT are compared with the code inside the reply body; RESOLUTION_EXCEPTION
     * and NO_NET are codes this class reports for local failures.
     */
    public static final int SUCCESS = 0;
    public static final int TOKEN_OUT = -2; //token失效
    public static final int RESOLUTION_EXCEPTION = -1000;//数据解析异常
    public static final int NO_NET = -1001;
    /**
     * One OkHttpClient backs both Retrofit services, so they share its connection pool.
     */
    private static OkHttpClient client = new OkHttpClient();
    private static KkdHttpClient Instance;
    private static HttpInterFace mInterface;
    private static RecogInterFace mRecogInterface;
    private String Tag = "KkdHttpClient";

    public static KkdHttpClient getInstance() {
        if (Instance == null)
            Instance = new KkdHttpClient();
        return Instance;
    }

    public static HttpInterFace getService() {
        // The base URL is read from Environment only on the first call; later changes do not reach
        // the cached service.
        if (mInterface == null) {
            Retrofit retrofit = new Retrofit
                    .Builder()
                    .baseUrl(Environment.getServerUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            mInterface = retrofit.create(HttpInterFace.class);
        }
        return mInterface;
    }

    public static RecogInterFace getRecogService() {
        if (mRecogInterface == null) {
            Retrofit retrofit = new Retrofit
                    .Builder()
                    .baseUrl(Environment.RECOGPATH)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            mRecogInterface = retrofit.create(RecogInterFace.class);
        }
        return mRecogInterface;
    }

    public <T> void post(Call<BaseEntity<T>> repos, final HttpCallBack callback) {
        if (!SystemUtils.isConnect(BaseApplication.getInstance())) {   //没有可用网络
            // This failure is reported synchronously on the calling thread, before any request is
            // queued.
            callback.onFailure(NO_NET, "没有网络");
        } else {
            repos.enqueue(new Callback<BaseEntity<T>>() {
                @Override
                public void onResponse(Call<BaseEntity<T>> call, Response<BaseEntity<T>> response) {
                    // Retrofit gives a null body for replies outside 2xx, and that case ends in
                    // RESOLUTION_EXCEPTION below.
                    if (response.body() != null) {
                        LogUtil.d("请求：", response.raw().request().url().toString());
                        if (response.body().getCode() == TOKEN_OUT) {  //token失效
                            // On an expired token the callback sees onFailure twice, first with
                            // the HTTP status and then with TOKEN_OUT; in between the stored user
                            // is deleted and the login screen is opened.
                            callback.onFailure(response.code(), "token失效");
                            User.delCurUser();
                            Intent intent = new Intent(BaseApplication.getInstance(), LoginActivity.class);
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getInstance().startActivity(intent);
                            callback.onFailure(response.body().getCode(), "token 失效");
                        } else if (response.body().getCode() == SUCCESS) {
                            callback.onSuccess(SUCCESS, response.body().getData());
                        } else {
                            callback.onFailure(response.body().getCode(), response.body().getDesc());
                        }
                    } else {
                        LogUtil.d("请求：", response.raw().request().url().toString());
                        callback.onFailure(RESOLUTION_EXCEPTION, "网络异常，请您检查网络状态");
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity<T>> call, Throwable t) {
                    // Transport errors, and replies Gson cannot parse, land here and are reported
                    // the same way as a missing body.
                    callback.onFailure(RESOLUTION_EXCEPTION, "网络异常，请您检查网络状态");
                }
            });
        }
    }

    public void postString(Call<RecogEntity> repos, final HttpCallBack callback) {
        if (!SystemUtils.isConnect(BaseApplication.getInstance())) {   //没有可用网络
            callback.onFailure(NO_NET, "没有网络");
        } else {
            repos.enqueue(new Callback<RecogEntity>() {
                @Override
                public void onResponse(Call<RecogEntity> call, Response<RecogEntity> response) {
                    if (response.body() != null) {
                            // The whole RecogEntity goes to onSuccess with no code check, so any
                            // error carried inside it reaches the caller as a success.
                            callback.onSuccess(SUCCESS, response.body());
                    } else {
                        // Without a body, the HTTP status and reason phrase are reported instead.
                        callback.onFailure(response.code(), response.message());
                        LogUtil.d(Tag, response.toString());
                    }
                }

                @Override
                public void onFailure(Call<RecogEntity> call, Throwable t) {
                    callback.onFailure(RESOLUTION_EXCEPTION, t.getMessage());
                }
            });
        }
    }
}
