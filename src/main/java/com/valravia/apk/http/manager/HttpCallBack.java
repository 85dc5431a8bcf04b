/*
 * Reports a request's outcome: a result code with its body, or a code with a message.
 */
package com.valravia.apk.http.manager;

public interface HttpCallBack {
    void onSuccess(int code, Object responseBody);

    void onFailure(int code, String message);
}
