/*
 * Shows an invite screen with two active controls: the back bar closes the activity, and the share
 * bar hands a fixed page link, title, summary and image to the inherited toShareURL. onCreate
 * inflates the layout, runs initView to look up the views, then setListener; this order is
 * required because the listeners are attached to the fields that initView fills.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.Environment;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;

/*
*邀请好友
 */
public class InvitFriendsActivity extends BaseActivity implements View.OnClickListener {
    private Dialog mShareDialog;
    private ImageView mErweimaPic;
    private Context mContext;
    private RelativeLayout mBackTitleRl;
    private TextView mTopTitleTv;//标题
    private RelativeLayout mShareRl;//分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_invit_friends);
        initView();
        setListener();
    }

    private void setListener() {
        mBackTitleRl.setOnClickListener(this);
        mShareRl.setOnClickListener(this);
    }

    private void initView() {
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mShareRl = (RelativeLayout) findViewById(R.id.share_rl);
        mTopTitleTv = (TextView) findViewById(R.id.top_title_tv);
        mErweimaPic = (ImageView) findViewById(R.id.erweima_pic);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title_rl:
                finish();
                break;
            case R.id.share_rl:
                showShareDialog();
                break;
        }
    }

    /**
     * The link is the base returned by Environment.getH5Url() with the page name appended. Title,
     * summary and image address are fixed literals, so every share sends the same content.
     */
    private void showShareDialog() {
        toShareURL(this, Environment.getH5Url() + "publicity.html", "客户管理，用哇呀", "哇呀CRM，专注房抵领域的客户管理系统，助您高效管理客户和订单", "http://image.sharehost.example/images/sharelogo.jpg");
    }


}
