// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the app-side handle to WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands the request to WeChat; true when it was accepted. */
    boolean sendReq(SendMessageToWX.Req req);
}
