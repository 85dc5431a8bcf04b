/*
 * Builds the form for adding a borrower: it loads the user's list pools, lets the user pick a
 * pool, borrower type, rank and source from wheel pickers, validates the fields according to the
 * chosen pool's type, and posts the customer to the server. Network callbacks never touch views
 * directly; they post SUCCESS, CONSERVE_SUCCESS or FAILED to mHandler, which fills the pool
 * picker, shows the saved dialog or toasts the error. onCreate must run initView before
 * setListener and requestPool, because both use the views it binds. The pool fields poolId,
 * poolType, lenderPools and poolList are shared between the load response, the pool picker and the
 * save step.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.ListPoolData;
import com.valravia.apk.http.entity.SaveSuccess;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.IDCard;
import com.valravia.apk.utils.NTUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class NewAddCusInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler: SUCCESS follows the pool list load, CONSERVE_SUCCESS follows a
     * saved customer, and FAILED carries the server's error text in msg.obj for either request.
     */
    private static final int SUCCESS = 0;
    private static final int CONSERVE_SUCCESS = 1;
    private static final int FAILED = 2;
    private LinearLayout mLoanerRankLl;
    private TextView mSelectTv;
    private TextView mLoanerType;
    private TextView mLoanerRank;
    private LinearLayout mLoanerTypeLl;
    private TextView mSourceTv;
    private EditText mCompanyTv;
    private EditText mDepartmentTv;
    private EditText mMailTv;
    private EditText mCompanyAddressTv;
    private EditText mCompanyNetTv;
    private EditText mCompanyPhoneTv;
    private LinearLayout mSourceLl;
    private LayoutInflater inflater;
    /**
     * Pool state: lenderPools comes from the server response, poolList holds their names in the
     * same order for the picker, and poolId with poolType record the chosen pool that addCustomer
     * sends and validates against.
     */
    private ListPoolData clp;
    private TextView mBelongListpoolTv;
    private Context mContext;
    /**
     * Last string confirmed in any picker; it is shared by all pickers, so a confirmed item only
     * rewrites the label when it differs from the previous confirmation.
     */
    private String mCurSelect = "";
    private OptionPicker picker;
    private Dialog mReqDialog;
    private String mLenderId;
    private User user;
    /**
     * Borrower type sent to the server, 1 for a natural person and 2 for a legal person, taken
     * from the type label.
     */
    private int type;
    /**
     * Picks the validation rules in addCustomer; it stays 0 until a pool is chosen or addListData
     * sets it.
     */
    private int poolType;
    private String rank;
    private SaveSuccess mSaveSuccess;
    private EditText mLoanerName;
    private EditText mIdCard;
    private EditText mPhoneNum;
    private RelativeLayout mKeepRl;
    private List<ListPoolData.LenderPoolsBean> lenderPools;
    private String poolId;
    private String[] poolList;
    private RelativeLayout mBelongListPool;
    private Intent intent;
    /**
     * These strings are also compared by literal value in onClick and addCustomer, so renaming an
     * entry here changes which branch those checks take.
     */
    private String loanerRank[] = {"一般客户", "重要客户"};
    private String source[] = {"线下活动", "线上营销", "自我拓展", "转介绍", "其他"};
    private String loanerType[] = {"自然人", "法人"};
    private RelativeLayout mBackTitleImg;
    /**
     * Created on the activity's main thread, so the HTTP callbacks reach the views and dialogs
     * through this handler rather than touching them directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Fills poolList and the pool label before the loading dialog closes.
                    addListData();
                    dismissLoadingDialog();
                    break;
                case CONSERVE_SUCCESS:
                    dismissLoadingDialog();
                    reqDialog();// 保存成功提示框
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String info_fail = (String) msg.obj;
                    showToast(info_fail);
                    break;
            }
        }
    };
    /**
     * Backing list passed to OptionPicker; it is cleared and refilled on every selectPop call.
     */
    private List<String> mSelectList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_cus_info);
        mContext = NewAddCusInfoActivity.this;
        // initView binds the views that setListener and the pool response need, so it must come
        // first.
        initView();
        setListener();
        requestPool();
    }

    private void setListener() {
        mBackTitleImg.setOnClickListener(this);
        mKeepRl.setOnClickListener(this);
        mBelongListPool.setOnClickListener(this);
        mLoanerTypeLl.setOnClickListener(this);
        mLoanerRankLl.setOnClickListener(this);
        mSourceLl.setOnClickListener(this);
    }

    private void initView() {
        inflater = LayoutInflater.from(mContext);
        mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
        mKeepRl = (RelativeLayout) findViewById(R.id.keep_rl);
        mBelongListPool = (RelativeLayout) findViewById(R.id.belong_list_pool);
        mBelongListpoolTv = (TextView) findViewById(R.id.belong_listpool_tv);
        mLoanerName = (EditText) findViewById(R.id.loaner_name);
        mIdCard = (EditText) findViewById(R.id.id_card);
        mPhoneNum = (EditText) findViewById(R.id.phone_num);
        mLoanerTypeLl = (LinearLayout) findViewById(R.id.loaner_type_ll);
        mLoanerType = (TextView) findViewById(R.id.loaner_type);
        mLoanerRankLl = (LinearLayout) findViewById(R.id.loaner_rank_ll);
        mLoanerRank = (TextView) findViewById(R.id.loaner_rank);
        mSourceLl = (LinearLayout) findViewById(R.id.source_ll);
        mSourceTv = (TextView) findViewById(R.id.source_tv);
        mCompanyTv = (EditText) findViewById(R.id.company_tv);
        mDepartmentTv = (EditText) findViewById(R.id.department_tv);
        mMailTv = (EditText) findViewById(R.id.mail_tv);
        mCompanyAddressTv = (EditText) findViewById(R.id.company_address_tv);
        mCompanyNetTv = (EditText) findViewById(R.id.company_net_tv);
        mCompanyPhoneTv = (EditText) findViewById(R.id.company_phone_tv);
        mLoanerType.setText(loanerType[0]);// 默认自然人
        intent = getIntent();
        // Optional extra from the caller; the Chinese keys select company, name, phone, mobile and
        // email, and each present value prefills the matching field.
        HashMap<String, String> infoMap = (HashMap<String, String>) intent
                .getSerializableExtra("infoMap");
        if (infoMap != null && infoMap.size() > 0) {
            mCompanyTv.setText(infoMap.get("公司"));
            mLoanerName.setText(infoMap.get("姓名"));
            mCompanyPhoneTv.setText(infoMap.get("电话"));
            mPhoneNum.setText(infoMap.get("手机"));
            mMailTv.setText(infoMap.get("电子邮箱"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.keep_rl:// 保存
                try {
                    // ParseException is only printed, so the form stays open without any message.
                    addCustomer();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.back_title_img:
                finish();
                break;
            case R.id.belong_list_pool:// 所属名单池
                // poolList is still null until the pool request succeeds, so tapping early shows a
                // toast instead of an empty picker.
                if (poolList != null && poolList.length > 0) {
                    selectPop(mBelongListpoolTv, poolList);
                } else {
                    showToast("不存在名单池信息");
                }
                break;
            case R.id.loaner_type_ll:
                // selectPop only opens the picker, so type here follows the label shown before the
                // user confirms; addCustomer derives type again from the label at save time.
                selectPop(mLoanerType, loanerType);
                if (mLoanerType.getText().toString().equals("法人")) {
                    type = 2;
                } else {
                    type = 1;
                }
                break;
            case R.id.loaner_rank_ll:// 普通，重要
                selectPop(mLoanerRank, loanerRank);
                break;
            case R.id.source_ll:
                selectPop(mSourceTv, source);
                break;

        }
    }

    /**
     * Shows the saved prompt, closing any earlier one first so only one dialog is held in
     * mReqDialog.
     */
    private void reqDialog() {
        // 显示保存成功提示框
        if (mReqDialog != null) {
            mReqDialog.dismiss();
            mReqDialog = null;
        }
        mReqDialog = DialogUtils.addCusReqDialog(this,
                new OnSingleClickListener() {

                    @Override
                    public void onSingleClick(View v) {
                        switch (v.getId()) {
                            // Cancel closes the prompt and leaves the form.
                            case R.id.cancle_bt:
                                if (mReqDialog != null) {
                                    mReqDialog.dismiss();
                                    mReqDialog = null;
                                }
                                finish();
                                break;
                            // Confirm opens the address editor for the customer just saved,
                            // passing the lenderId returned by the save response, and closes this
                            // form.
                            case R.id.confirm_bt:
                                if (mReqDialog != null) {
                                    mReqDialog.dismiss();
                                    mReqDialog = null;
                                }
                                Intent intent_Addr = new Intent(mContext,
                                        EditAddressActivity.class);
                                intent_Addr.putExtra("titleName",
                                        "新增地址");
                                intent_Addr.putExtra("lenderId", mLenderId);
                                startActivity(intent_Addr);
                                finish();
                                break;
                        }
                    }
                });
        mReqDialog.show();
    }

    /**
     * Opens a wheel picker over mType and, on confirm, writes the choice into mTv; mTv is kept in
     * the shared mSelectTv so the confirm listener knows which label to update.
     */
    private void selectPop(final TextView mTv, final String[] mType) {
        if (mType.length == 0 || mType == null) {
            return;
        }
        if (mSelectList.size() > 0) {
            mSelectList.clear();
        }
        int position = 0;
        mSelectTv = mTv;
        for (int i = 0; i < mType.length; i++) {
            mSelectList.add(mType[i]);
        }
        // Preselects the entry equal to the label's current text, falling back to index 0; for
        // example a source label reading 转介绍 opens the wheel at index 3.
        for (int i = 0; i < mSelectList.size(); i++) {
            if ((mSelectTv.getText().toString().trim()
                    .equals(mSelectList.get(i)))) {
                position = i;
                break;
            }
        }
        // Only one picker is alive at a time; a previous one is dismissed before a new one is
        // built.
        if (picker != null) {
            picker.dismiss();
            picker = null;
        }
        picker = new OptionPicker(NewAddCusInfoActivity.this, mSelectList);
        View head = inflater.inflate(R.layout.head_selsctteam, null);
        View tv_cancel = head.findViewById(R.id.tv_cancel);
        View tv_sure = head.findViewById(R.id.tv_sure);
        picker.setHeaderView(head);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setTopLineVisible(false);
        picker.setBackgroundColor(-0x1);
        picker.setCycleDisable(true);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xff979797);
        config.setAlpha(140);
        config.setRatio((1.0f / 1.0f));
        picker.setDividerConfig(config);
        picker.setTextColor(0xff4a4a4a);
        picker.setSelectedIndex(position);
        picker.setCanceledOnTouchOutside(true);
        tv_cancel.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                picker.dismiss();
            }
        });
        tv_sure.setOnClickListener(new OnSingleClickListener() {
            private int selectedIndex;

            @Override
            public void onSingleClick(View v) {
                picker.dismiss();
                // With mCurSelect at 一般客户 after a rank choice, choosing 一般客户 in another picker
                // would leave that label unchanged, because the value is equal.
                if (!mCurSelect.equals(picker.getSelectedItem())) {
                    mCurSelect = picker.getSelectedItem();
                    mSelectTv.setText(mCurSelect);
                }
                // Array equals is reference identity, so this holds only when the picker was
                // opened with poolList itself; the wheel index then maps straight into
                // lenderPools, since poolList was filled in the same order.
                if (mType.equals(poolList)) {
                    selectedIndex = picker.getSelectedIndex();
                    poolId = lenderPools.get(selectedIndex).getId();
                    poolType = lenderPools.get(selectedIndex).getType();
                }

            }
        });
        picker.show();
    }

    /**
     * Derives type and rank from the labels, checks that a pool is chosen, validates fields by
     * poolType, then posts every form field with the user's credentials.
     */
    private void addCustomer() throws ParseException {
        if (mLoanerType.getText().toString().equals("法人")) {
            type = 2;
        } else {
            type = 1;
        }
        // Any label other than 一般客户, including an empty one, is sent as 重要客户.
        if (mLoanerRank.getText().toString().equals("一般客户")) {
            rank = "一般客户";
        } else {
            rank = "重要客户";
        }
        // Catches both an unfinished pool load (null) and an empty pool list, where requestPool
        // stores "".
        if (poolId == null || TextUtils.isEmpty(poolId)) {
            showToast("请选择所属名单池");
            return;
        }
        System.out.println(poolType + "池类型");
        // poolType 0 requires a valid mobile number and validates the ID number only when one is
        // typed.
        if (poolType == 0) {
            if (TextUtils.isEmpty(mPhoneNum.getText().toString().trim())) {
                showToast("请输入手机号");
                return;
            }
            if (!NTUtil.isMobile(mPhoneNum.getText().toString())) {
                showToast("请填写正确手机号");
                return;
            }
            if (!TextUtils.isEmpty(mIdCard.getText().toString().trim())) {
                if (!IDCard.IDCardValidate(mIdCard.getText().toString().trim())) {
                    showToast("请输入正确身份证号");
                    return;
                }
            }
        }else if(poolType == 1){
            // poolType 1 requires the name, a valid ID number and a valid mobile number; any other
            // poolType skips field validation.
            if (TextUtils.isEmpty(mLoanerName.getText().toString().trim())) {
                showToast("请输入借款人姓名");
                return;
            }
            if (TextUtils.isEmpty(mIdCard.getText().toString().trim())) {
                showToast("请输入身份证号");
                return;
            }
            if (!IDCard.IDCardValidate(mIdCard.getText().toString().trim())) {
                showToast("请输入正确身份证号");
                return;
            }
            if (TextUtils.isEmpty(mPhoneNum.getText().toString().trim())) {
                showToast("请输入手机号");
                return;
            }
            if (!NTUtil.isMobile(mPhoneNum.getText().toString())) {
                showToast("请填写正确手机号");
                return;
            }
        }
        // The loading dialog is closed by mHandler on either result, or just below when there is
        // no current user.
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        if (user != null) {
            Call<BaseEntity<SaveSuccess>> saveCustomer = KkdHttpClient
                    .getService()
                    .saveCustomer(
                            user.userId,
                            user.token,
                            mLoanerName.getText().toString().trim(),//借款人姓名，法人姓名
                            mPhoneNum.getText().toString().trim(),//手机号
                            mIdCard.getText().toString().trim(),//身份证号
                            poolId,//列表池ID
                            type,//借款人类型  1：自然人   2：法人
                            rank,
                            mSourceTv.getText().toString(),
                            mCompanyTv.getText().toString().trim(),
                            mDepartmentTv.getText().toString().trim(),
                            mMailTv.getText().toString().trim(),
                            mCompanyAddressTv.getText().toString().trim(),
                            mCompanyNetTv.getText().toString().trim(),
                            mCompanyPhoneTv.getText().toString().trim());
            KkdHttpClient.getInstance().post(saveCustomer, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode,
                                      Object responseBody) {
                    // The returned lenderId is kept so the confirm button in reqDialog can open
                    // the address editor for this customer.
                    mSaveSuccess = (SaveSuccess) responseBody;
                    mLenderId = mSaveSuccess.getLenderId();
                    mHandler.sendEmptyMessage(CONSERVE_SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = new Message();
                    msg.what = FAILED;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Loads the user's pools; the response picks a default poolId and then hands off to
     * addListData through mHandler.
     */
    private void requestPool() {
        showLoadingDialog("");
        user = User.getCurUser();
        Call<BaseEntity<ListPoolData>> getListPools = KkdHttpClient
                .getService().getListPools(user.userId, user.token, "");
        KkdHttpClient.getInstance().post(getListPools, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                clp = (ListPoolData) responseBody;
                lenderPools = clp.getLenderPools();
                // The first pool becomes the default; with no pools poolId is "", which
                // addCustomer rejects.
                if (lenderPools.size() > 0) {
                    poolId = lenderPools.get(0).getId();
                } else {
                    poolId = "";
                }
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
     * Turns lenderPools into the name array used by the pool picker and sets the label to the
     * first pool.
     */
    private void addListData() {
        if (lenderPools.size() > 0) {
            poolList = new String[lenderPools.size()];
            for (int i = 0; i < lenderPools.size(); i++) {
                poolList[i] = lenderPools.get(i).getName();
                // The match test runs on every entry and each pass overwrites poolId and poolType,
                // so after the loop they come from the last entry when its name equals the label,
                // otherwise from the first pool.
                if (!TextUtils.isEmpty(mBelongListpoolTv.getText().toString())
                        && mBelongListpoolTv
                        .getText()
                        .toString()
                        .equals(lenderPools.get(i).getName())) {
                    poolId = lenderPools.get(i).getId();
                    poolType = lenderPools.get(i).getType();
                } else {
                    poolId = lenderPools.get(0).getId();
                    poolType = lenderPools.get(0).getType();
                }
            }
            // The label always shows the first pool after loading, whatever it held before.
            mBelongListpoolTv.setText(poolList[0]);
        }
    }
}
