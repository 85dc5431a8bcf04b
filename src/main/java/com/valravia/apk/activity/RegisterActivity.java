/*
 * Runs user registration: the user enters a nickname, phone number, password and an SMS
 * verification code. Tapping the send-code text sends the code request and starts a 60-second
 * countdown. The countdown is driven by a Timer whose task posts ON_TIMER_STEP to mHandle once per
 * second. The register button gets its click listener only after both the phone and password
 * fields hold text. It then runs judgeRegisterInfo, which checks each field in turn and calls
 * regsiter to submit the form. Network callbacks report back through mHandle. A successful
 * registration stores the returned login data and opens HomeActivity.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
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
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.LoginEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.NTUtil;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button register_bt;
    private TextView send_vercode_tv;
    private EditText nickname_edt;
    private EditText userPwd_edt;
    private ImageView hint_pwd;
    private EditText phonenumber_edt;
    private EditText vercode_edt;
    private TextView error_tv;
    private LinearLayout error_prompt_ll;
    private RelativeLayout register_title_img;
    /**
     * True while the password is shown as plain text; onClick flips it together with the input
     * type and the eye icon.
     */
    private Boolean hint = false;
    private ScrollView scroll_view;
    private LinearLayout in_line;
    /**
     * The countdown task; it is set to null once the countdown reaches zero, so the next
     * countRemove builds a fresh one.
     */
    private TimerTask mTimerTask;
    private Timer timer;
    /**
     * Message codes handled by the one switch in mHandle; they must stay distinct from each other
     * and from SUCCESS and FAILTURE.
     */
    private static final int ON_TIMER_STEP = 5;

    public static final int GOT_VCODE_SUCCESS = 3;
    public static final int GOT_VCODE_FAILTURE = 4;

    private Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                    break;
                case FAILTURE:
                    String failure = (String) msg.obj;
                    showToast(failure);
                    break;
                case GOT_VCODE_SUCCESS:
                    showToast("验证码已发送");
                    break;
                case GOT_VCODE_FAILTURE:
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
                case ON_TIMER_STEP:
                    // Each tick shows the current count, then lowers it. Example: count starts at
                    // 60, so the ticks show 60, 59, …, 1. The next tick finds 0, restores the
                    // label and makes it clickable again. That is about 61 seconds after the tap.
                    if (count != 0) {
                        send_vercode_tv.setText(count + "s后重发");
                        count--;
                    } else if (count == 0) {
                        send_vercode_tv.setText("重新发送");
                        send_vercode_tv.setClickable(true);
                        // Cancelling the task stops the ticks; nulling it lets countRemove create
                        // a new task, since a cancelled TimerTask cannot be scheduled again.
                        if (mTimerTask != null) {
                            mTimerTask.cancel();
                            mTimerTask = null;
                        }
                    }
                    break;
            }
        }

        ;
    };

    private View mBottom;
    private int keyHeight = 0;
    /**
     * Seconds left in the send-code countdown; 0 means no countdown is running and a new code may
     * be requested.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedHideInput = false;
        setContentView(R.layout.activity_register);
        initView();
        initListener();

    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mTimerTask = null;
        // The timer is stopped first so no task can post again, then ticks already in the queue
        // are dropped so none of them updates the label after destroy.
        mHandle.removeMessages(ON_TIMER_STEP);
        super.onDestroy();
    }

    private void initListener() {
        send_vercode_tv.setOnClickListener(this);
        hint_pwd.setOnClickListener(this);
        register_title_img.setOnClickListener(this);
    }


    private void initView() {
        // Screen height minus 100 pixels, the threshold that the layout listener compares with the
        // bottom view's on-screen y position.
        keyHeight = SystemUtils.getScreenHeight(this) - 100;
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        in_line = (LinearLayout) findViewById(R.id.in_line);
        mBottom = findViewById(R.id.bottom);
        mBottom.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                int[] position = new int[2];
                mBottom.getLocationOnScreen(position);
                if (position[1] > keyHeight) {

                }
            }
        });

        register_title_img = (RelativeLayout) findViewById(R.id.register_title_img);
        userPwd_edt = (EditText) findViewById(R.id.userPwd_edt);
        hint_pwd = (ImageView) findViewById(R.id.hint_pwd);
        nickname_edt = (EditText) findViewById(R.id.nickname_edt);
        phonenumber_edt = (EditText) findViewById(R.id.phonenumber_edt);
        vercode_edt = (EditText) findViewById(R.id.vercode_edt);
        send_vercode_tv = (TextView) findViewById(R.id.send_vercode_tv);
        register_bt = (Button) findViewById(R.id.register_bt);
        error_tv = (TextView) findViewById(R.id.error_tv);
        error_prompt_ll = (LinearLayout) findViewById(R.id.error_prompt_ll);

        // Starts the password field masked, matching hint = false.
        userPwd_edt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        phonenumber_edt.addTextChangedListener(mTextWatcher);
        userPwd_edt.addTextChangedListener(mTextWatcher);
        nickname_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks run only on non-empty text: over 32 units by
                // Tools.calculationStringLenght shows the over-limit error; otherwise a failed
                // character check shows the allowed-characters error. Each edit first hides the
                // error row, so a corrected name clears the message.
                int stLength = Tools.calculationStringLenght(s.toString());
                error_prompt_ll.setVisibility(View.GONE);
                nickname_edt.setEnabled(true);
                if (!TextUtils.isEmpty(s.toString())) {
                    if (stLength > 32) {
                        error_prompt_ll.setVisibility(View.VISIBLE);
                        error_tv.setText("超出最多输入限制");
                    } else if (stLength > 0 && stLength <= 32) {
                        if (!Tools.judgeStringQualified(s.toString())) {
                            error_prompt_ll.setVisibility(View.VISIBLE);
                            error_tv.setText("昵称只能由数字、英文、中文、下划线组成");
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phonenumber_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the phone number hides an error still shown, such as the format
                // error from judgeRegisterInfo.
                error_prompt_ll.setVisibility(View.GONE);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        vercode_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                // Send, Done, Next, Go or a null action from the keyboard on the code field all
                // submit the form, the same as the register button.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.TYPE_NULL
                        || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    judgeRegisterInfo();
                }

                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint_pwd:
                if (hint) {
                    userPwd_edt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    hint = false;
                    // Changing the input type can move the cursor, so both branches put it back at
                    // the end of the text.
                    Editable etable = userPwd_edt.getText();
                    Selection.setSelection(etable, etable.length());
                    hint_pwd.setImageResource(R.drawable.pwd_hinteye);
                } else {
                    userPwd_edt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    hint = true;
                    Editable etable = userPwd_edt.getText();
                    Selection.setSelection(etable, etable.length());
                    hint_pwd.setImageResource(R.drawable.yanjing_icon);
                }
                break;
            case R.id.send_vercode_tv:
                String phoneNum = phonenumber_edt.getText().toString();
                // A code is requested only for a non-empty number that NTUtil.isMobile accepts;
                // otherwise the user is asked for a valid number.
                if (!TextUtils.isEmpty(phoneNum) && NTUtil.isMobile(phoneNum)) {
                    // While a countdown runs (count above 0) taps are ignored, on top of the label
                    // being unclickable.
                    if (count == 0) {
                        sendVcode();
                        // count is set to 60 after sendVcode and before countRemove, so the label
                        // starts at "60s后重发".
                        count = 60;
                        countRemove();
                    } else {
                        //倒计时还没结束，拦截
                    }
                } else {
                    showToast("请输入正确手机号");
                }
                break;
            case R.id.register_title_img:
                finish();
                break;
            case R.id.register_bt:
                judgeRegisterInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 显示 0~60 s倒计时
     */
    private void countRemove() {
        // The label stays unclickable until the handler finds count at 0.
        send_vercode_tv.setClickable(false);
        send_vercode_tv.setText(count + "s后重发");
        if (timer == null)
            timer = new Timer();
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandle.sendEmptyMessage(ON_TIMER_STEP);
                }
            };
        }
        // Zero delay fires the first tick at once, then one each 1000 ms.
        timer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 判断一下当前输入框的信息是否符合规范
     */
    private void judgeRegisterInfo() {

        // Checks stop at the first failure, in this order: nickname and phone non-empty, phone
        // format, password of at least 6 characters, non-empty code. Only if all pass is regsiter
        // called.
        if (TextUtils.isEmpty(nickname_edt.getText().toString()) || TextUtils.isEmpty(phonenumber_edt.getText().toString())) {
            showToast("请输入昵称");
            return;
        }

        String phoneNum = phonenumber_edt.getText().toString();
        if (!NTUtil.isMobile(phoneNum)) {
            error_prompt_ll.setVisibility(View.VISIBLE);
            error_tv.setText("手机号格式错误   请输入11位手机号");
            return;
        }

        if (userPwd_edt.getText().toString().length() >= 6) {
            register_bt.setEnabled(true);
        } else {
            showToast("请输入6-16位密码");
            return;
        }
        if (!TextUtils.isEmpty(vercode_edt.getText().toString())) {
            regsiter();
        } else {
            showToast("请输入验证码");
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!(phonenumber_edt.length() == 0) && userPwd_edt.length() == 0) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The register button is enabled only while both the phone and password fields hold
            // text; the first time both do, regSetClick attaches its click listener.
            if (phonenumber_edt.length() > 0 && userPwd_edt.length() > 0) {
                register_bt.setEnabled(true);
                regSetClick();
            } else {
                register_bt.setEnabled(false);
            }

        }
    };

    /**
     * 为注册按钮设置点击事件
     */
    private void regSetClick() {
        register_bt.setOnClickListener(this);
    }

    /**
     * 进行注册
     */
    private void regsiter() {
        // Repeats the nickname checks on the trimmed text, because this path is reached without
        // the text watcher's error row blocking it.
        int stLength = Tools.calculationStringLenght(nickname_edt.getText().toString().trim());
        if (TextUtils.isEmpty(nickname_edt.getText().toString().trim())) {
            showToast("昵称不能为空");
        } else if (!Tools.judgeStringQualified(nickname_edt.getText().toString().trim())) {
            showToast("昵称只能由数字、英文、中文、下划线组成");
        } else if (stLength > 32) {
            showToast("超出最多输入限制");
        } else {
            // The request sends the field texts as typed; the trimmed text is used only for the
            // checks above.
            Call<BaseEntity<LoginEntity>> call = KkdHttpClient.getService().register(nickname_edt.getText().toString(), phonenumber_edt.getText().toString(),
                    userPwd_edt.getText().toString(), vercode_edt.getText().toString());
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    showToast("注册成功");
                    // The returned login data is stored before SUCCESS is posted, so HomeActivity
                    // starts with the new user already saved.
                    User.insert((LoginEntity) responseBody);
                    mHandle.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    // The failure text goes in msg.obj; the FAILTURE branch of mHandle casts it
                    // back to String and shows it as a toast.
                    Message msg = new Message();
                    msg.what = FAILTURE;
                    msg.obj = desc;
                    mHandle.sendMessage(msg);
                }
            });
        }

    }

    /**
     * Requests an SMS code for the number in the phone field; the result comes back through
     * mHandle as GOT_VCODE_SUCCESS or GOT_VCODE_FAILTURE with its error text. The countdown runs
     * whether the request succeeds or fails.
     */
    private void sendVcode() {
        Call<BaseEntity<String>> call = KkdHttpClient.getService().sendSmsCode(phonenumber_edt.getText().toString());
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
}
