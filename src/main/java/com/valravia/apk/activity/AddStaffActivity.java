/*
 * Checks the nickname and phone typed in, posts them with the current user's id and token, and
 * reports the outcome in a result dialog. The HTTP callbacks do not touch the UI themselves; they
 * send a message to mHandler with arg1 set to 1 for success or 0 for failure. The handler closes
 * the loading dialog before it shows the result.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.NTUtil;

import retrofit2.Call;

/**
 * 手动添加: adds one staff member to my company by nickname and phone.
 */
public class AddStaffActivity extends BaseActivity {

    private EditText mNickname, mPhone;

    /**
     * arg1 is the result type of DialogUtils.addStaffResultDialog: 1 added, 0 failed. Confirming a
     * success closes this screen; after a failure the form stays for another try.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            Dialog dialog = DialogUtils.addStaffResultDialog(AddStaffActivity.this, msg.arg1);
            // The cancel listener is attached only on success, so cancelling the failure dialog
            // leaves the form filled in.
            if (msg.arg1 == 1) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        finish();
                    }
                });
            }
            dialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);
        mNickname = (EditText) findViewById(R.id.nickname_edt);
        mPhone = (EditText) findViewById(R.id.phone_edt);
        // One listener serves both buttons: any view other than the back arrow starts addStaff.
        OnSingleClickListener click = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (v.getId() == R.id.back_title_img) {
                    finish();
                } else {
                    addStaff();
                }
            }
        };
        findViewById(R.id.back_title_img).setOnClickListener(click);
        findViewById(R.id.add_bt).setOnClickListener(click);
    }

    private void addStaff() {
        String nickname = mNickname.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        // The checks run in order and only the first failing one is shown; the phone must be
        // non-empty and must also pass NTUtil.isMobile.
        if (TextUtils.isEmpty(nickname)) {
            showToast("请输入昵称");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (!NTUtil.isMobile(phone)) {
            showToast("请输入正确手机号");
        } else {
            // This loading dialog is closed in handleMessage, whichever callback arrives.
            showLoadingDialog("加载中...");
            User user = User.getCurUser();
            Call<BaseEntity<Object>> call = KkdHttpClient.getService().addUser(user.userId, user.token, nickname, phone);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // what is not used here; arg1 1 means added, and the same value picks the
                    // success form of the result dialog.
                    mHandler.obtainMessage(0, 1, 0).sendToTarget();
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    // The server's desc is dropped; the dialog shows only the failure form.
                    mHandler.obtainMessage(0, 0, 0).sendToTarget();
                }
            });
        }
    }
}
