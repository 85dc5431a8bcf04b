/*
 * Changes the account's phone number. The user enters a new number, the password and an SMS code.
 * Sending a code first checks the number, then requests the code and starts a 60-second countdown:
 * a Timer posts ON_TIMER_STEP each second and mHandler updates the button. Submitting checks the
 * code and the number format, then posts modifyPhone with the current user's id and token. Timer
 * ticks and network callbacks reach the views only through mHandler.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.NTUtil;
import com.valravia.apk.utils.PreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class RplacePhnumActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mModiphnumTitleImg;
    private EditText mPhonenumberEdt;
    private EditText mUserPwdEdt;
    private ImageView mHintPwd;
    private EditText mVercodeEdt;
    private TextView mSendVercodeTv;
    private RelativeLayout mModiphnumBt;
    private Context mContext;
    /**
     * True while the password is shown as plain text.
     */
    private Boolean hint = false;

    private TimerTask mTimerTask;

    //返回结果
    public static final int MODI_SUCCESS = 1;
    public static final int MODI_FAILED = 2;
    public static final int GOT_VCODE_SUCCESS = 3;
    public static final int GOT_VCODE_FAILTURE = 4;
    public static final int PHONE_STYLE_ERRO = 5;
    public static final int NO_VCODE = 6;
    /**
     * MODI_FAILED and GOT_VCODE_FAILTURE carry the server's description in obj; the other cases
     * show fixed messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODI_SUCCESS:
                    showToast("手机号修改成功");
                    break;
                case MODI_FAILED:
                    String str = (String) msg.obj;
                    showToast(str);
                    break;
                case GOT_VCODE_SUCCESS:
                    showToast("验证码已发送");
                    break;
                case GOT_VCODE_FAILTURE:
                    String desc2 = (String) msg.obj;
                    showToast(desc2);
                    break;
                case PHONE_STYLE_ERRO:
                    showToast("手机号格式错误");
                    break;
                case NO_VCODE:
                    showToast("请输入验证码");
                    break;
                //计时器计时到时发送消息，修改ui
                case ON_TIMER_STEP:
                    //将CountDown显示到button上
                    if (count != 0) {
                        mSendVercodeTv.setText(count + "s后重发");
                        count--;
                    } else if (count == 0) {
                        //当时间到0时,设置button为可点击状态
                        mSendVercodeTv.setText("重新发送");
                        mSendVercodeTv.setClickable(true);
                        // A cancelled TimerTask cannot be scheduled again, so the field is cleared
                        // and countRemove makes a fresh task next time while reusing the Timer.
                        if (mTimerTask != null) {
                            mTimerTask.cancel();
                            mTimerTask = null;
                        }
                    }
                    break;
            }
        }
    };

    private Timer timer;
    /**
     * Seconds left in the countdown; 0 means no countdown is running, and only then is a new code
     * requested.
     */
    private int count = 0;
    private static final int ON_TIMER_STEP = 7;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rplace_phnum);
        mContext = this;
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops its thread, and clearing the handler drops any queued tick so
        // none updates views after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mTimerTask = null;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setListener() {
        mModiphnumTitleImg.setOnClickListener(this);
        mHintPwd.setOnClickListener(this);
        mSendVercodeTv.setOnClickListener(this);
        mModiphnumBt.setOnClickListener(this);
    }

    private void initView() {
        mModiphnumTitleImg = (RelativeLayout) findViewById(R.id.modiphnum_title_img);
        mPhonenumberEdt = (EditText) findViewById(R.id.phonenumber_edt);
        mUserPwdEdt = (EditText) findViewById(R.id.userPwd_edt);
        mHintPwd = (ImageView) findViewById(R.id.hint_pwd);
        mVercodeEdt = (EditText) findViewById(R.id.vercode_edt);
        mSendVercodeTv = (TextView) findViewById(R.id.send_vercode_tv);
        mModiphnumBt = (RelativeLayout) findViewById(R.id.modiphnum_bt);
        mUserPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modiphnum_title_img:
                finish();
                break;
            case R.id.hint_pwd:
                if (hint) {
                    mUserPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    hint = false;
                    Editable etable = mUserPwdEdt.getText();
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text after each toggle.
                    Selection.setSelection(etable, etable.length());
                    mHintPwd.setImageResource(R.drawable.pwd_hinteye);
                } else {
                    mUserPwdEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    hint = true;
                    Editable etable = mUserPwdEdt.getText();
                    Selection.setSelection(etable, etable.length());
                    mHintPwd.setImageResource(R.drawable.yanjing_icon);
                }
                break;
            case R.id.send_vercode_tv:
                String phoneNum = mPhonenumberEdt.getText().toString();
                if (!TextUtils.isEmpty(phoneNum) && NTUtil.isMobile(phoneNum)) {
                    // Clicks during a countdown are ignored here, and the button is also made
                    // unclickable while it runs.
                    if (count == 0) {
                        sendMsgCode();
                        // sendMsgCode only queues the request, so the countdown starts whether or
                        // not the code is sent.
                        count = 60;
                        countRemove();
                    }
                } else {
                    showToast("请输入正确手机号");
                    return;
                }
                break;

            case R.id.modiphnum_bt:
                // Only the code and the number format are checked here; the password goes to the
                // server as typed.
                if (TextUtils.isEmpty(mVercodeEdt.getText().toString())) {
                    mHandler.sendEmptyMessage(NO_VCODE);
                } else if (NTUtil.isMobile(mPhonenumberEdt.getText().toString())) {
                    modiPhoneNum();
                } else {
                    mHandler.sendEmptyMessage(PHONE_STYLE_ERRO);
                }
                break;
        }
    }


    /**
     * Callers must set count first, because the first label is drawn from it before the Timer
     * starts.
     */
    private void countRemove() {
        mSendVercodeTv.setClickable(false);
        mSendVercodeTv.setText(count + "s后重发");
        if (timer == null) {
            timer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(ON_TIMER_STEP);
                }
            };
        }
        // Starts ticking at once and then every 1000 ms on the Timer's own thread.
        timer.schedule(mTimerTask, 0, 1000);
    }

    private void modiPhoneNum() {
        User user = User.getCurUser();
        Call<BaseEntity<String>> modifyPhone = KkdHttpClient.getService().modifyPhone(user.userId, user.token,
                mUserPwdEdt.getText().toString(), mPhonenumberEdt.getText().toString(), mVercodeEdt.getText().toString());
        KkdHttpClient.getInstance().post(modifyPhone, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(MODI_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = MODI_FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void sendMsgCode() {
        // The number is captured when the request starts, so the saved value matches the number
        // the code was sent to even if the field is edited later.
        final String phone = mPhonenumberEdt.getText().toString();
        Call<BaseEntity<String>> sendSmsCode2 = KkdHttpClient.getService().sendSmsCode2(phone);
        KkdHttpClient.getInstance().post(sendSmsCode2, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // On success the number is also saved in PreferenceUtils before the confirmation
                // toast.
                PreferenceUtils.getInstance().setPhoneNum(mContext, phone);
                mHandler.sendEmptyMessage(GOT_VCODE_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = GOT_VCODE_FAILTURE;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }

}
