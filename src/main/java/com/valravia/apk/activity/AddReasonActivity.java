/*
 * Collects a typed reason and sends it to one of three server actions, chosen by the "type" extra,
 * then closes once the server accepts it. initView reads the extras once and sets the title and
 * hint for that type. The save button runs putRemark, which checks the text and calls
 * backCustomer, deleteCustomer or mZzOrder. Each request's callback posts a message to mHandler,
 * which dismisses the loading dialog on the main thread and then either finishes the activity or
 * shows the server's failure text. The IDs taken from the intent are shared fields read by the
 * request methods.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;

import retrofit2.Call;

public class AddReasonActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackTitleRl;
    private TextView mTitleName;
    private Context mContext;
    private RelativeLayout mKeepRl;
    private RelativeLayout mEdtRl;
    private EditText mSuggestEdt;

    private Intent mIntent;
    /**
     * Selects the action from the "type" extra: 1 sends rejectCustomer, 2 sends applyZFCustomer
     * and 3 sends applyZFOrder. Any other value, including the default 0 when the extra is absent,
     * sends nothing.
     */
    private int mType;
    private User user;
    private String mLenderId;
    private String ownerId;
    private String poolId;
    private String orderId;

    /**
     * Message codes for mHandler: each request posts its own success code, and all requests share
     * FAILED, whose obj carries the failure description.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    public static final int RESULT_ZF = 3;
    private static final int OW_SUCCESS = 4;
    private static final int BACK_REASON = 5;
    private static final int BACK_SUCCESS = 6;
    private static final int ZF_SUCCESS = 7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reason);
        mContext =this;
        initView();
        setListener();
    }
    private void setListener() {
        mBackTitleRl.setOnClickListener(this);
        mKeepRl.setOnClickListener(this);
    }

    private void initView() {
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mKeepRl = (RelativeLayout) findViewById(R.id.keep_rl);
        mEdtRl = (RelativeLayout) findViewById(R.id.edt_rl);
        mSuggestEdt = (EditText) findViewById(R.id.suggest_edt);
        mIntent = getIntent();
        mType = mIntent.getIntExtra("type", 0);
        mLenderId = mIntent.getStringExtra("lenderId");
        ownerId = mIntent.getStringExtra("ownerId");
        // Only the extras a type needs are read: poolId only for type 1 and orderId only for type
        // 3, so those fields stay null for the other types. With no matching type, the title and
        // hint keep their layout defaults.
        if (mType ==2){
            mTitleName.setText("销售记录");
            mSuggestEdt.setHint("请输入作废原因");
        }
        else if (mType ==1){
            mTitleName.setText("销售记录");
            mSuggestEdt.setHint("请输入退回原因");
            poolId = mIntent.getStringExtra("poolId");
        }else if (mType == 3){
            mTitleName.setText("销售记录");
            mSuggestEdt.setHint("请输入终止原因");
            orderId = mIntent.getStringExtra("orderId");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_rl:
                finish();
                break;
            case R.id.keep_rl:
                putRemark();
                break;
            default:
                break;
        }
    }


    /**
     * This Handler is created during field initialisation, so the no-argument constructor binds it
     * to the main thread's Looper. HTTP callbacks post here so that dialogs, toasts and finish all
     * run on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESS:
                    dismissLoadingDialog();
                    // Both branches finish, so mType does not change the outcome here.
                    if (mType == 1){
                        finish();
                    }else{
                        finish();
                    }
                    break;
                case BACK_SUCCESS:
                    dismissLoadingDialog();
                    finish();
                    break;
                case OW_SUCCESS:
                    dismissLoadingDialog();
                    finish();
                    break;
                case ZF_SUCCESS:
                    dismissLoadingDialog();
                    finish();
                    break;
                // On failure the screen stays open with the typed reason still in the field, so
                // the user can retry.
                case FAILED:
                    dismissLoadingDialog();
                    String message = (String) msg.obj;
                showToast(message);
                    break;
            }
        }
    };

    /**
     * Hands the trimmed reason and poolId back to the caller under result code BACK_REASON and
     * closes, without any network call.
     */
    private void toCustomerDetail() {
        Intent intent = new Intent();
        intent.putExtra("remark", mSuggestEdt.getText().toString().trim());
        intent.putExtra("poolId",poolId);
        setResult(BACK_REASON,intent);
        finish();
    }


    /**
     * Empty or whitespace-only text is rejected with a toast before any dialog appears. For an
     * unknown type the loading dialog is shown and then dismissed at once, so the tap has no
     * further effect.
     */
    private void putRemark() {
        if (TextUtils.isEmpty(mSuggestEdt.getText().toString().trim())){
            showToast("请输入原因");
        }else{
            showLoadingDialog("加载中...");
            if (mType == 2){
                deleteCustomer();
            }else if (mType == 1){
                backCustomer();
            }else if (mType == 3){
                mZzOrder();
            }else{
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Sends the trimmed reason against orderId for the current user. Success posts OW_SUCCESS,
     * which, like the other success codes, closes the screen.
     */
    private void mZzOrder() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        Call<BaseEntity<Object>> applyZFOrder = KkdHttpClient.getService().applyZFOrder(
                user.userId, user.token, orderId,mSuggestEdt.getText().toString().trim());
        KkdHttpClient.getInstance().post(applyZFOrder, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(OW_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void backCustomer() {
        showLoadingDialog("加载中...");
        // The user is fetched at request time, so the current userId and token are the ones sent.
        user = User.getCurUser();
        // Sends poolId, ownerId and mLenderId together; all three come from the launching intent.
        Call<BaseEntity<Object>> rejectCustomer = KkdHttpClient.getService().rejectCustomer(
                user.userId, user.token,poolId,ownerId,mLenderId,mSuggestEdt.getText().toString().trim());
        KkdHttpClient.getInstance().post(rejectCustomer, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(BACK_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void deleteCustomer() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        // Sends ownerId and mLenderId with the reason; success posts ZF_SUCCESS.
        Call<BaseEntity<Object>> applyZFCustomer = KkdHttpClient.getService().applyZFCustomer(
                user.userId, user.token, ownerId, mLenderId, mSuggestEdt.getText().toString().trim());
        KkdHttpClient.getInstance().post(applyZFCustomer, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(ZF_SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Posts the reason as a memo for mLenderId and reports SUCCESS, which also finishes the
     * screen.
     */
    private void addData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        Call<BaseEntity<Object>> addMemo = KkdHttpClient.getService().addMemo(
                user.userId, user.token, mLenderId, mSuggestEdt.getText().toString().trim());
        KkdHttpClient.getInstance().post(addMemo, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });

    }
}
