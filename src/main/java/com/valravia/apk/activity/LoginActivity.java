/*
 * Login screen that checks the phone number and password locally, sends a login request, stores
 * the response as the current user, then opens HomeActivity and closes itself. If a current user
 * already exists when the screen is created, it skips straight to that same success path. Network
 * results reach the main-thread handler mHandle as SUCCESS or FAILTURE messages, which dismiss the
 * loading dialog and either navigate or show the error text. A layout listener on the bottom view
 * hides the agreement line and scrolls the form up when the visible area shrinks, and an eye icon
 * toggles whether the password is shown.
 */
package com.valravia.apk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.apk.Environment;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.LoginEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.NTUtil;
import com.valravia.apk.utils.SystemUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView hint_pwd;
    private TextView forgetpwd_tv, register_tv, agreement_tv;
    private RelativeLayout login_bt;
    /**
     * True means the password is shown as plain text; it starts false to match the password input
     * type set in initView.
     */
    private Boolean hint = false;
    private EditText userid_edt, userPwd_edt;
    private RelativeLayout crm_logo;
    private LinearLayout tongyi_line;
    private View mBottom;
    private static final int SUCCESS = 1, FAILTURE = 2;
    private LinearLayout root_view;
    private ScrollView scroll_view;
    /**
     * Created with the activity, so it runs on the main thread; both the auto-login check and the
     * login callback end in its SUCCESS case.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dismissLoadingDialog();
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();
                    break;
                case FAILTURE:
                    dismissLoadingDialog();
                    String desc1 = (String) msg.obj;
                    showToast(desc1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNeedHideInput = false;
        // The message is queued on the main looper and handled only after onCreate returns, so the
        // layout is still set up before HomeActivity starts and this activity finishes.
        if (User.getCurUser() != null)
            mHandle.sendEmptyMessage(SUCCESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Threshold 100 px above the screen bottom; with a 1920 px screen keyHeight is 1820, so
        // the bottom view at y 1850 counts as unobstructed while y 1000 counts as pushed up.
        keyHeight = SystemUtils.getScreenHeight(this) - 100;
        initView();
        initListener();
    }

    private void initListener() {
        hint_pwd.setOnClickListener(this);
        forgetpwd_tv.setOnClickListener(this);
        register_tv.setOnClickListener(this);
        agreement_tv.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        userPwd_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these editor actions on the password field starts validation and login;
                // returning false leaves the editor's own handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL ||
                        actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_NEXT) {
                    judgeUserIdAndPwd();
                }
                return false;
            }
        });
    }

    private void initView() {
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        root_view = (LinearLayout) findViewById(R.id.root_view);
        crm_logo = (RelativeLayout) findViewById(R.id.crm_logo);
        tongyi_line = (LinearLayout) findViewById(R.id.tongyi_line);
        mBottom = findViewById(R.id.bottom);
        mBottom.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int[] position = new int[2];
                mBottom.getLocationOnScreen(position);
                // Below the threshold the agreement line shows and the form scrolls to the top;
                // above it the line is hidden and the form scrolls to its end.
                if (position[1] > keyHeight) {
                    tongyi_line.setVisibility(View.VISIBLE);
                    scroll_view.scrollTo(0, 0);
                } else {
                    tongyi_line.setVisibility(View.INVISIBLE);
                    // Scroll offset is content height minus viewport height, i.e. the bottom of
                    // the content; with root_view 1400 and scroll_view 900 it scrolls to 500.
                    scroll_view.scrollTo(0, (root_view.getMeasuredHeight() - scroll_view.getHeight()));
                }
            }
        });
        register_tv = (TextView) findViewById(R.id.register_tv);
        forgetpwd_tv = (TextView) findViewById(R.id.forgetpwd_tv);
        login_bt = (RelativeLayout) findViewById(R.id.login_bt);
        userPwd_edt = (EditText) findViewById(R.id.userPwd_edt);
        hint_pwd = (ImageView) findViewById(R.id.hint_pwd);
        userid_edt = (EditText) findViewById(R.id.userid_edt);
        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
        userPwd_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * Stays 0 until onCreate sets it after the screen height is known.
     */
    private int keyHeight = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint_pwd:
                // Switches the input type and icon together, so hint always matches what the field
                // shows.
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
            case R.id.register_tv:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.forgetpwd_tv:
                startActivity(new Intent(LoginActivity.this, ModiPwdActivity.class));
                break;
            case R.id.login_bt:
                judgeUserIdAndPwd();
                break;
            case R.id.agreement_tv:
                Intent intent1 = new Intent(LoginActivity.this, CrmWebActivity.class);
                intent1.putExtra("url", Environment.getH5Url() + "crmuseragreement.html");
                startActivity(intent1);
                break;
        }
    }

    private void judgeUserIdAndPwd() {
        // Checks run in order and only the first failure is reported: an empty phone, then a bad
        // phone format, an empty password, and finally a password under 6 characters.
        if (userid_edt.length() <= 0) {
            showToast("手机号不能为空");
        } else {
            String number = userid_edt.getText().toString();
            if (!NTUtil.isMobile(number)) {
                showToast("手机格式不正确");
            } else if (userPwd_edt.length() <= 0) {
                showToast("密码不能为空");
            } else if (userPwd_edt.length() < 6) {
                showToast("请输入6—16位密码");
            } else {
                Login();
            }
        }
    }

    private void Login() {
        final WeakReference<LoginActivity> wrActivity = new WeakReference<>(LoginActivity.this);
        // The activity is still held strongly by this running method, so get() returns it here.
        SystemUtils.hideKeyBoard(wrActivity.get());
        showLoadingDialog("登录中...");
        Call<BaseEntity<LoginEntity>> call = KkdHttpClient.getService().login(userid_edt.getText().toString(), userPwd_edt.getText().toString());
        KkdHttpClient.getInstance().post(call, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                LoginEntity loginEntity = (LoginEntity) responseBody;
                // The user is stored before SUCCESS is posted, so it is stored before HomeActivity
                // starts.
                User.insert(loginEntity);
                mHandle.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                // The server's failure description travels in msg.obj and is shown as a toast by
                // the handler.
                Message msg = new Message();
                msg.what = FAILTURE;
                msg.obj = desc;
                mHandle.sendMessage(msg);
            }
        });
    }
}
