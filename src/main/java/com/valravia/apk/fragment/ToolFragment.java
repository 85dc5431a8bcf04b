/*
 * Shows four tool entries and sends every tap through one listener that first checks two stored
 * preference flags. With neither the company flag nor the no-pro flag at 1 it opens a warning
 * dialog; with only no-pro at 1 it shows a fixed toast; with the company flag at 1 it opens the
 * tapped screen. The dialog can request automatic company creation over HTTP, and both callbacks
 * post to mHandler, which dismisses the loading dialog and on failure toasts the description. The
 * Activity kept in onAttach is the context throughout, so taps need the fragment attached.
 */
package com.valravia.apk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.apk.Environment;
import com.valravia.apk.R;
import com.valravia.apk.activity.CameraActivity;
import com.valravia.apk.activity.CrmWebActivity;
import com.valravia.apk.activity.FieldActivity;
import com.valravia.apk.activity.HelpCenterActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.PreferenceUtils;

import retrofit2.Call;

/**
 * 工具页面
 */
public class ToolFragment extends Fragment {
    /**
     * Set in onAttach and used as the context for intents, preferences, toasts and dialogs; it is
     * null before attach.
     */
    private Activity mCurActivity;
    private View mContentView;
    private View ll_field;
    private View rel_scan;
    private View rel_calculator;
    private View rel_query;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCurActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mContentView = inflater.inflate(R.layout.fragment_tool, container, false);
        // initView must run before initListener, which sets listeners on the fields that initView
        // fills.
        initView();
        initListener();
        return mContentView;
    }

    private void initView() {
        ll_field = mContentView.findViewById(R.id.ll_field);
        rel_scan = mContentView.findViewById(R.id.rel_scan);
        rel_calculator = mContentView.findViewById(R.id.rel_calculator);
        rel_query = mContentView.findViewById(R.id.rel_query);
    }

    private void initListener() {
        ll_field.setOnClickListener(onSingleClickListener);
        rel_scan.setOnClickListener(onSingleClickListener);
        rel_calculator.setOnClickListener(onSingleClickListener);
        rel_query.setOnClickListener(onSingleClickListener);
    }

    /**
     * 吐司
     */
    private void showToast(String s) {
        AppUtil.makeToastForCustomer(mCurActivity, s);
    }

    /**
     * The checks run in order on each tap. Example: company flag 0 and no-pro 0 shows the dialog;
     * company 0 and no-pro 1 shows the toast; company 1 opens the tapped screen whatever no-pro
     * holds.
     */
    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The flags are read again on every tap, so a change saved elsewhere applies on the
            // next tap without recreating the fragment.
            if (PreferenceUtils.getInstance().getIsHaveCompany(mCurActivity) != 1 && PreferenceUtils.getInstance().getNoPro(mCurActivity) != 1) {//没有公司
                showNoCompanyDialog(0, PreferenceUtils.getInstance().getFirstIndexTips(mCurActivity));
            } else if (PreferenceUtils.getInstance().getIsHaveCompany(mCurActivity) != 1
                    && PreferenceUtils.getInstance().getNoPro(mCurActivity) == 1) {
                showToast("\u5c1a\u672a\u52a0\u5165\u516c\u53f8\uff0c\u65e0\u6cd5\u8fdb\u884c\u8be5\u64cd\u4f5c");
            } else {
                switch (v.getId()) {
                    case R.id.ll_field:
                        Intent intent = new Intent(mCurActivity, FieldActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.rel_scan:
                        Intent intentCamera = new Intent(mCurActivity, CameraActivity.class);
                        // Only the scan entry adds the from extra, with the literal value
                        // ToolFragment.
                        intentCamera.putExtra("from", "ToolFragment");
                        startActivity(intentCamera);
                        break;
                    case R.id.rel_calculator://贷款计算器
                        Intent intent1 = new Intent(mCurActivity, CrmWebActivity.class);
                        // The page name is appended directly to the base from
                        // Environment.getH5Url, with no separator added here.
                        intent1.putExtra("url", Environment.getH5Url() + "crmmrgecalc.html");
                        startActivity(intent1);
                        break;
                    case R.id.rel_query://进件指引
                        Intent intent2 = new Intent(mCurActivity, CrmWebActivity.class);
                        intent2.putExtra("url", Environment.getH5Url() + "crmapploadCotteesh.html");
                        // Only this page gets isNeedSelectCity set to true; the calculator page
                        // passes no such extra.
                        intent2.putExtra("isNeedSelectCity", true);
                        startActivity(intent2);
                        break;

                }
            }
        }
    };

    /**
     * 没有公司弹框
     */
    private void showNoCompanyDialog(int type, String str) {
        // Cancels and forgets any earlier warning dialog before building a new one, so repeated
        // taps keep at most one tracked in mNoCompanyDialog.
        if (mNoCompanyDialog != null) {
            mNoCompanyDialog.cancel();
            mNoCompanyDialog = null;
        }
        mNoCompanyDialog = DialogUtils.warningDialog(mCurActivity, type, str, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.no_prompt_bt:
                        Intent intent = new Intent(mCurActivity, HelpCenterActivity.class);//跳转帮助中心
                        startActivity(intent);
                        break;
                    case R.id.check_course_bt://点击了自动创建公司
                        createCompanyAuto();
                        if (mNoCompanyDialog != null) {
                            mNoCompanyDialog.cancel();
                            mNoCompanyDialog = null;
                        }
                        break;

                }
            }
        });
        mNoCompanyDialog.show();
    }

    /**
     * Refreshed from User.getCurUser on each createCompanyAuto call; its userId and token go into
     * the request.
     */
    private User user;

    /**
     * 创建公司
     */
    private void createCompanyAuto() {
        // Shows the loading dialog, then posts the create request; either callback ends with
        // mHandler dismissing that dialog.
        user = User.getCurUser();
        showLoadingDialog("\u5904\u7406\u4e2d...");
        Call<BaseEntity<String>> createCompany = KkdHttpClient.getService().createCompany(user.userId, user.token);
        KkdHttpClient.getInstance().post(createCompany, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                dismissLoadingDialog();
                // The response body is not read; success is signalled only by the message code.
                mHandler.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = new Message();
                msg.what = FAILTURE;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }

    private static final int SUCCESS = 1;
    private static final int FAILTURE = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * dialog and toast work in handleMessage runs there, whatever thread the HTTP callback used.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dismissLoadingDialog();
                    break;
                case FAILTURE:
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
            }
        }
    };

    /**
     * The open warning dialog, or null; it is replaced in showNoCompanyDialog and cleared after
     * the create button.
     */
    private Dialog mNoCompanyDialog;

    /**
     * Dismisses and drops any earlier loading dialog first, so only the newest one is tracked in
     * mLoadingDialog.
     */
    public void showLoadingDialog(String msg) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mLoadingDialog = DialogUtils.toLoadDialog(mCurActivity, msg);
    }

    /**
     * The null check plus reset make repeat calls harmless, as when onSuccess and the SUCCESS
     * branch both call it.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private Dialog mLoadingDialog;
}
