/*
 * Builds the header hierarchy in code: a fixed-height RelativeLayout holding a centred row of a
 * small spinner and a grey label. setState switches the label and spinner visibility, and the
 * constructor ends in state 0.
 */
package com.valravia.apk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;

/**
 * Pull-to-refresh header, built in code: a 60dp RelativeLayout (R.id.xlistview_header_content)
 * with a spinner and the state text. States: 0 下拉刷新, 1 松开刷新, 2 正在刷新.
 */
public class KkdListHeader extends LinearLayout {

    private final TextView mText;
    private final ProgressBar mProgress;

    public KkdListHeader(Context context) {
        super(context);
        // Sizes are written in dp and multiplied by density; at density 2.75 the 60dp content is
        // 165 px after truncation.
        float dp = getResources().getDisplayMetrics().density;
        RelativeLayout content = new RelativeLayout(context);
        content.setId(R.id.xlistview_header_content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * dp)));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(row, lp);
        mProgress = new ProgressBar(context);
        row.addView(mProgress, new LayoutParams((int) (20 * dp), (int) (20 * dp)));
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#999999"));
        mText.setPadding((int) (8 * dp), 0, 0, 0);
        row.addView(mText);
        setState(0);
    }

    public void setState(int state) {
        // Only state 2 shows the spinner; any value other than 1 or 2 shows the pull text, the
        // same as 0.
        mProgress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        mText.setText(state == 2 ? "正在刷新..." : state == 1 ? "松开刷新" : "下拉刷新");
    }
}
