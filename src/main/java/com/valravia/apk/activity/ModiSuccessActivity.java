/*
 * Shows a confirmation screen whose title, icon and summary come from the layout, unless the
 * starting Intent sets needUpdateUI, in which case they come from its title, icon and summary
 * extras. Both the back area and the button only finish the screen.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;

public class ModiSuccessActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout modipwd_title_img;
    private TextView modiphnum_bt;
    private TextView tv_title;
    private ImageView iv_icon;
    private TextView tv_summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modi_success);
        initView();
        getMsg();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        modipwd_title_img = (RelativeLayout) findViewById(R.id.modipwd_title_img);
        modipwd_title_img.setOnClickListener(this);
        modiphnum_bt = (TextView) findViewById(R.id.modiphnum_bt);
        modiphnum_bt.setOnClickListener(this);
    }

    private void getMsg() {
        Intent intent=getIntent();
        // Without needUpdateUI the layout's content stays; a missing icon extra falls back to
        // success_icon. ModiPwdActivity opens this screen with no extras, so it keeps the layout's
        // content.
        boolean needUpdateUI=intent.getBooleanExtra("needUpdateUI",false);
        if(needUpdateUI){
            tv_title.setText(intent.getStringExtra("title"));
            iv_icon.setImageResource(intent.getIntExtra("icon",R.drawable.success_icon));
            tv_summary.setText(intent.getStringExtra("summary"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modipwd_title_img:
            case R.id.modiphnum_bt:
                finish();
                break;
        }
    }

}
