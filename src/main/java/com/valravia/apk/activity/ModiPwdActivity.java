/*
 * Resets a password by phone number: the user enters a phone number, asks for an SMS code, types a
 * new password and the code, and submits. Asking for a code starts a 60-second countdown in which
 * a Timer posts ON_TIMER_STEP to mHandle once a second, and the send label stays disabled until
 * the count runs out. The submit button gets its click listener only after the text watcher has
 * seen text in both the phone and password fields. judgeInfo checks the input before
 * modifyPassword is sent, and success opens ModiSuccessActivity and closes this screen. onDestroy
 * stops the timer and drops pending handler messages.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.NTUtil;
import com.valravia.apk.utils.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class ModiPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handler codes for the SMS request result; the password result uses SUCCESS and FAILTURE, and
     * the countdown uses ON_TIMER_STEP.
     */
    public static final int GOT_VCODE_SUCCESS = 3;
    public static final int GOT_VCODE_FAILTURE = 4;
    private RelativeLayout modipwd_title_img;
    private EditText phonenumber_edt;
    private EditText userPwd_edt,vercode_edt;
    private ImageView hint_pwd;
    /**
     * True while the password is shown as plain text; the eye icon toggles it.
     */
    private Boolean hint = false;
    private Button modipwd_bt;
    private TextView send_vercode_tv;
    private Timer timer;
    private TimerTask mTimerTask;
    private static final int ON_TIMER_STEP = 5;
    private ScrollView scroll_view;
    private View mBottom;
    private LinearLayout in_line;

    /**
     * Runs on the main thread; HTTP callbacks and the TimerTask post here so that views change
     * only on that thread.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS://修改密码成功
                    startActivity(new Intent(ModiPwdActivity.this,ModiSuccessActivity.class));
                    finish();
                    break;
                case FAILTURE://修改密码失败
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
                case GOT_VCODE_SUCCESS://重新设置密码，获取验证码成功
                    showToast("验证码已发送");
                    break;
                case GOT_VCODE_FAILTURE:
                    String des = (String) msg.obj;
                    showToast(des);
                    break;
                // Each tick shows count and then lowers it, and the tick that finds 0 restores the
                // label and cancels the task. With count starting at 60 the first tick still shows
                // 60, so the label comes back after 61 ticks.
                case ON_TIMER_STEP:
                    if (count != 0) {
                        send_vercode_tv.setText(count + "s后重发");
                        count--;
                    } else if (count == 0) {
                        send_vercode_tv.setText("重新发送");
                        send_vercode_tv.setClickable(true);
                        if (mTimerTask != null) {
                            mTimerTask.cancel();
                            mTimerTask = null;
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Screen height minus 100, the threshold for the bottom view's on-screen y position.
     */
    private int keyHeight = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedHideInput=false;
        setContentView(R.layout.activity_modi_pwd);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread and drops queued messages so that no tick or late HTTP result
        // touches the views after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mTimerTask = null;
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initListener() {
        hint_pwd.setOnClickListener(this);
        modipwd_title_img.setOnClickListener(this);
        send_vercode_tv.setOnClickListener(this);
        // Done, go, send, next or plain enter in the code field submits the form; returning false
        // lets the default editor action run as well.
        vercode_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE||
                        actionId==EditorInfo.IME_NULL||
                        actionId==EditorInfo.IME_ACTION_GO||
                        actionId==EditorInfo.IME_ACTION_SEND||
                        actionId==EditorInfo.IME_ACTION_NEXT){
                    judgeInfo();
                }
                return false;
            }
        });
    }

    private void initView() {
        keyHeight = SystemUtils.getScreenHeight(this) - 100 ;
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        in_line = (LinearLayout) findViewById(R.id.in_line);
        mBottom = findViewById(R.id.bottom);
        // On each layout change, the form scrolls to the top if mBottom sits below keyHeight;
        // otherwise it scrolls so the end of in_line is in view. On a 1920 px screen keyHeight is
        // 1820, and an in_line 1400 px tall in a 900 px scroll view scrolls to 500 in the second
        // case.
        mBottom.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int[] position = new int[2] ;
                mBottom.getLocationOnScreen(position);
                if (position[1] > keyHeight){
                    scroll_view.scrollTo(0,0);
                }else{
                    scroll_view.scrollTo(0,in_line.getMeasuredHeight() - scroll_view.getHeight());
                }
            }
        });

        modipwd_title_img = (RelativeLayout) findViewById(R.id.modipwd_title_img);
        userPwd_edt = (EditText) findViewById(R.id.userPwd_edt);
        hint_pwd = (ImageView) findViewById(R.id.hint_pwd);
        phonenumber_edt = (EditText) findViewById(R.id.phonenumber_edt);
        send_vercode_tv = (TextView) findViewById(R.id.send_vercode_tv);
        vercode_edt = (EditText) findViewById(R.id.vercode_edt);
        modipwd_bt = (Button) findViewById(R.id.modipwd_bt);
        // Only the phone and password fields are watched; the code field has no effect on the
        // button.
        phonenumber_edt.addTextChangedListener(mTextWatcher);
        userPwd_edt.addTextChangedListener(mTextWatcher);
        // Starts hidden, which matches hint being false.
        userPwd_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modipwd_title_img:
                finish();
                break;
            case R.id.hint_pwd:
                // Switches between hidden and visible password input and swaps the eye icon to
                // match.
                if (hint) {
                    userPwd_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    hint = false;
                    hint_pwd.setImageResource(R.drawable.pwd_hinteye);
                } else {
                    userPwd_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    hint = true;
                    hint_pwd.setImageResource(R.drawable.yanjing_icon);
                }
                break;
            case R.id.send_vercode_tv://发送验证码
                String phoneNum = phonenumber_edt.getText().toString();
                // A valid phone number is needed, and while count is above 0 a countdown is
                // running and the tap is ignored. The request is sent before count is set to 60,
                // and its result arrives later through mHandle.
                if (!TextUtils.isEmpty(phoneNum) && NTUtil.isMobile(phoneNum))
                    if (count == 0) {
                        sendVcode();
                        count = 60;
                        countRemove();
                    } else {
                        return;
                    }
                else {
                    showToast("请输入正确手机号");
                }
                break;
            case R.id.modipwd_bt:
                judgeInfo();
                break;
        }
    }

    /**
     * Seconds left before another code may be requested; 0 means no countdown is running.
     */
    private int count = 0;

    /**
     * Disables the label, shows the starting count and schedules ON_TIMER_STEP every 1000 ms,
     * starting at once. A cancelled TimerTask cannot be scheduled again, so a new one is built
     * once the old one has been cancelled and nulled; the Timer itself is reused.
     */
    private void countRemove() {
        send_vercode_tv.setClickable(false);
        send_vercode_tv.setText(count + "s后重发");
        if (timer == null) {
            timer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandle.sendEmptyMessage(ON_TIMER_STEP);
                }
            };
        }
        timer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Checks in order and stops at the first problem: phone and password present (otherwise the
     * button is disabled), phone accepted by NTUtil.isMobile, password at least 6 characters, code
     * not empty. modifyPassword is sent only when all of these pass.
     */
    private void judgeInfo() {
        if (TextUtils.isEmpty((phonenumber_edt.getText().toString()))|| TextUtils.isEmpty((userPwd_edt.getText().toString()))) {
            modipwd_bt.setEnabled(false);
            return;
        } else {
            modipwd_bt.setEnabled(true);
        }
        if (!NTUtil.isMobile(phonenumber_edt.getText().toString())) {
            showToast("请输入11位手机号");
            return;
        }
        if (userPwd_edt.getText().toString().length() < 6) {
            showToast("请输入6-16位密码");
            return;
        }
        if (vercode_edt.getText().toString().length() > 0) {
            modifyPassword();
        } else {
            showToast("请输入验证码");
        }

    }

    /**
     * The submit button gets its click listener only here, so it does nothing until the text
     * watcher has seen both fields filled.
     */
    private void setModiBt() {
        modipwd_bt.setOnClickListener(this);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //监听字符改变
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            //输入文字之前的状态
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables and wires the button once both fields have text; it never disables the
            // button, which judgeInfo does when a field is empty.
            if (phonenumber_edt.length()>0&&userPwd_edt.length()>0) {
                modipwd_bt.setEnabled(true);
                setModiBt();
            }
        }
    };

    private void sendVcode() {
        // Sends the trimmed phone number; mHandle reports the result as GOT_VCODE_SUCCESS, or as
        // GOT_VCODE_FAILTURE with the server's message.
        Call<BaseEntity<String>> call = KkdHttpClient.getService().sendSmsCode2(phonenumber_edt.getText().toString().trim());
        KkdHttpClient.getInstance().post(call, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandle.sendEmptyMessage(GOT_VCODE_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = GOT_VCODE_FAILTURE;
                msg.obj = desc;
                mHandle.sendMessage(msg);
            }
        });

    }

    private void modifyPassword() {
        // Sends the phone number, new password and code as typed; success opens
        // ModiSuccessActivity and closes this screen, and failure shows the server's message.
        Call<BaseEntity<String>> call = KkdHttpClient.getService().modifyPassword(phonenumber_edt.getText().toString(), userPwd_edt.getText().toString(), vercode_edt.getText().toString());
        KkdHttpClient.getInstance().post(call, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandle.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILTURE;
                msg.obj = desc;
                mHandle.sendMessage(msg);
            }
        });
    }

}
