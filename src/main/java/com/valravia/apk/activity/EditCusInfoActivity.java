/*
 * Shows a form for editing one customer record, prefilled from the launching intent's extras, and
 * saves the edits through a network call. onCreate fills the views, wires the clicks, then asks
 * the server for the pools available to this lenderId. The pool response comes back through
 * mHandler to addListData, which builds the pool names and resolves poolId and poolType from the
 * prefilled pool name. selectPop shows a wheel picker for each choice field, and confirming a pool
 * there replaces poolId and poolType. editCustomer checks the fields according to poolType, posts
 * the edit, and mHandler closes the screen on success or shows the server's message on failure.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.graphics.Color;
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
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.IDCard;
import com.valravia.apk.utils.NTUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class EditCusInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Message codes handled by mHandler: SUCCESS after the pool list loads, CONSERVE_SUCCESS after
     * a save, and FAILED for a failure of either request, with the description in obj.
     */
    private static final int CONSERVE_SUCCESS = 1;
    private static final int SUCCESS = 0;
    private static final int FAILED = 2;
    private RelativeLayout mBackTitleImg;
    private RelativeLayout mKeepRl;
    private RelativeLayout mBelongListPool;
    private LayoutInflater inflater;
    private Context mContext;
    private TextView mBelongListpoolTv;
    private TextView mSourceTv;
    private TextView mLoanerRank;
    private TextView mLoanerType;
    private EditText mLoanerName;
    private EditText mPhoneNum;
    private EditText mIdCard;
    private Bundle mBundle;
    /**
     * Id of the record being edited, read from the "lenderId" extra and sent with both the pool
     * query and the save.
     */
    private String lenderID;
    private EditText mCompanyTv,mDepartmentTv,mMailTv,mCompanyAddressTv,
    mCompanyNetTv,mCompanyPhoneTv;
    private LinearLayout mLoanerTypeLl;
    private LinearLayout mLoanerRankLl;
    private LinearLayout mSourceLl;
    /**
     * poolId and poolType describe the chosen pool. addListData sets them when the prefilled name
     * matches a pool, and the pool picker sets them on confirm. poolType 0 requires only a phone
     * number, 1 also requires name and ID card, and any other value skips field checks.
     */
    private String poolId;
    private int poolType;
    private User user;
    private String poolName;
    /**
     * lenderPools keeps the server order, and poolList is built index by index from it, so a
     * picker index maps straight back to a pool entry.
     */
    private ListPoolData clp;
    private List<ListPoolData.LenderPoolsBean> lenderPools;
    /**
     * 2 when the type label reads "法人", otherwise 1. editCustomer recomputes it from the label
     * before sending.
     */
    private int type;
    /**
     * Only ever "一般客户" or "重要客户": any label other than the first, including an empty one, is sent
     * as the second.
     */
    private String rank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cus_info);
        mContext = this;
        initView();
        setListener();
        // Runs after initView because the query needs lenderID from the bundle. Until its reply
        // arrives, poolId is unset and a save stops at the pool check.
        requestPool();
    }
    private void setListener(){
        mBackTitleImg.setOnClickListener(this);
        mKeepRl.setOnClickListener(this);
        mBelongListPool.setOnClickListener(this);
        mLoanerTypeLl.setOnClickListener(this);
        mLoanerRankLl.setOnClickListener(this);
        mSourceLl.setOnClickListener(this);
    }
    private void initView(){
        inflater = LayoutInflater.from(mContext);
        mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
        mKeepRl = (RelativeLayout) findViewById(R.id.keep_rl);
        mBelongListPool = (RelativeLayout) findViewById(R.id.belong_list_pool);
        //所属名单池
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

        //填入客户信息
        mBundle = getIntent().getExtras();
        // Each value is looked up by a fixed string key in the extras.
        lenderID = mBundle.getString("lenderId");
        mLoanerName.setText(mBundle.getString("loan_name"));
        mIdCard.setText(mBundle.getString("id_card"));
        mPhoneNum.setText(mBundle.getString("phone_num"));
        mLoanerType.setText(mBundle.getString("loaner_type"));
        mLoanerRank.setText(mBundle.getString("loaner_rank"));
        mSourceTv.setText(mBundle.getString("source"));
        mCompanyTv.setText(mBundle.getString("company"));
        mDepartmentTv.setText(mBundle.getString("department"));
        mMailTv.setText(mBundle.getString("email"));
        mCompanyAddressTv.setText(mBundle.getString("company_address"));
        mCompanyNetTv.setText(mBundle.getString("web"));
        mCompanyPhoneTv.setText(mBundle.getString("company_phone"));
        // Kept so addListData can match it against the server's pool names. Only the name is known
        // here, not the id or type.
        poolName = mBundle.getString("poolName");
        mBelongListpoolTv.setText(poolName);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.keep_rl:
                // editCustomer declares ParseException, which is caught and only printed here.
                try {
                    editCustomer();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.back_title_img:
                finish();
                break;
            case R.id.belong_list_pool:
                // poolList stays null until the pool response is processed, so a tap before then,
                // or with no pools, shows a toast instead of a picker.
                if(poolList != null && poolList.length>0){
                    selectPop(mBelongListpoolTv,poolList);
                }else{
                    showToast("暂无名单池信息");
                }
                break;
            case R.id.loaner_type_ll:
                selectPop(mLoanerType,loanerType);
                // Sets type from the label as it reads at tap time. The value sent is the one
                // editCustomer derives at save time.
                if(mLoanerType.getText().toString().equals("法人")){
                    type = 2;
                }else{
                    type = 1;
                }
                break;
            case R.id.loaner_rank_ll:
                selectPop(mLoanerRank,loanerRank);
                break;
            case R.id.source_ll:
                selectPop(mSourceTv,source);
                break;
        }
    }

    /**
     * One picker and one option list are shared by all four choice fields. mSelectTv records which
     * TextView receives the confirmed choice.
     */
    private OptionPicker picker;
    private String mCurSelect = "";
    private TextView mSelectTv;
    private String[] poolList;
    private List<String> mSelectList = new ArrayList<>();
    /**
     * Copies the options into mSelectList and preselects the entry equal to the target's trimmed
     * text, falling back to index 0 when none matches. For example, the label "重要客户" with
     * loanerRank preselects index 1.
     */
    private void selectPop(TextView mTv,String[] mType) {
        if(mSelectList.size()>0){
            mSelectList.clear();
        }
        mSelectTv = mTv;
        for(int i = 0; i < mType.length; i ++){
            mSelectList.add(mType[i]);
        }
        int position = 0;
        for(int i = 0; i < mSelectList.size(); i ++){
            if(mSelectTv.getText().toString().trim().equals(mSelectList.get(i))){
                position = i;
                break;
            }
        }
        // Dismisses any earlier picker so only one is open, and so the listeners below, which read
        // the picker field, act on the one shown.
        if(picker != null){
            picker.dismiss();
            picker = null;
        }
        picker = new OptionPicker(this, mSelectList);
        View head = inflater.inflate(R.layout.head_selsctteam,null);
        View tv_cancel = head.findViewById(R.id.tv_cancel);
        View tv_sure = head.findViewById(R.id.tv_sure);
        picker.setHeaderView(head);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setTopLineVisible(false);
        picker.setBackgroundColor(Color.WHITE);
        picker.setCycleDisable(true);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xff979797);
        config.setAlpha(140);
        config.setRatio((float) (1.0 / 1.0));
        picker.setDividerConfig(config);
        picker.setTextColor(0xff4a4a4a);
        picker.setSelectedIndex(position);
        picker.setCanceledOnTouchOutside(true);
        // Cancel closes the picker and leaves the label unchanged.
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
                // mCurSelect holds the last confirmed item across all pickers. The label is
                // written only when the confirmed item differs from it.
                if (!mCurSelect.equals(picker.getSelectedItem())) {
                    mCurSelect = picker.getSelectedItem();
                    mSelectTv.setText(mCurSelect);
                }
                // Arrays compare by reference here, so this holds only when the poolList array
                // itself was passed in. The selected index is valid for lenderPools because
                // poolList[i] came from lenderPools.get(i).
                if(mType.equals(poolList)){
                    selectedIndex = picker.getSelectedIndex();
                    poolId = lenderPools.get(selectedIndex).getId();
                    poolType = lenderPools.get(selectedIndex).getType();
                }
            }
        });
        picker.show();
    }


    /**
     * 保存客户修改的资料
     */
    private void editCustomer() throws ParseException {
        if(mLoanerType.getText().toString().equals("法人")){
            type = 2;
        }else{
            type = 1;
        }
        if(mLoanerRank.getText().toString().equals("一般客户")){
            rank = "一般客户";
        }else{
            rank = "重要客户";
        }
        // Checks run in order and stop at the first failure with a toast. TextUtils.isEmpty
        // already returns true for null.
        if(poolId == null||TextUtils.isEmpty(poolId)){
            showToast("请选择所属名单池");
            return;
        }else{
            // Pool type 0 needs only a phone that NTUtil.isMobile accepts. Type 1 needs name, an
            // ID number that IDCard.IDCardValidate accepts, and a phone, checked in that order.
            if(poolType==0){
                if(TextUtils.isEmpty(mPhoneNum.getText().toString().trim())){
                    showToast("请输入手机号");
                    return;
                }else {
                    if (!NTUtil.isMobile(mPhoneNum.getText().toString())) {
                        showToast("请填写正确手机号");
                        return;
                    }
                }
            }else if(poolType==1){
                if(TextUtils.isEmpty(mLoanerName.getText().toString().trim())){
                    showToast("请输入借款人姓名");
                    return;
                }
                if(TextUtils.isEmpty(mIdCard.getText().toString().trim())){
                    showToast("请输入身份证号");
                    return;
                }
                if(!IDCard.IDCardValidate(mIdCard.getText().toString().trim())){
                    showToast("请输入正确身份证号");
                    return;
                }
                if(TextUtils.isEmpty(mPhoneNum.getText().toString().trim())){
                    showToast("请输入手机号");
                    return;
                }else {
                    if (!NTUtil.isMobile(mPhoneNum.getText().toString())) {
                        showToast("请填写正确手机号");
                        return;
                    }
                }
            }
        }
        // The dialog shown here is dismissed by mHandler once either callback posts, or right away
        // below when there is no current user.
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        if(user!=null){
            System.out.println(lenderID+"lenderId编辑用户。。。。。。。。。。。");
            // Sends the editable fields trimmed, the source label as shown, plus the pool id and
            // the type and rank derived above.
            Call<BaseEntity<Object>> edtCustomer = KkdHttpClient.getService().edtCustomer(user.userId, user.token, lenderID,mLoanerName.getText().toString().trim(),
                    mPhoneNum.getText().toString().trim(),mIdCard.getText().toString().trim(),poolId,type,
                    rank,mSourceTv.getText().toString(),
                    mCompanyTv.getText().toString().trim(),mDepartmentTv.getText().toString().trim(),
                    mMailTv.getText().toString().trim(),mCompanyAddressTv.getText().toString().trim(),
                    mCompanyNetTv.getText().toString().trim(),mCompanyPhoneTv.getText().toString().trim());
            // The callbacks only post messages, so every view update and the finish call happen in
            // handleMessage.
            KkdHttpClient.getInstance().post(edtCustomer, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    mHandler.sendEmptyMessage(CONSERVE_SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    // The failure description travels in obj, and handleMessage casts it back to
                    // String.
                    Message msg = new Message();
                    msg.what = FAILED;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }else{
            // With no current user no request is made, and the dialog closes without a message.
            dismissLoadingDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the pools for lenderID. On success it stores the response and lenderPools before
     * posting SUCCESS, so addListData can read them when the message is handled.
     */
    private void requestPool(){
        showLoadingDialog("");
        user = User.getCurUser();
        Call<BaseEntity<ListPoolData>> getListPools = KkdHttpClient.getService().getListPools(user.userId,user.token,lenderID);
        KkdHttpClient.getInstance().post(getListPools, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                clp = (ListPoolData)responseBody;
                lenderPools = clp.getLenderPools();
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
     * Created during activity construction on the main thread, so it handles its messages on that
     * thread's looper. It serialises both network results onto that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCCESS:
                    // The pool list is built before the dialog is dismissed, so poolList is ready
                    // once the screen can be used again.
                    addListData();
                    dismissLoadingDialog();
                    break;
                case CONSERVE_SUCCESS:
                    dismissLoadingDialog();
                    showToast("编辑成功");
                    // Closes the edit screen only after a successful save. A failed save keeps the
                    // form open for another try.
                    finish();
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String str = (String) msg.obj;
                    showToast(str);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Fixed options for the three local pickers. editCustomer maps "一般客户" and "法人" to the values
     * it sends.
     */
    private String[] loanerRank={"一般客户","重要客户"};
    private String[] source = {"线下活动","线上营销","自我拓展","转介绍","其他"};
    private String[] loanerType={"自然人","法人"};

    /**
     * Builds poolList in step with lenderPools. If several pools carry poolName, the last match
     * sets poolId and poolType. If none matches, they keep their previous values, which are null
     * and 0 on a first load.
     */
    private void addListData(){                     //填充名单池列表并定位当前名单池
        poolList = new String[lenderPools.size()];
        for (int i = 0; i < lenderPools.size(); i++) {
            poolList[i] = lenderPools.get(i).getName();
            if(!TextUtils.isEmpty(poolName)){
                if(poolName.equals(lenderPools.get(i).getName())){
                    poolId = lenderPools.get(i).getId();
                    poolType=lenderPools.get(i).getType();
                }
            }
        }
    }

}
