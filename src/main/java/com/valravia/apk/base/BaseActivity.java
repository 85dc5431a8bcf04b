/*
 * Provides shared behaviour for the app's activities. On creation it makes the status bar
 * translucent on API 19 and above and tints the status and navigation bars. It keeps at most one
 * loading dialog and one toast, dismissing the old one before showing a new one. While
 * isNeedHideInput is set, it hides the soft keyboard on every touch. Sharing starts in toShareURL,
 * which may redirect to login, then opens a share dialog whose callbacks call share2WX, share2QQ,
 * share2QQPath or share2QQZone; these build parameters and hand them to the WeChat or Tencent API
 * instance held by BaseApplication.
 */
package com.valravia.apk.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.valravia.apk.BaseApplication;
import com.valravia.apk.R;
import com.valravia.apk.activity.LoginActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.FileUtils;
import com.valravia.apk.utils.share.ShareView;
import com.valravia.apk.utils.share.ThreadManager;

import java.util.ArrayList;

/**
 * Activity基类
 *
 */
public class BaseActivity extends FragmentActivity {

    public static final int SUCCESS = 1;
    public static final int FAILTURE = 2;

    // 显示加载框
    private Dialog mLoadingDialog;

    /**
     * Checked on every touch dispatch; a subclass sets it to false to keep the keyboard open while
     * the user touches the screen.
     */
    public boolean isNeedHideInput = true;

    /**
     * 系统栏着色管理类
     */
    protected SystemBarTintManager mTintManager;
    /**
     * Static, so every instance shares it; qqShareListener suppresses its cancel toast only when
     * this equals 5, and with the initial value 1 that toast is shown.
     */
    private static int shareType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during bar setup is swallowed, so a tinting failure does not stop the
        // activity from being created.
        try {
            initTintManager();
        } catch (Exception e) {
        }
    }

    private void initTintManager() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so the flag is set only there; below it the
        // tint manager is still created and configured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // enable translucent status bar
            setTranslucentStatus(true);
        }
        // Both bars get tinting enabled, and the status bar takes the login_bg colour resource.
        mTintManager = new SystemBarTintManager(this);

        // 设置显示着色状态栏
        mTintManager.setStatusBarTintEnabled(true);
        // 启用导航栏着色
        mTintManager.setNavigationBarTintEnabled(true);
        // 着色状态栏的单独
        mTintManager.setStatusBarTintResource(R.color.login_bg);
    }

    /**
     * SDK 4.4以上版本支持状态栏变透明
     *
     * @param on 设置Flag标记位为透明
     */
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The bit arithmetic keeps every other window flag: OR sets only this bit, and AND with
        // the complement clears only this bit.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Writing the attributes back is what applies the change to the window; editing winParams
        // alone does not.
        win.setAttributes(winParams);
    }

    public void showLoadingDialog(String msg) {
        // Any dialog still showing is dismissed first, so repeated calls do not stack dialogs and
        // only the newest message is visible.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        // The reference is kept so that dismissLoadingDialog, including the call from onDestroy,
        // can close this dialog later.
        mLoadingDialog = DialogUtils.toLoadDialog(this, msg);
    }

    public void dismissLoadingDialog() {
        // The null check lets this run when no dialog is open, and clearing the field makes a
        // second call do nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * 弹出Toast消息
     */
    private Toast mToast;

    public void showToast(String hintLanguage) {
        // Cancelling the previous toast stops rapid calls from queueing toasts one after another,
        // so only the latest text shows.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        mToast = Toast.makeText(this, hintLanguage, Toast.LENGTH_SHORT);

        // Bottom gravity with a y offset of 200 pixels raises the toast above its default bottom
        // position.
        mToast.setGravity(Gravity.BOTTOM, 0, 200);
        mToast.show();
    }

    public void showToastA(String hintLanguage, AppUtil.onToastDismiss callback) {

        // Unlike showToast, this passes the callback on to AppUtil and does not track the toast in
        // mToast, so showToast cannot cancel it.
        AppUtil.makeToastForCustomer(this, hintLanguage, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closing the loading dialog here keeps it from outliving the activity's window.
        dismissLoadingDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hiding runs before the event is dispatched, for every touch action, so any touch
        // anywhere in the activity first asks the keyboard to close.
        if (isNeedHideInput)
            hideInputWindow(BaseActivity.this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the soft input window if it is shown; any exception is swallowed.
     */
    public void hideInputWindow(Activity context) {

        if (context != null) {
            try {
                // peekDecorView returns null while no decor view exists, and the window token is
                // null until the view is attached; either case skips the call.
                View v = context.getWindow().peekDecorView();
                if (v != null && v.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 分享
     */
    public void toShareURL(final Context activity, final String shareUrl,
                           final String title, final String content, final String logo) {
        // The login gate applies only when "isLogin" is found at a position greater than 0 and no
        // user is logged in; then LoginActivity starts and no share dialog appears.
        if ((shareUrl.indexOf("isLogin")) > 0) {
            if (User.getCurUser() == null) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                return;
            }
        }
        // Each dialog button routes to one helper with the same URL, title, text and logo URL; the
        // two WeChat entries differ only in the isWx flag.
        Dialog mDialog = DialogUtils.generateShareActDialog(activity,
                new ShareView.ShareCallback() {

                    @Override
                    public void onShareToWxCycle() {
                        // false selects the timeline scene and true the one-to-one session scene,
                        // as the ternary in share2WX shows.
                        share2WX(activity, shareUrl, title, content, logo, false);
                    }

                    @Override
                    public void onShareToWx() {
                        share2WX(activity, shareUrl, title, content, logo, true);
                    }

                    @Override
                    public void onShareToQzone() {
                        share2QQZone(activity, shareUrl, title, content, logo);
                    }

                    @Override
                    public void onShareToQQ() {
                        share2QQ(activity, shareUrl, title, content, logo);

                    }
                });
        mDialog.show();
    }

    /**
     * 微信分享
     */
    protected static void share2WX(Context ctx, String inviteFriendUrl,
                                   String title, String content, int logo, boolean isWx) {
        // 初始化WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = inviteFriendUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // Here logo is a drawable resource id; the decoded bitmap is scaled to 200 by 200 and
        // converted to bytes for the thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(ctx.getResources(), logo);
        msg.thumbData = Util.bmpToByteArray(FileUtils.zoomBitmap(thumb, 200, 200), true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example, the type "webpage" followed by the current epoch milliseconds.
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // 调用api接口发送数据到微信
        req.scene = isWx ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession 好友   WXSceneTimeline 表示到朋友圈
        // The request is only handed to the API; this method does not see WeChat's reply.
        BaseApplication.getInstance().api.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // A null type yields the bare millisecond timestamp, and two calls within the same
        // millisecond produce the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    protected static void share2WX(final Context ctx, String inviteFriendUrl,
                                   String title, final String content, String logo, final boolean isWx) {
        // 初始化WXWebpageObject对象
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = inviteFriendUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // With a logo URL the request is sent only from onLoadingComplete; if loading fails or is
        // cancelled, those listeners do nothing and no request is made.
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.getInstance().loadImage(logo, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri,
                                            View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri,
                                              View view, Bitmap loadedImage) {
                    // The thumbnail here is 100 by 100, smaller than the 200 by 200 used for
                    // resource-id logos.
                    msg.thumbData = Util.bmpToByteArray(FileUtils.zoomBitmap(loadedImage, 100, 100), true);

                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
                    req.message = msg;
                    // 调用api接口发送数据到微信
                    req.scene = isWx ? SendMessageToWX.Req.WXSceneSession
                            : SendMessageToWX.Req.WXSceneTimeline;
                    // msg is final so this listener can fill in its thumbnail and send it after
                    // share2WX has already returned.
                    BaseApplication.getInstance().api.sendReq(req);
                }

                @Override
                public void onLoadingCancelled(String imageUri,
                                               View view) {
                }
            });
        } else {
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Without a logo the message is sent at once with no thumbnail.
            req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            // 调用api接口发送数据到微信
            req.scene = isWx ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            BaseApplication.getInstance().api.sendReq(req);
        }
    }

    /**
     * QQ好友分享
     */
    public void share2QQ(final Context ctx, String inviteFriendUrl,
                         String title, final String content, final String logo) {
        final Bundle params = new Bundle();
        // req_type 1 and cflag 0 are passed as raw Bundle values to the Tencent share call.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", inviteFriendUrl);
        params.putString("appName", "快快贷");
        int mExtarFlag = 0x00;
        params.putInt("cflag", mExtarFlag);
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.getInstance().loadImage(logo,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // QQ reads a local file path, so the logo's file in ImageLoader's disk
                            // cache is used rather than the decoded bitmap; this depends on the
                            // image being in that disk cache.
                            params.putString("imageLocalUrl",
                                    ImageLoader.getInstance().getDiskCache()
                                            .get(logo).getAbsolutePath());


                            // Posting to the main handler runs shareToQQ on the main thread; ctx
                            // is cast to Activity there, so callers must pass an Activity.
                            ThreadManager.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // If the Tencent instance is not set up, the share is skipped
                                    // without any message.
                                    if (BaseApplication.getInstance().mTencent != null) {
                                        BaseApplication.getInstance().mTencent
                                                .shareToQQ((Activity) ctx, params,
                                                        qqShareListener);
                                    }
                                }

                            });

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {
                        }
                    });

        } else {
            // Without a logo the parameters carry no image, and the share is posted right away.
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (BaseApplication.getInstance().mTencent != null) {
                        BaseApplication.getInstance().mTencent
                                .shareToQQ((Activity) ctx, params,
                                        qqShareListener);
                    }
                }

            });
        }
    }

    /**
     * QQ好友分享
     */
    public void share2QQPath(final Context ctx, String inviteFriendUrl,
                             String title, final String content, String logo) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", inviteFriendUrl);
        params.putString("appName", "快快贷");
        int mExtarFlag = 0x00;
        params.putInt("cflag", mExtarFlag);
        // Unlike share2QQ, logo is taken as an existing local file path and goes straight into
        // imageLocalUrl, with no loading step.
        params.putString("imageLocalUrl", logo);


        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BaseApplication.getInstance().mTencent != null) {
                    BaseApplication.getInstance().mTencent
                            .shareToQQ((Activity) ctx, params, qqShareListener);
                }
            }

        });

    }

    /**
     * QQ空间分享
     */
    public void share2QQZone(final Context ctx, String inviteFriendUrl,
                             String title, String content, String logo) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", inviteFriendUrl);
        // The list holds exactly one entry, the logo, which is a URL from the String overload of
        // toShareURL and a local file path from the resource-id overload.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(logo);
        params.putStringArrayList("imageUrl", imageUrls);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (BaseApplication.getInstance().mTencent != null) {
                    BaseApplication.getInstance().mTencent
                            .shareToQzone((Activity) ctx, params, qZoneShareListener);
                }
            }

        });

    }

    /**
     * Each outcome of a QQ friend share shows a short toast built from the application context.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != 5) {
                Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(getApplicationContext(), "分享异常", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Works like qqShareListener, except that cancel always shows its toast, with no shareType
     * check.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(getApplicationContext(), "分享异常", Toast.LENGTH_SHORT).show();

        }
    };


    /**
     * 分享
     */
    public void toShareURL(final Context activity, final String shareUrl,
                           final String title, final String content,
                           final int logo) {
        // Same login gate as the String-logo overload; here the logo is a drawable resource id.
        if ((shareUrl.indexOf("isLogin")) > 0) {
            if (User.getCurUser() == null) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                return;
            }
        }

        Dialog mDialog = DialogUtils.generateShareActDialog(activity,
                new ShareView.ShareCallback() {
                    @Override
                    public void onShareToWxCycle() {
                        share2WX(activity, shareUrl, title, content, logo, false);
                    }

                    @Override
                    public void onShareToWx() {
                        share2WX(activity, shareUrl, title, content, logo, true);
                    }

                    @Override
                    public void onShareToQzone() {
                        // QQ needs an image file, so the resource logo is decoded and written as a
                        // PNG under the KKD root path, named by the current milliseconds plus
                        // ".png".
                        String filePath = FileUtils.getKKDRootPath()
                                + System.currentTimeMillis() + ".png";
                        Bitmap bm = BitmapFactory.decodeResource(
                                activity.getResources(), logo);
                        FileUtils.bitmapToFile(bm, filePath);
                        share2QQZone(activity, shareUrl, title, content,
                                filePath);
                    }

                    @Override
                    public void onShareToQQ() {
                        // Same file step as for Qzone; the path then goes to share2QQPath, which
                        // uses it as imageLocalUrl without loading it.
                        String filePath = FileUtils.getKKDRootPath()
                                + System.currentTimeMillis() + ".png";
                        Bitmap bm = BitmapFactory.decodeResource(
                                activity.getResources(), logo);
                        FileUtils.bitmapToFile(bm, filePath);
                        share2QQPath(activity, shareUrl, title, content,
                                filePath);
                    }
                });
        // Each call builds and shows a new dialog, and no field keeps a reference to it.
        mDialog.show();
    }

}
