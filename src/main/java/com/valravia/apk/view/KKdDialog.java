/*
 * A Dialog that, as it is built, makes its window's status bar translucent on API 19 and above and
 * uses SystemBarTintManager to tint the status and navigation bars with a transparent colour.
 * Every constructor stores the context and then runs init, so the tinting applies however the
 * dialog is created.
 */
package com.valravia.apk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valravia.apk.R;

public class KKdDialog extends Dialog {

    private Context mContext;
    protected SystemBarTintManager mTintManager;

    public KKdDialog(Context context, int theme) {
        super(context, theme);
        this.init(context);
    }

    protected KKdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.init(context);
    }

    public KKdDialog(Context ctx) {
        super(ctx);
        this.init(ctx);
    }

    private void init(Context ctx) {
        this.mContext = ctx;
        try {
            // initTintManager casts the stored context to Activity, so a non-Activity context
            // fails there after the translucent flag is already set.
            initTintManager();
        } catch (Exception e) {
            // 例如context不是Activity时，忽略状态栏着色
        }

    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = this.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // When on is true these bits are set in the window flags, otherwise they are cleared;
        // setAttributes pushes the changed flags back to the window.
        int bits = 67108864;
        if(on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

    private void initTintManager() {
        if(Build.VERSION.SDK_INT >= 19) {
            this.setTranslucentStatus(true);
        }

        this.mTintManager = new SystemBarTintManager((Activity) this.mContext);
        this.mTintManager.setStatusBarTintEnabled(true);
        this.mTintManager.setNavigationBarTintEnabled(true);
        this.mTintManager.setStatusBarTintResource(R.color.transparent);
    }
}
