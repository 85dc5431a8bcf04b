/*
 * Lets the user edit their nickname, prefilled from the nick_name intent extra, and saves it to
 * the server. While typing, a text watcher only warns with a toast when the text is too long or
 * has characters outside digits, letters, Chinese and underscores; the same checks run again on
 * save and block the request. A successful save stores the trimmed nickname in preferences, sets
 * PRESERVATION_OK as the result and closes the screen; a failure toasts the server's message.
 * Network results reach the UI through the handler field.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.utils.Tools;

import retrofit2.Call;

public class NickNameActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Handler codes: MODISUCCESS after a saved nickname, FAILTURE with the server message in
     * msg.obj.
     */
    private static final int MODISUCCESS = 1;
    private RelativeLayout mBackTitleImg;
    private EditText mNicknameEdt;
    private ImageView mPoorNickname;
    private TextView mKeepBt;
    private User user;
    private Context mContext;
    /**
     * Result code returned to the calling activity after a successful save.
     */
    public static final int PRESERVATION_OK = 0X6B;
    public static final int FAILTURE = 2;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initView();
        setListener();
    }

    private void setListener() {
        mBackTitleImg.setOnClickListener(this);
        mPoorNickname.setOnClickListener(this);
        mKeepBt.setOnClickListener(this);
        // The watcher only shows warnings; it never trims or rejects the typed text.
        mNicknameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Length as measured by Tools.calculationStringLenght, compared against the limit
                // of 32 both here and in modiNickName.
                int stLength = Tools.calculationStringLenght(s.toString());
                mNicknameEdt.setEnabled(true);
                if (!TextUtils.isEmpty(s.toString())){
                    // Above 32 only the length warning shows; the character check runs only for
                    // lengths from 1 to 32.
                    if (stLength > 32){
                        showToast("超出最多输入限制");
                    } else if (stLength > 0 && stLength <= 32) {
                        boolean judge = Tools.judgeStringQualified(s.toString());
                        if (!judge) {
                            showToast("昵称只能由数字、英文、中文、下划线组成");
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        mContext = NickNameActivity.this;
        mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
        mNicknameEdt = (EditText) findViewById(R.id.nickname_edt);
        mPoorNickname = (ImageView) findViewById(R.id.poor_nickname);
        mKeepBt = (TextView) findViewById(R.id.keep_bt);
        String nick_name = getIntent().getStringExtra("nick_name");
        // A missing extra gives null, which leaves the field empty.
        mNicknameEdt.setText(nick_name);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title_img://返回键
                finish();
                break;
            case R.id.keep_bt://保存按钮
                modiNickName();
                break;
            case R.id.poor_nickname://清空Edittext
                // Clearing fires the text watcher, whose empty check keeps it from warning.
                mNicknameEdt.setText("");
                break;
        }
    }

    /**
     * Checks run in this order, empty then characters then length, and only the first failure is
     * shown; the trimmed text is what gets sent.
     */
    private void modiNickName() {

        int stLength = Tools.calculationStringLenght(mNicknameEdt.getText()
                .toString().trim());
        if (TextUtils.isEmpty(mNicknameEdt.getText().toString().trim())) {
            showToast("昵称不能为空");
        } else if (!(Tools.judgeStringQualified(mNicknameEdt.getText().toString().trim()))){
            showToast("昵称只能由数字、英文、中文、下划线组成");
        }   else if (stLength > 32) {
            showToast("超出最多输入限制");
        } else {
            user = User.getCurUser();
            Call<BaseEntity<String>> modifyNickname = KkdHttpClient.getService().modifyNickname(user.userId, user.token,
                    mNicknameEdt.getText().toString().trim());
            KkdHttpClient.getInstance().post(modifyNickname, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // Stored from the field's current text, so an edit made before the response
                    // arrives is what gets saved locally.
                    PreferenceUtils.getInstance().setNickName(mContext, mNicknameEdt.getText().toString().trim());
                    Message msg = new Message();
                    msg.what = MODISUCCESS;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = new Message();
                    msg.what = FAILTURE;
                    msg.obj = desc;
                    handler.sendMessage(msg);
                }
            });
        }

    }

    private Handler  handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODISUCCESS:
                    // This writes the preference again from the trimmed field, matching the
                    // trimmed value stored in onSuccess.
                    String nickName = mNicknameEdt.getText().toString().trim();
                    PreferenceUtils.getInstance().setNickName(mContext, nickName);
                    // The caller receives PRESERVATION_OK only on this path; back or a failed save
                    // set no result code.
                    NickNameActivity.this.setResult(PRESERVATION_OK);
                    finish();
                    break;
                case FAILTURE:
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
            }
        }
    };
}
