/*
 * Loads one message by the "id" extra and shows its title, date and text. The request callback
 * stores the message and its link data in fields, then posts SUCCESS or FAILED to mHandler, which
 * fills the views. When msgType is set, the tail of the text becomes a link that opens the
 * activity of that name with the stored ids. The back button and back key report
 * MessageCenterActivity.MESSAGE_CENTER as the result only after a successful load.
 */
package com.valravia.apk.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.MessageInfo;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;

import retrofit2.Call;

public class DetailMessageActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackTitleRl;
    private Context mContext;
    private MessageInfo mME;//消息实体类
    private String content;//消息内容
    private TextView mMsgTitle;
    private TextView mTimeTv;
    private TextView mMessageContent;
    public static final int SUCCESS = 1;//请求成功
    public static final int FAILED = 2;//请求失败
    private String id;//消息id
    private boolean requestFlag = false;
    private String lenderId;
    private String flowId;
    private int isLeader;
    /**
     * Simple class name of the activity the link opens; null or empty means the text is shown
     * without a link.
     */
    private String msgType;
    private MessageInfo.GoVCBean goVC;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_message);
        mContext = this;
        initView();
        setListener();
        //通过id查询相应消息
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null is sent as the
        // message id unchanged.
        id = intent.getStringExtra("id");
        requestData(id);
    }

    //请求数据
    private void requestData(String id) {
        User user = User.getCurUser();
        // With no current user no request is sent, so the views stay empty and requestFlag stays
        // false.
        if (user != null) {
            showLoadingDialog("加载中...");
            Call<BaseEntity<MessageInfo>> queryOneMsg = KkdHttpClient.getService().queryOneMsg(user.userId, user.token, id);
            KkdHttpClient.getInstance().post(queryOneMsg, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // These fields are read later by the handler and by the link's onClick.
                    // Filling them here and only then posting SUCCESS means the handler never runs
                    // before they are set.
                    mME = (MessageInfo) responseBody;
                    content = mME.getDesc();
                    //此处为消息链接的处理
                    isLeader = mME.getIsLeader();
                    goVC = mME.getGoVC();
                    lenderId = goVC.getLenderId();
                    flowId = goVC.getFlowId();
                    msgType = goVC.getMsgType();
                    orderId = goVC.getOrderId();
                    // The UI is not touched here; posting to mHandler runs the view updates on the
                    // thread the handler was built on, which is the one that created the activity.
                    mHandler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    // The failure text rides in msg.obj and is cast back to String in the FAILED
                    // case.
                    Message msg = new Message();
                    msg.what = FAILED;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    //设置监听
    private void setListener() {
        mBackTitleRl.setOnClickListener(this);
    }

    //初始化view
    private void initView() {
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mMsgTitle = (TextView) findViewById(R.id.msg_title);
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mMessageContent = (TextView) findViewById(R.id.message_content);
    }

    /*
     *处理Handler消息
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // requestFlag turns true only after a successful load; the back button and
                    // back key return MessageCenterActivity.MESSAGE_CENTER only in that case.
                    requestFlag = true;
                    //返回成功
                    mMsgTitle.setText(mME.getTitle());
                    mTimeTv.setText(mME.getPublishDate());
                    //将链接的颜色变蓝
                    if (msgType == null || TextUtils.isEmpty(msgType)) {
                        mMessageContent.setText(content);
                    } else {
                        // Without LinkMovementMethod the ClickableSpan is drawn but never receives
                        // taps.
                        mMessageContent.setMovementMethod(LinkMovementMethod.getInstance());
                        mMessageContent.setText(addClickListener(content), TextView.BufferType.SPANNABLE);
                    }
                    dismissLoadingDialog();
                    break;
                case FAILED:
                    requestFlag = false;
                    //返回失败
                    String desc = (String) msg.obj;
                    showToast(desc);
                    dismissLoadingDialog();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title_rl:
                if (requestFlag == true) {
                    setResult(MessageCenterActivity.MESSAGE_CENTER);
                }
                finish();
                break;
        }
    }

    //为文字添加链接
    private SpannableString addClickListener(String content) {
        System.out.println(content);
        SpannableString mSs = new SpannableString(content);
        // The link runs from the first "点" to the end of the text. For "详情请点击查看", start is 3 and
        // the span covers "点击查看". With no "点", or empty content, no span is added and the text
        // stays plain.
        int start = content.indexOf("点");
        if (mSs.length() > 0 && start >= 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    //处理带入相关数据
                    ComponentName componentName = new ComponentName("com.valravia.apk","com.valravia.apk.activity."+msgType);
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.putExtra("lenderId", lenderId);
                    intent.putExtra("flowId", flowId);
                    intent.putExtra("orderId", orderId);
                    // msgType is sent as the int 2 whatever the stored string is, and "url"
                    // carries the same value as orderId.
                    intent.putExtra("msgType", 2);
                    intent.putExtra("url", orderId);
                    // "type" is 1 only for ReleaseMoneyActivity when isLeader is 0; every other
                    // combination sends 2.
                    if (msgType.equals("ReleaseMoneyActivity") && isLeader == 0) {
                        intent.putExtra("type", 1);
                    } else {
                        intent.putExtra("type", 2);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //显示下划线
                    ds.setUnderlineText(true);
                }
            };
            //将字符串中的"点击"改变样式
            mSs.setSpan(clickableSpan, start, content.length(), 0);
        }
        return mSs;
    }

    @Override
    public void onBackPressed() {
        // Only delegates; the result code for a loaded message is set in onKeyDown, which consumes
        // the back key first.
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before a successful load the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && requestFlag == true) {
            setResult(MessageCenterActivity.MESSAGE_CENTER);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
