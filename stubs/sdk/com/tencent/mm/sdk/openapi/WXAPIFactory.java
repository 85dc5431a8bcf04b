// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): the api it creates records
// every request it is sent in SENT instead of handing it to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    /** Requests sent through any api, oldest first. */
    public static final List<SendMessageToWX.Req> SENT = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                SENT.add(req);
                return true;
            }
        };
    }
}
