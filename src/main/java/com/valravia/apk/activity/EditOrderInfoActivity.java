/*
 * Lets the user edit an existing loan order. Fields arrive prefilled from the launching Intent,
 * the product list is fetched to recover the chosen product's limits and repayment methods, and a
 * save button checks the form and posts the edit. onCreate binds views and reads extras, then
 * wires listeners, then starts the product request; the product name from the Intent is matched
 * against the returned list to set productID, the period and amount ranges, unit labels and the
 * parallel arrays mReturnTypes and mReturnKey. The two wheel pickers, the date dialog and the
 * member list screen each write into shared fields that editOrder later reads, mainly productID,
 * the ranges, mKey and ownerId. Request outcomes reach the UI through mHandler messages, which
 * close the loading dialog and then show a toast or finish.
 */
package com.valravia.apk.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.ProductInfo;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.NTUtil;
import com.valravia.apk.utils.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;

public class EditOrderInfoActivity extends BaseActivity implements View.OnClickListener {


    private Context mContext;
    private RelativeLayout mBackTitleImg,mConserveRl;

    private LinearLayout mDateSelectLl,mLendingProcessLl,mPersonInChargeLl,mRepayMethodLl;
    private TextView mOrderNumber,mLoanerName,mProcessName,mExpactDateLoan,mPersonInCharge,mDkQx,mDkMoney,mYfyjMoney,mFdPeriod,mFdAccount,mRateSymbol;
    private EditText  mLoanTimeDay,mLoanAmountDay,mPaidAdv,mReqSpec,mLoanRepayDay,mLendingAmount,mMonthRate;
    private LayoutInflater inflater;
    private List<ProductInfo.ListBean> list;
    private OptionPicker picker;
    private TextView mSelectTv,mRepayMethodName;
    private String productID,processName,remark,yfyjAcount,fkTime,mRate;
    /**
     * Inclusive period bounds of the current product, in the unit held in periodDesc; an end of 0
     * turns off the upper check in editOrder. Both stay 0 until a product is matched or picked, so
     * before then any positive period passes.
     */
    int periodStart,periodEnd;
    /**
     * Parsed month rate, refreshed in editOrder only when the rate field is non-empty; a value of
     * 0 or less fails the rate check.
     */
    float mMonthRatef;
    private Dialog dateDialog;
    private ImageView mArrowProduct;
    private Intent intent;
    private String periodDesc;
    private String moneyDesc;
    /**
     * Inclusive amount bounds in the unit held in moneyDesc; a moneyEnd of 0 means no upper limit,
     * as with periodEnd.
     */
    private int moneyStart;
    private int moneyEnd;
    /**
     * Display names of the current product's repayment methods; index i pairs with mReturnKey[i],
     * and the key at the picked index becomes mKey.
     */
    private String[] mReturnTypes;
    private String[] mReturnKey;
    /**
     * Repayment method name passed in by the caller; it is shown at start and used to find its key
     * once the products load.
     */
    private String mReturnType;
    private int type2;

    private String mEdtMRate;//修改界面月费率
    private String mApplyMoney,mApplyPeriod;//申请金额和期限

    /**
     * Session user, re-read from User.getCurUser before each request for its userId and token.
     */
    private User user;
    private String orderId;
    /**
     * Message codes for mHandler: save done, any request failed (msg.obj carries the text),
     * product list loaded.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int PRO_SUCCESS = 3;
    private static final int REQ_ID = 5;
    private String mOrderId;
    /**
     * Request code for the member list screen; its result is accepted only together with result
     * code 10001.
     */
    private static final int REQ_LEADER = 6;
    private String mOwnerId;
    private String ownerId;
    private String mLenderId;
    private String kLenderId;
    private String ownerName;
    private String mLenderID;
    /**
     * Name of the product last confirmed in the product picker; it starts empty, so the first
     * confirm always counts as a change.
     */
    private String mCurSelect = "";
    private String kh;

    /**
     * Handles request outcomes; each case closes the loading dialog, success then finishes the
     * screen and failure shows the server's description.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    dismissLoadingDialog();
                    showToast("编辑成功！");
                    finish();
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String str = (String) msg.obj;
                    showToast(str);
                    break;
                case PRO_SUCCESS:
                    dismissLoadingDialog();
                    break;

            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_order_info);
        mContext = this;
        // initView also reads the Intent extras, so processName is set before requsetProductData
        // needs it to match the product.
        initView();
        setListener();
        requsetProductData();

    }

    private void setListener() {
        mBackTitleImg.setOnClickListener(this);
        mDateSelectLl.setOnClickListener(this);
        mPersonInChargeLl.setOnClickListener(this);
        mDateSelectLl.setOnClickListener(this);
        mConserveRl.setOnClickListener(this);
        mRepayMethodLl.setOnClickListener(this);

        // Keeps the month rate a well-formed decimal while typing; each setText below fires this
        // watcher again with the corrected text.
        mMonthRate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Shows the rate unit label only while the field has text.
                if(s.toString().length()>0){
                    mRateSymbol.setVisibility(View.VISIBLE);
                }else{
                    mRateSymbol.setVisibility(View.GONE);
                }
                // Caps the decimals at five digits: in "1.234567" the dot is at index 1 and
                // 8-1-1=6 digits follow, so the text is cut at index 7, giving "1.23456".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 5) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 6);
                        mMonthRate.setText(s);
                        mMonthRate.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mMonthRate.setText(s);
                    mMonthRate.setSelection(2);
                }

                // A leading dot such as ".5" becomes "0.5"; a lone dot was already fixed above, so
                // its dot now sits at index 1 and this step is skipped.
                if (s.toString().indexOf(".") == 0 ) {
                    s = "0" + s;
                    mMonthRate.setText(s);
                    mMonthRate.setSelection(2);
                }

                // Blocks leading zeros on whole numbers: "05" is cut back to "0", while "0.5" is
                // kept because its second character is the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mMonthRate.setText(s.subSequence(0, 1));
                        mMonthRate.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {



            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

    }

    private void initView() {
        inflater = LayoutInflater.from(mContext);
        mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
        mConserveRl = (RelativeLayout) findViewById(R.id.conserve_rl);
        mOrderNumber = (TextView) findViewById(R.id.order_number);
        mLoanerName = (TextView) findViewById(R.id.loaner_name);
        mLendingProcessLl = (LinearLayout) findViewById(R.id.lending_process_ll);
        mProcessName = (TextView) findViewById(R.id.process_name);
        mLoanTimeDay = (EditText) findViewById(R.id.loan_time_day);
        mLoanAmountDay = (EditText) findViewById(R.id.loan_amount_day);
        mExpactDateLoan =(TextView) findViewById(R.id.expact_date_loan);
        mPaidAdv = (EditText) findViewById(R.id.paid_adv);
        mReqSpec = (EditText)findViewById(R.id.req_spec);
        mLoanRepayDay = (EditText)findViewById(R.id.loan_repay_day);
        mLendingAmount = (EditText) findViewById(R.id.lending_amount);
        mPersonInChargeLl = (LinearLayout) findViewById(R.id.person_in_charge_ll);
        mPersonInCharge = (TextView) findViewById(R.id.person_in_charge);
        mDateSelectLl = (LinearLayout) findViewById(R.id.date_select_ll);
        mDkQx = (TextView) findViewById(R.id.dk_qx);
        mDkMoney = (TextView) findViewById(R.id.dk_money);
        mYfyjMoney = (TextView) findViewById(R.id.yfyj_money);
        mFdPeriod = (TextView) findViewById(R.id.fd_period);
        mFdAccount = (TextView) findViewById(R.id.fd_account);
        mMonthRate = (EditText) findViewById(R.id.month_rate);
        mRateSymbol = (TextView)findViewById(R.id.rate_symbol);
        mArrowProduct = (ImageView) findViewById(R.id.arrow_product);
        mRepayMethodLl = (LinearLayout) findViewById(R.id.repay_method_ll);
        mRepayMethodName = (TextView)findViewById(R.id.repay_method_name);
        // Called last because it fills the views bound above.
        getIntentData();
    }

    private void getIntentData() {
        intent = getIntent();
        // kh names the screen that opened this one; editOrder compares it with "订单详情".
        kh = intent.getStringExtra("kh");
        orderId = intent.getStringExtra("orderNum");
        mOrderId = intent.getStringExtra("orderId");
        String  loanerName= intent.getStringExtra("loanerName");
         processName = intent.getStringExtra("放贷流程");
        productID = intent.getStringExtra("productId");
         fkTime = intent.getStringExtra("放款日期");
         yfyjAcount = intent.getStringExtra("预付佣金");
         remark = intent.getStringExtra("remark");
        ownerName = intent.getStringExtra("ownerName");
        kLenderId = intent.getStringExtra("lenderId");
        ownerId = intent.getStringExtra("ownerId");
        mReturnType = intent.getStringExtra("returnType");
        // type2 falls back to 111 when the extra is absent.
        type2 = intent.getIntExtra("type2",111);
        mEdtMRate=intent.getStringExtra("monthRate");
        mApplyMoney = intent.getStringExtra("applyMoney");
        mApplyPeriod = intent.getStringExtra("applyPeriod");
        mRepayMethodName.setText(mReturnType);
        mPersonInCharge.setText(ownerName);
        mReqSpec.setText(remark);
        mPaidAdv.setText(yfyjAcount);
        mExpactDateLoan.setText(fkTime);
        mProcessName.setText(processName);
        mLoanerName.setText(loanerName);
        mOrderNumber.setText(orderId);
        mLoanAmountDay.setText(mApplyMoney);
        mLoanTimeDay.setText(mApplyPeriod);
        // The watcher is attached later in setListener and so does not see this setText; the unit
        // label is made visible by hand when a rate was passed in.
        if(!TextUtils.isEmpty(mEdtMRate)){
            mRateSymbol.setVisibility(View.VISIBLE);
        }
        mMonthRate.setText(mEdtMRate);

        // The product row becomes clickable here; onClick opens its picker only after the product
        // list has loaded.
        mLendingProcessLl.setOnClickListener(this);
        mArrowProduct.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_title_img:
                finish();
                break;
            case R.id.conserve_rl://保存修改
                editOrder();
                break;
            case R.id.lending_process_ll://产品选择
                // list is null until requsetProductData succeeds, so taps before that do nothing.
                if(list!=null) {
                    selectPop(mProcessName, list);
                }
                break;
            case R.id.repay_method_ll://还款方式
                // Repayment methods come from the selected product, so this array stays empty
                // until a product is matched or picked.
                if(mReturnTypes!=null && mReturnTypes.length>0) {
                    selectPops(mRepayMethodName, mReturnTypes);
                }else{
                    showToast("请先选择申请产品");
                }
                break;
            case R.id.date_select_ll://日期选择
                DateDialog();
                break;
            case R.id.person_in_charge_ll://负责人
                // Type 2 is passed to the member list; the chosen member comes back through
                // onActivityResult.
                Intent intent = new Intent(mContext,MemberListActivity.class);
                intent.putExtra("type",2);
                startActivityForResult(intent,REQ_LEADER);
                break;

        }
    }



    /**
     * Checks the form in a fixed order and stops with a toast at the first problem, then checks
     * the numbers against the product limits and posts the edit. The request carries mKey, the key
     * of the chosen repayment method, and mOwnerId, which follows any owner picked from the member
     * list because onActivityResult updates ownerId.
     */
    private void editOrder() {
        user = User.getCurUser();
        // Parsed before the checks so the rate test below can reject zero or negative values; an
        // empty field keeps the previous mMonthRatef.
        if(!TextUtils.isEmpty(mMonthRate.getText().toString().trim())){
            mMonthRatef = Float.parseFloat(mMonthRate.getText().toString().trim());
        }
        //从订单详情进入时沿用传入的负责人和借款人
        if(kh.equals("订单详情")){
            mOwnerId=ownerId;
            mLenderId=kLenderId;
        }else{
            mLenderId=kLenderId;
            mOwnerId=ownerId;

        }

        if (TextUtils.isEmpty(mLoanerName.getText().toString().trim())) {
            showToast("请选择借款人");
        } else if (productID == null || TextUtils.isEmpty(productID.toString())) {
            showToast("请选择产品");
        } else if (TextUtils.isEmpty(mLoanAmountDay.getText().toString().trim())) {
            showToast("请输入申请贷款金额");
        } else if (TextUtils.isEmpty(mLoanTimeDay.getText().toString().trim())) {
            showToast("请输入申请贷款期限");
        } else if (TextUtils.isEmpty(mMonthRate.getText().toString().trim()) || mMonthRatef <= 0) {
            showToast("请输入月息");
        } else if (mRepayMethodName.getText().equals("请选择还款方式")){
            showToast("请选择还款方式");
        } else if (TextUtils.isEmpty(mExpactDateLoan.getText().toString().trim())) {
            showToast("请选择预期放款日期");
        } else if (mOwnerId == null || TextUtils.isEmpty(mOwnerId.toString())) {
            showToast("请选择负责人");
        } else {

            // The period must lie within the product's range. With periodStart 3 and periodEnd 0,
            // the value 12 passes because an end of 0 is not checked, but 2 is refused.
            if (!TextUtils.isEmpty(mLoanTimeDay.getText().toString().trim())) {
                String timeNum = mLoanTimeDay.getText().toString().trim();
                int periodTime = Integer.parseInt(timeNum);
                if (periodTime < periodStart) {
                    showToast("该产品的申请贷款期限是" + periodStart + "-" + periodEnd + periodDesc + ",请重新调整");
                    return;
                } else if (periodTime > periodEnd&&periodEnd!=0) {
                    showToast("该产品的申请贷款期限是" + periodStart + "-" + periodEnd + periodDesc + ",请重新调整");
                    return;
                }
            }

            // Same range test for the applied amount, against moneyStart and moneyEnd.
            if (!TextUtils.isEmpty(mLoanAmountDay.getText().toString().trim())) {
                String accountNum = mLoanAmountDay.getText().toString().trim();
                int periodAccount = Integer.parseInt(accountNum);
                if (periodAccount < moneyStart) {
                    showToast("该产品的申请贷款金额范围为" + moneyStart + "-" + moneyEnd + moneyDesc + ",请重新调整");
                    return;
                } else if (periodAccount > moneyEnd&&moneyEnd!=0) {
                    showToast("该产品的申请贷款金额范围为" + moneyStart + "-" + moneyEnd + moneyDesc + ",请重新调整");
                    return;
                }
            }


            // The repayment period of the loan is optional; when filled in it must meet the same
            // period range.
            String fDtimeNum = mLoanRepayDay.getText().toString().trim();
            if (!TextUtils.isEmpty(fDtimeNum)) {
                int fDperiodTime = Integer.parseInt(fDtimeNum);
                if (fDperiodTime < periodStart) {
                    showToast("该产品的放贷还款期限为" + periodStart + "-" + periodEnd + periodDesc + ",请重新调整");
                    return;
                } else if (fDperiodTime > periodEnd&&periodEnd!=0) {
                    showToast("该产品的放贷还款期限为" + periodStart + "-" + periodEnd + periodDesc + ",请重新调整");
                    return;
                }
            }

            // The lending amount is optional too and, when filled in, must meet the amount range.
            String fDaccountNumYj = mLendingAmount.getText().toString().trim();
            if (!TextUtils.isEmpty(fDaccountNumYj)) {
                int fDperiodAccountY = Integer.parseInt(fDaccountNumYj);
                if (fDperiodAccountY < moneyStart) {
                    showToast("该产品的放贷金额范围为" + moneyStart + "-" + moneyEnd + moneyDesc + ",请重新调整");
                    return;
                } else if (fDperiodAccountY > moneyEnd &&moneyEnd!=0) {
                    showToast("该产品的放贷金额范围为" + moneyStart + "-" + moneyEnd + moneyDesc + ",请重新调整");
                    return;
                }
            }


            // The date and the month rate are sent untrimmed; the other text fields are trimmed.
            showLoadingDialog("加载中...");
                Call<BaseEntity<Object>>edtOrder = KkdHttpClient.getService().edtOrder(user.userId, user.token, mOrderId, mLenderId, productID, mLoanAmountDay.getText().toString().trim(),
                        mLoanTimeDay.getText().toString().trim(), mExpactDateLoan.getText().toString(), mPaidAdv.getText().toString().trim(), mReqSpec.getText().toString().trim(),
                        mLoanRepayDay.getText().toString().trim(), mLendingAmount.getText().toString().trim(), mOwnerId, mMonthRate.getText().toString(),mKey);
                // Both outcomes go through mHandler, which closes the loading dialog, then
                // finishes on success or shows the error text.
                KkdHttpClient.getInstance().post(edtOrder, new HttpCallBack() {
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

    /**
     * Loads all products and, for the one whose name equals processName from the Intent, restores
     * productID, units, ranges and the repayment method arrays. mKey is set to the key whose name
     * equals the incoming returnType. PRO_SUCCESS is sent afterwards; if no name matches, the
     * ranges stay 0 and the repayment arrays stay null.
     */
    private void requsetProductData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        Call<BaseEntity<ProductInfo>> productList = KkdHttpClient.getService().productList(user.userId, user.token);
        KkdHttpClient.getInstance().post(productList, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                dismissLoadingDialog();
                mProductInfo = (ProductInfo) responseBody;
                list = mProductInfo.getList();
                System.out.println(processName);
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i).getName().equals(processName)){
                        productID = list.get(i).getId();
                        periodDesc = list.get(i).getPeriodDesc();//获取贷款期限单位
                        mDkQx.setText("("+list.get(i).getPeriodDesc()+")");
                        mFdPeriod.setText("("+periodDesc+")");
                        periodStart = list.get(i).getPeriodStart();//贷款期期限的最小值和最大值
                        periodEnd = list.get(i).getPeriodEnd();
                        moneyDesc = list.get(i).getMoneyDesc();;//获取贷款金额单位
                        mYfyjMoney.setText("(元)");
                        mDkMoney.setText("("+moneyDesc+")");
                        mFdAccount.setText("("+moneyDesc+")");
                        moneyStart = list.get(i).getMoneyStart();
                        moneyEnd = list.get(i).getMoneyEnd();
                        mRate = list.get(i).getMonthRate();//获取月费率
                        NTUtil.subZeroAndDot(mRate);
                        // Fills mReturnTypes and mReturnKey in the map's iteration order, one
                        // entry per index, so equal indexes pair a name with its key; j<=mI keeps
                        // the writes inside the arrays.
                        int length = list.get(i).getReturnTypes().size();
                        int mI = length - 1;
                        int j = 0;
                        mReturnTypes = new String[length];
                        mReturnKey = new String[length];
                        Map<String, String> source = list.get(i).getReturnTypes();
                        Iterator<Map.Entry<String, String>> iter = source.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, String> entry = iter.next();
                            Object key = entry.getKey();
                            Object val = entry.getValue();
                            if(j<=mI){
                                mReturnTypes[j] = val.toString();
                                mReturnKey[j] = key.toString();
                                // Recovers the key of the method the order already has, so a save
                                // without re-picking still sends a key.
                                if(mReturnTypes[j].equals(mReturnType)){
                                    mKey = mReturnKey[j];
                                }
                                j++;
                            }

                        }

                    }
                }
                mHandler.sendEmptyMessage(PRO_SUCCESS);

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

    private ProductInfo mProductInfo;
    /**
     * Names shown by the product picker, rebuilt each time it opens.
     */
    private List<String> mSelectList = new ArrayList<>();
    /**
     * Key of the current repayment method for the edit request; empty until one is matched or
     * picked.
     */
    private String mKey="";

    /**
     * Opens a wheel picker over the product names, preselecting the one shown in mTv (index 0 if
     * none matches). On confirm it copies that product's fields into the shared state that
     * editOrder reads.
     */
    private void selectPop(TextView mTv, final List<ProductInfo.ListBean>  list) {
        if (mSelectList.size() > 0) {
            mSelectList.clear();
        }
        mSelectTv = mTv;
        for (int i = 0; i < list.size(); i++) {
            mSelectList.add(list.get(i).getName());

        }
        int position = 0;
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectTv.getText().toString().trim().equals(mSelectList.get(i))) {
                position = i;
                break;
            }
        }
        // Only one product picker is kept; an open one is closed before a new one is built.
        if (picker != null) {
            picker.dismiss();
            picker = null;
        }
        picker = new OptionPicker(this, mSelectList);
        // The header holds the cancel and confirm buttons; their handlers below close the picker
        // or apply the pick.
        View head = inflater.inflate(R.layout.head_selsctteam, null);
        View tv_cancel = head.findViewById(R.id.tv_cancel);
        View tv_sure = head.findViewById(R.id.tv_sure);
        picker.setHeaderView(head);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setTopLineVisible(false);
        picker.setBackgroundColor(Color.WHITE);
        // The picker is the screen width less 30dp.
        picker.setWidth(SystemUtils.getScreenWidth(mContext) - SystemUtils.dip2px(mContext, 30));
        picker.setCycleDisable(true);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xFF979797);//线颜色
        config.setAlpha(140);// 设置线透明度 0-255
        config.setRatio(1.0f);// 比率
        picker.setDividerConfig(config);
        picker.setTextColor(0xFF4A4A4A);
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
                if (mCurSelect.equals(picker.getSelectedItem())) {
                    //和以前一样 不作数据处理

                }
                // The picked index maps straight into list, because mSelectList was built from it
                // in the same order.
                selectedIndex = picker.getSelectedIndex();
                productID = list.get(selectedIndex).getId();
                System.out.println(productID+"---"+mSelectTv.getText().toString());

                periodDesc = list.get(selectedIndex).getPeriodDesc();//获取贷款期限单位
                mDkQx.setText("("+list.get(selectedIndex).getPeriodDesc()+")");
                mFdPeriod.setText("("+periodDesc+")");
                periodStart = list.get(selectedIndex).getPeriodStart();
                periodEnd = list.get(selectedIndex).getPeriodEnd();
                moneyDesc = list.get(selectedIndex).getMoneyDesc();;//获取贷款金额单位
                mYfyjMoney.setText("(元)");
                mDkMoney.setText("("+moneyDesc+")");
                mFdAccount.setText("("+moneyDesc+")");
                moneyStart = list.get(selectedIndex).getMoneyStart();
                moneyEnd = list.get(selectedIndex).getMoneyEnd();
                // The rate field is reset to the product's rate after NTUtil.subZeroAndDot,
                // replacing any rate the user typed.
                mRate = list.get(selectedIndex).getMonthRate();
                String rate = "" + mRate;
                rate=NTUtil.subZeroAndDot(rate);
                mMonthRate.setText(rate);
                mMonthRate.setSelection(rate.length());

                // When mFirstSelectPro is set, the repayment arrays are rebuilt and the flag
                // cleared without touching the shown method.
                if(mFirstSelectPro==true){
                        mFirstSelectPro=false;
                        mReturnTypes = null;
                        mReturnKey=null;
                        int length = list.get(selectedIndex).getReturnTypes().size();
                        int mI = length - 1;
                        int j = 0;
                        mReturnTypes = new String[length];
                        mReturnKey = new String[length];
                        Map<String, String> source = list.get(selectedIndex).getReturnTypes();
                        Iterator<Map.Entry<String, String>> iter = source.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, String> entry = iter.next();
                            Object key = entry.getKey();
                            Object val = entry.getValue();
                            if(j<=mI) {
                                mReturnTypes[j] = val.toString();
                                mReturnKey[j] = key.toString();
                                j++;
                            }
                        }
                }else{
                    // Confirming the same product keeps the repayment method; a different one
                    // clears both arrays, shows the placeholder, empties mCurSelects and rebuilds
                    // the arrays for the new product. Since mCurSelect starts empty, the first
                    // confirm after opening the screen also clears the method, even for the
                    // original product.
                    if (mCurSelect.equals(picker.getSelectedItem())) {
                        //和以前一样 不作数据处理

                    }else {
                        mReturnTypes = null;
                        mReturnKey=null;
                        mRepayMethodName.setText("请选择还款方式");
                        mCurSelects="";
                        System.out.println("跟上次不一样！！！！");
                        int length = list.get(selectedIndex).getReturnTypes().size();
                        int mI = length - 1;
                        int j = 0;
                        mReturnTypes = new String[length];
                        mReturnKey = new String[length];
                        Map<String, String> source = list.get(selectedIndex).getReturnTypes();
                        Iterator<Map.Entry<String, String>> iter = source.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, String> entry = iter.next();
                            Object key = entry.getKey();
                            Object val = entry.getValue();
                            if(j<=mI) {
                                mReturnTypes[j] = val.toString();
                                mReturnKey[j] = key.toString();
                                j++;
                            }

                        }
                    }
                }

                // Remembered for the next comparison and shown in the row.
                mCurSelect = picker.getSelectedItem();
                mSelectTv.setText(mCurSelect);
                picker.dismiss();
                //如果两次选择不一样就将还款方式置空
            }
        });
        picker.show();

    }

    /**
     * Opens a date dialog seeded with today's date in Asia/Shanghai. getDay returns yyyy年MM月dd日,
     * where each Chinese unit is one character, so year, month and day sit at indexes 0-3, 5-6 and
     * 8-9.
     */
    public void DateDialog() {

        System.out.println(getDay()+"sssssssssssssss");
        String nowTime= getDay();
        String y=nowTime.substring(0,4);
        String m=nowTime.substring(5,7);
        String d=nowTime.substring(8,10);
        int ys=Integer.parseInt(y);
        int ms=Integer.parseInt(m);
        int ds=Integer.parseInt(d);
        dateDialog = DialogUtils.DateDialog(this,ys,ms,ds,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear from the picker counts from 0, hence the +1; month and day are
                // written without zero padding, so month 3 and day 7 end in "-3-7".
                mExpactDateLoan.setText( year
                        + "-" + ( monthOfYear + 1 ) + "-"
                        + dayOfMonth);
            }
        });
        dateDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with result code 10001 updates ownerId, which editOrder then sends
        // as the owner.
        if(requestCode==REQ_LEADER&&resultCode==10001){
            ownerId=data.getStringExtra("userId");
            mPersonInCharge.setText(data.getStringExtra("name"));
        }
    }
    /**
     * State of the repayment method picker, kept apart from the product picker's fields.
     */
    private TextView mSelectTvs;
    private List<String> mSelectLists = new ArrayList<>();
    /**
     * Last method confirmed in that picker; emptied when the product changes.
     */
    private String mCurSelects="";
    private OptionPicker pickers;
    /**
     * Checked in the product picker's confirm handler; while false, a product change resets the
     * repayment method.
     */
    private boolean mFirstSelectPro;

    /**
     * Builds a new SimpleDateFormat on each call with an explicit time zone, so the result does
     * not depend on the device's zone.
     */
    private String getDay() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat mSDF = new SimpleDateFormat("yyyy年MM月dd日");
        mSDF.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return mSDF.format(curDate);
    }

    /**
     * Opens a wheel picker over the repayment method names, preselecting the one shown in mTv. On
     * confirm it shows the picked name and sets mKey to mReturnKey at the same index.
     */
    private void selectPops(TextView mTv,  String[] mType) {
        if(mType.length==0||mType==null){
            return;
        }
        if (mSelectLists.size() > 0) {
            mSelectLists.clear();
        }
        mSelectTvs = mTv;
        for (int i = 0; i < mType.length; i++) {
            mSelectLists.add(mType[i]);
        }

        int position = 0;
        for (int i = 0; i < mSelectLists.size(); i++) {
            if (mSelectTvs.getText().toString().trim().equals(mSelectLists.get(i))) {
                position = i;
                break;
            }
        }
        // As with the product picker, an open one is closed before a new one is built.
        if (pickers != null) {
            pickers.dismiss();
            pickers = null;
        }
        pickers = new OptionPicker(this, mSelectLists);
        View head = inflater.inflate(R.layout.head_selsctteam, null);
        View tv_cancel = head.findViewById(R.id.tv_cancel);
        View tv_sure = head.findViewById(R.id.tv_sure);
        pickers.setHeaderView(head);
        pickers.setAnimationStyle(R.style.Animation_CustomPopup);
        pickers.setTopLineVisible(false);
        pickers.setBackgroundColor(Color.WHITE);
        pickers.setCycleDisable(true);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xFF979797);//线颜色
        config.setAlpha(140);// 设置线透明度 0-255
        config.setRatio(1.0f);// 比率
        pickers.setDividerConfig(config);
        pickers.setTextColor(0xFF4A4A4A);
        pickers.setSelectedIndex(position);
        pickers.setCanceledOnTouchOutside(true);
        tv_cancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pickers.dismiss();
            }
        });

        tv_sure.setOnClickListener(new OnSingleClickListener() {
            private int selectedIndex;

            @Override
            public void onSingleClick(View v) {
                pickers.dismiss();
                // The row text changes only when a different name is picked.
                if (mCurSelects.equals(pickers.getSelectedItem())) {
                }else{
                    mCurSelects=(String)pickers.getSelectedItem();
                    mSelectTvs.setText(mCurSelects);
                }

                // mKey is taken from the parallel key array even when the name is unchanged;
                // mReturnKey was built together with mReturnTypes, the list shown here.
                if(mReturnKey!=null) {
                    mKey = mReturnKey[pickers.getSelectedIndex()].toString();
                }
            }
        });
        pickers.show();

    }
}
