/*
 * Builds a centred row of a small spinner and a grey text in code, then switches them by a numeric
 * state. setState shows the spinner only for state 2 and picks the text. setBottomTip replaces the
 * state 3 text, and shows it at once if that state is current.
 */
package com.valravia.apk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer, built in code. States: 0 加载更多, 1 松开加载更多, 2 正在加载, 3 the bottom tip
 * (no more data).
 */
public class XListViewFooter extends LinearLayout {

    private final TextView mText;
    private final ProgressBar mProgress;
    private String mBottomTip = "没有更多内容了";
    /**
     * Remembered so that setBottomTip knows whether the new tip is on screen.
     */
    private int mState;

    public XListViewFooter(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setPadding(0, (int) (10 * dp), 0, (int) (10 * dp));
        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams((int) (20 * dp), (int) (20 * dp)));
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#999999"));
        mText.setPadding((int) (8 * dp), 0, 0, 0);
        addView(mText);
        setState(0);
    }

    public void setState(int state) {
        mState = state;
        mProgress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        // Any state other than 1, 2 or 3 falls through to the state 0 text.
        mText.setText(state == 3 ? mBottomTip : state == 2 ? "正在加载..." : state == 1 ? "松开加载更多" : "加载更多");
    }

    public void setBottomTip(String tip) {
        mBottomTip = tip;
        if (mState == 3) mText.setText(tip);
    }
}
