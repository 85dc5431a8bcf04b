/*
 * Creates or edits a text record for a lender, choosing the mode by whether the "edit" extra is
 * non-empty. initView reads the extras and, in edit mode, fills the field with "content". The save
 * button checks the text and calls addData or editData. Both requests report through mHandler,
 * which shows a toast for the mode and closes on success, or shows the failure text and stays
 * open.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Call;

public class AddSaleRecordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackTitleRl;
    private TextView mTitleName;
    private Context mContext;
    private RelativeLayout mKeepRl;
    private EditText mSuggestEdt;
    private User user;
    /**
     * Mode flag: any non-empty value means edit mode, while null or empty means a new record.
     */
    private String edit;
    private String content;
    private String position;
    private String lenderid;
    /**
     * Record id that editData sends, so it matters only in edit mode.
     */
    private String id;

    public static final int EDIT_RESULT = 4;
    public static final int ADD_RESULT = 5;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int PRO_SUCCESS = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sale_record);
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
        mSuggestEdt = (EditText) findViewById(R.id.suggest_edt);
        Intent intent = getIntent();
        edit = intent.getStringExtra("edit");
        content = intent.getStringExtra("content");
        position = intent.getStringExtra("position");
        lenderid = intent.getStringExtra("lenderId");
        id = intent.getStringExtra("id");
        if (!TextUtils.isEmpty(edit)){
            mSuggestEdt.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_rl:
                finish();
                break;
            case R.id.keep_rl:
                // The text is trimmed before the check, so a field holding only spaces counts as
                // empty and nothing is sent.
                if (TextUtils.isEmpty(mSuggestEdt.getText().toString().trim())){
                    showToast("请输入内容");
                }else{
                    if (TextUtils.isEmpty(edit)){
                        addData();
                    }else{
                        editData();
                    }
                    // The screen closes in mHandler once the record is saved, and stays open
                    // with its text on failure.
                }
                break;
            default:
                break;
        }


    }
    /**
     * Sends the trimmed text as a new memo for lenderid.
     */
    private void addData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        Call<BaseEntity<Object>> addMemo = KkdHttpClient.getService().addMemo(
                user.userId, user.token,lenderid, mSuggestEdt.getText().toString().trim());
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

    /**
     * Updates the record identified by id for lenderid. It posts the same SUCCESS code as addData,
     * and mHandler tells the two apart by checking edit.
     */
    private void editData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        Call<BaseEntity<Object>> edtSaleRecord = KkdHttpClient.getService().edtSaleRecord(
                user.userId, user.token,id, lenderid,mSuggestEdt.getText().toString().trim());
        KkdHttpClient.getInstance().post(edtSaleRecord, new HttpCallBack() {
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


    /**
     * Created at field initialisation, so it is bound to the main thread's Looper. Network
     * callbacks post here so that all UI work runs on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESS:
                    dismissLoadingDialog();
                    if (TextUtils.isEmpty(edit)){
                        showToast("新建成功！");
                    }else{
                        showToast("修改成功！");
                    }
                    finish();
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String message = (String) msg.obj;
                    showToast(message);
                    break;
                // PRO_SUCCESS only dismisses the dialog and leaves the screen open.
                case PRO_SUCCESS:
                    dismissLoadingDialog();
                    break;
            }
        }
    };

    /**
     * Formats the current moment as 24-hour "HH:mm" in the Asia/Shanghai zone, whatever the device
     * zone is; at 14:05 there it returns "14:05".
     */
    private String getTime(){
        Date curDate =  new Date();
        SimpleDateFormat formatter   =   new SimpleDateFormat ("HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return formatter.format(curDate);
    }

    /**
     * Uses the same fixed zone, so near midnight the result can differ from the device's local
     * date.
     */
    private String getDay(){
        Date curDate =  new Date(System.currentTimeMillis());
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy年MM月dd日");
        mSDF.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return mSDF.format(curDate);
    }
}
