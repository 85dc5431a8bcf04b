/*
 * Builds a new order form. On start it fetches the product list. The borrower, product, owner and
 * repayment method are then filled in through other screens or pickers, whose results come back
 * through onActivityResult or picker callbacks into mLenderId, mOwnerId, mProduct and mKey.
 * Choosing a product copies its rate, units and repayment methods into the form. addOrder checks
 * the whole form and posts it; every HTTP callback hands its result to mHandler, which closes the
 * loading dialog and then shows a toast, finishes, or stores the products.
 */
package com.valravia.apk.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 新增订单: the form of EditOrderInfoActivity for a new order. With "kh" = "客户详情" the borrower
 * and owner come from the extras; with "new" the borrower is picked from CustomerActivity.
 */
public class NewAddOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the borrower, owner and product screens; onActivityResult tells their
     * answers apart by these codes.
     */
    private static final int REQ_ID = 5;
    private static final int REQ_LEADER = 6;
    private static final int REQ_PRODUCT = 7;
    /**
     * Handled in the same switch as SUCCESS and FAILTURE, so its value has to differ from both.
     */
    private static final int PRO_SUCCESS = 3;

    private TextView mLoanerName, mProcessName, mDkQx, mDkMoney, mRepayMethodName, mExpactDateLoan, mPersonInCharge;
    private EditText mLoanAmountDay, mLoanTimeDay, mMonthRate, mPaidAdv, mReqSpec;
    /**
     * True when the screen is opened from customer details; the borrower is then fixed and the
     * loaner row opens no picker.
     */
    private boolean mFromCustomer;
    /**
     * Ids sent with the order; both must be set before addOrder posts.
     */
    private String mLenderId, mOwnerId;
    private List<ProductInfo.ListBean> mProducts = new ArrayList<>();
    /** The chosen product; null until one is picked. */
    private ProductInfo.ListBean mProduct;
    /** Labels and keys of the product's repayment methods, at the same index. */
    private List<String> mReturnTypes = new ArrayList<>(), mReturnKeys = new ArrayList<>();
    /**
     * Key of the chosen repayment method; setProduct resets it to null, and addOrder refuses to
     * post while it is null.
     */
    private String mKey;

    /**
     * Runs on the main thread, so the HTTP callbacks reach the views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes whichever loading dialog is open, the one from requestProductData or the one
            // from addOrder.
            dismissLoadingDialog();
            switch (msg.what) {
                case SUCCESS:
                    showToast("新增成功！");
                    finish();
                    break;
                case FAILTURE:
                    // After a failed post the form stays as typed, so the user can try again.
                    showToast((String) msg.obj);
                    break;
                case PRO_SUCCESS:
                    List<ProductInfo.ListBean> list = ((ProductInfo) msg.obj).getList();
                    // A response without a list keeps the earlier, possibly empty, product list.
                    if (list != null) {
                        mProducts = list;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_order);
        mLoanerName = (TextView) findViewById(R.id.loaner_name);
        mProcessName = (TextView) findViewById(R.id.process_name);
        mDkQx = (TextView) findViewById(R.id.dk_qx);
        mDkMoney = (TextView) findViewById(R.id.dk_money);
        mRepayMethodName = (TextView) findViewById(R.id.repay_method_name);
        mExpactDateLoan = (TextView) findViewById(R.id.expact_date_loan);
        mPersonInCharge = (TextView) findViewById(R.id.person_in_charge);
        mLoanAmountDay = (EditText) findViewById(R.id.loan_amount_day);
        mLoanTimeDay = (EditText) findViewById(R.id.loan_time_day);
        mMonthRate = (EditText) findViewById(R.id.month_rate);
        mPaidAdv = (EditText) findViewById(R.id.paid_adv);
        mReqSpec = (EditText) findViewById(R.id.req_spec);
        // One onClick handles every row and button by switching on the view id.
        for (int id : new int[]{R.id.back_title_img, R.id.conserve_rl, R.id.loaner_ll, R.id.lending_process_ll,
                R.id.repay_method_ll, R.id.date_select_ll, R.id.person_in_charge_ll}) {
            findViewById(id).setOnClickListener(this);
        }

        Intent intent = getIntent();
        // Any other value of kh, or none at all, takes the picker path.
        mFromCustomer = "客户详情".equals(intent.getStringExtra("kh"));
        if (mFromCustomer) {
            mLenderId = intent.getStringExtra("lenderId");
            mOwnerId = intent.getStringExtra("ownerId");
            mLoanerName.setText(intent.getStringExtra("loanerName"));
            mPersonInCharge.setText(intent.getStringExtra("ownerName"));
        }
        // Until this answer arrives mProducts is empty, so a product returned by
        // SelectProductActivity finds no match and is dropped.
        requestProductData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_img:
                finish();
                break;
            case R.id.conserve_rl:
                addOrder();
                break;
            case R.id.loaner_ll://借款人，从客户详情进入时已定
                if (!mFromCustomer) {
                    startActivityForResult(new Intent(this, CustomerActivity.class).putExtra("type", 0), REQ_ID);
                }
                break;
            case R.id.lending_process_ll://产品选择
                // Passes the current product's id to the product screen, or an empty string when
                // none is chosen.
                startActivityForResult(new Intent(this, SelectProductActivity.class)
                        .putExtra("id", mProduct == null ? "" : mProduct.getId()), REQ_PRODUCT);
                break;
            case R.id.repay_method_ll://还款方式
                // The list is empty until a product with repayment methods has been chosen.
                if (mReturnTypes.size() > 0) {
                    selectReturnType();
                } else {
                    showToast("请先选择申请产品");
                }
                break;
            case R.id.date_select_ll://日期选择
                Calendar c = Calendar.getInstance();
                DialogUtils.DateDialog(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the +1; month index 2 and day 5
                                // become year-3-5, with no zero padding.
                                mExpactDateLoan.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }).show();
                break;
            case R.id.person_in_charge_ll://负责人
                startActivityForResult(new Intent(this, MemberListActivity.class).putExtra("type", 2), REQ_LEADER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs both its request code and the sub-screen's result code; any other
        // result, such as backing out, leaves the form unchanged.
        if (requestCode == REQ_ID && resultCode == CustomerActivity.RESULT_LENDERID) {
            mLenderId = data.getStringExtra("lenderId");
            mLoanerName.setText(data.getStringExtra("name"));
        } else if (requestCode == REQ_LEADER && resultCode == 10001) {
            mOwnerId = data.getStringExtra("userId");
            mPersonInCharge.setText(data.getStringExtra("name"));
        } else if (requestCode == REQ_PRODUCT && resultCode == SelectProductActivity.CODE_TOORDERDETAIL) {
            String id = data.getStringExtra("id");
            // The product is looked up by id in the loaded list, so setProduct gets the full entry
            // with its ranges and methods.
            for (ProductInfo.ListBean p : mProducts) {
                if (p.getId().equals(id)) {
                    setProduct(p);
                    break;
                }
            }
        }
    }

    /** Shows the product's units and rate; its repayment methods replace the earlier ones. */
    private void setProduct(ProductInfo.ListBean p) {
        mProduct = p;
        mProcessName.setText(p.getName());
        mDkQx.setText("(" + p.getPeriodDesc() + ")");
        mDkMoney.setText("(" + p.getMoneyDesc() + ")");
        // Overwrites any rate typed before with the product's rate.
        mMonthRate.setText(NTUtil.subZeroAndDot(p.getMonthRate()));
        mReturnTypes.clear();
        mReturnKeys.clear();
        if (p.getReturnTypes() != null) {
            // Keys and labels are added in the same pass, so the label at index i names the key at
            // index i; the order follows the map's own iteration order.
            for (Map.Entry<String, String> e : p.getReturnTypes().entrySet()) {
                mReturnKeys.add(e.getKey());
                mReturnTypes.add(e.getValue());
            }
        }
        // A method of the previous product must not be sent with the new one, so the choice is
        // cleared.
        mKey = null;
        mRepayMethodName.setText("");
    }

    private void selectReturnType() {
        final OptionPicker picker = new OptionPicker(this, mReturnTypes);
        View head = View.inflate(this, R.layout.head_selsctteam, null);
        picker.setHeaderView(head);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setTopLineVisible(false);
        picker.setBackgroundColor(Color.WHITE);
        picker.setCycleDisable(true);
        picker.setTextColor(0xFF4A4A4A);
        // Preselects the method already shown; when none is shown, indexOf gives -1 and the picker
        // starts at 0.
        picker.setSelectedIndex(Math.max(0, mReturnTypes.indexOf(mRepayMethodName.getText().toString())));
        picker.setCanceledOnTouchOutside(true);
        head.findViewById(R.id.tv_cancel).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                picker.dismiss();
            }
        });
        head.findViewById(R.id.tv_sure).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                picker.dismiss();
                // The label shown is the picker's text, which indexOf looks up the next time the
                // picker opens.
                mRepayMethodName.setText(picker.getSelectedItem());
                // The picker's index into mReturnTypes is used directly as the index into
                // mReturnKeys.
                mKey = mReturnKeys.get(picker.getSelectedIndex());
            }
        });
        picker.show();
    }

    /** The checks of EditOrderInfoActivity, in its order; only the first failing one is shown. */
    private void addOrder() {
        // Amount and period are read as text here and parsed to integers only for the range
        // checks.
        String amount = mLoanAmountDay.getText().toString().trim();
        String period = mLoanTimeDay.getText().toString().trim();
        String rate = mMonthRate.getText().toString().trim();
        if (TextUtils.isEmpty(mLenderId)) {
            showToast("请选择借款人");
        } else if (mProduct == null) {
            showToast("请选择产品");
        } else if (TextUtils.isEmpty(amount)) {
            showToast("请输入申请贷款金额");
        } else if (TextUtils.isEmpty(period)) {
            showToast("请输入申请贷款期限");
        } else if (!rate.matches("\\d+(\\.\\d*)?") || Float.parseFloat(rate) <= 0) {
            showToast("请输入月息");
        } else if (mKey == null) {
            showToast("请选择还款方式");
        } else if (TextUtils.isEmpty(mExpactDateLoan.getText().toString())) {
            showToast("请选择预期放款日期");
        } else if (TextUtils.isEmpty(mOwnerId)) {
            showToast("请选择负责人");
        } else if (outOfRange(Integer.parseInt(period), mProduct.getPeriodStart(), mProduct.getPeriodEnd())) {
            showToast("该产品的申请贷款期限是" + mProduct.getPeriodStart() + "-" + mProduct.getPeriodEnd() + mProduct.getPeriodDesc() + ",请重新调整");
        } else if (outOfRange(Integer.parseInt(amount), mProduct.getMoneyStart(), mProduct.getMoneyEnd())) {
            showToast("该产品的申请贷款金额范围为" + mProduct.getMoneyStart() + "-" + mProduct.getMoneyEnd() + mProduct.getMoneyDesc() + ",请重新调整");
        } else {
            showLoadingDialog("加载中...");
            User user = User.getCurUser();
            // The mPaidAdv and mReqSpec texts are not checked and are sent trimmed, possibly
            // empty.
            Call<BaseEntity<Object>> call = KkdHttpClient.getService().addOrder(user.userId, user.token, mLenderId, mProduct.getId(),
                    amount, period, mExpactDateLoan.getText().toString(), mPaidAdv.getText().toString().trim(),
                    mReqSpec.getText().toString().trim(), mOwnerId, rate, mKey);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    mHandler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    mHandler.obtainMessage(FAILTURE, desc).sendToTarget();
                }
            });
        }
    }

    /** An upper bound of 0 means the product has none. */
    private static boolean outOfRange(int value, int start, int end) {
        // With start 3 and end 12, a value of 24 is out of range; with end 0 the same 24 is in
        // range, and only values below 3 fail.
        return value < start || (end != 0 && value > end);
    }

    /** The products give the ranges, units, rate and repayment methods of the one picked. */
    private void requestProductData() {
        // Closed by mHandler when either callback arrives.
        showLoadingDialog("加载中...");
        User user = User.getCurUser();
        Call<BaseEntity<ProductInfo>> call = KkdHttpClient.getService().productList(user.userId, user.token);
        KkdHttpClient.getInstance().post(call, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // responseBody is expected to be a ProductInfo, which handleMessage casts it to.
                mHandler.obtainMessage(PRO_SUCCESS, responseBody).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                mHandler.obtainMessage(FAILTURE, desc).sendToTarget();
            }
        });
    }
}
