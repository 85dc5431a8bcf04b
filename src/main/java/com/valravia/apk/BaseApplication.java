/*
 * Initialises the database helper, the shared image loader and the WeChat and QQ share clients
 * once at process start. It also keeps the application in a static field for code that has no
 * Context.
 */
package com.valravia.apk;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;
import com.tencent.tauth.Tencent;
import com.valravia.apk.db.EADBHelper;

/**
 * 应用入口：数据库、图片加载与微信/QQ分享的初始化。
 */
public class BaseApplication extends Application {

    /** 微信/QQ的应用id（代码中没有给出） */
    private static final String APP_ID = "";

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static BaseApplication instance;

    /** 微信分享 */
    public IWXAPI api;
    /** QQ分享 */
    public Tencent mTencent;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        EADBHelper.init(this);
        // QQ share reads the logo back from the disk cache, so every image is cached on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Must run before any displayImage call, such as those in the album adapters.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        MMApplicationContext.setContext(this);
        // The WeChat client is created and then registered with the same app id.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        mTencent = Tencent.createInstance(APP_ID, this);
    }
}
