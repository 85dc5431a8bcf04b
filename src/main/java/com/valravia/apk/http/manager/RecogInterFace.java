/*
 * Declares the Retrofit call that posts a multipart file to recog.do on the recognition base URL,
 * with key, secret, type id and format sent as query parameters.
 */
package com.valravia.apk.http.manager;

import com.valravia.apk.http.entity.RecogEntity;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface RecogInterFace {

    @Multipart
    @POST("recog.do")
    Call<RecogEntity> recog(@Part MultipartBody.Part file, @Query("key") String key,
                                @Query("secret") String secret, @Query("typeId") int typeId,
                                @Query("format") String format);

}
