/*
 * The final onClick filters out repeats and passes the rest to onSingleClick, which subclasses
 * implement. Each instance remembers one last view and one time.
 */
package com.valravia.apk.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 快速点击监听：同一个View在间隔内的再次点击被忽略，其它View的点击照常处理。
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;

    private View mLastView;
    private long mLastClick;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Example: clicks on one view at 0 and 300 ms drop the second; a click at 500 ms passes.
        // elapsedRealtime ignores wall-clock changes.
        if (v != mLastView || now - mLastClick >= INTERVAL) {
            mLastView = v;
            mLastClick = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
