/*
 * Builds the common request parameters as a map: each new instance records the platform, app
 * version, channel and device id, taking the current user's details only when one exists.
 */
package com.valravia.apk.http.manager;

import com.valravia.apk.BaseApplication;
import com.valravia.apk.db.model.User;
import com.valravia.apk.utils.SystemUtils;

import java.io.Serializable;
import java.util.HashMap;

public class BaseRequest extends HashMap<String, Object> implements Serializable {

    private static final long serialVersionUID = -3932794165394101466L;

    public BaseRequest() {
        this.put("channel", "Android");// 接口来源 android ios
        this.put("version", SystemUtils.getVersionName(BaseApplication.getInstance()));
        this.put("channel_id", SystemUtils.getChannel(BaseApplication.getInstance()));

        User mUser = User.getCurUser();
        // With no logged-in user, the map has no userId or token keys at all.
        if (mUser != null) {
            this.put("userId", mUser.userId);
            this.put("token", mUser.token);
        }
        this.put("deviceId", SystemUtils.getDeviceId());
    }
}
