/*
 * Shows one order's details. Each time the screen resumes it fetches the order from the server,
 * and the network callbacks post messages to a main-thread Handler that fills the header views and
 * both tab fragments. The order's status text, its flow status and the launching message type then
 * decide which controls stay visible. The bottom bar opens a sales-record screen, call and SMS
 * dialogs, or a more menu. Choices in that menu start other screens for a result, and
 * onActivityResult turns those results into owner or product change requests. Fields set on each
 * successful load (detail, orderId, lenderId, productId and the hide flags) are shared by all
 * later actions.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.fragment.OrderAboutFragment;
import com.valravia.apk.fragment.OrderDetailInfoFragment;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.OrderDetailData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;

import retrofit2.Call;

/**
 * Registers itself as the click listener for every tappable view, so onClick routes each tap by
 * view id.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBackTitleImg;
    private RelativeLayout mEditRl;
    private RelativeLayout mInfoRl;
    private TextView mInfoTv;
    private FrameLayout mInfoFrame;
    private FrameLayout mAboutFrame;
    private RelativeLayout mAboutRl;
    private TextView mAboutTv;
    private RelativeLayout mBottom;
    private LinearLayout mRemarks;
    private LinearLayout mCall;
    private LinearLayout mSendMsg;
    private LinearLayout mMore;
    private ImageView mRemarkImg;
    private ImageView mCallImg;
    private ImageView mMsgImg;
    private ImageView mMoreImg;
    private ImageView mAskInfoBt;
    private TextView mRejectApply;
    private TextView mAgreeApply;
    private View mInfoLine;
    private View mAboutLine;
    /**
     * Both fragments are created once in initView and kept for the life of the screen; setDatas
     * hands each the same detail bean on every load.
     */
    OrderDetailInfoFragment mOrderInfoFrag;
    OrderAboutFragment mOderAFrag;
    private TextView mLoanNameTv;
    private TextView mLoanerName;
    private TextView mPhoneNum;
    private TextView mLoanApTv;
    private TextView mExpactTimeTv;
    private TextView mProcessProgress;
    private TextView mStageNum;
    private TextView mStageSum;
    private LinearLayout mApplyGroup;
    //视图
    private RelativeLayout mBottomRl;
    private ScrollView mScllView;
    private LinearLayout mStageLl;
    private Dialog mCallDialog;
    private Dialog mSendMsg_Dialog;
    private Dialog mMoreDialog;

    /**
     * Re-read from User.getCurUser() before every request, so each call sends the current user id
     * and token.
     */
    private User user;
    private Intent intent;
    /**
     * lenderId, orderId and productId come only from the last successful load, so they are null
     * until the first response arrives. orderId is the server's id, while mOrderId below is the
     * one passed in the launching intent and is used only to request the detail.
     */
    private String lenderId;
    private String mOrderId;
    /**
     * Position of the '/' separator in the money-and-period text, kept from the last setDatas
     * call.
     */
    private int mInt;
    /**
     * Last loaded response and its detail bean. detail stays null until a load succeeds, which
     * startActiviAndPutData checks before reading it.
     */
    private OrderDetailData odd;
    private OrderDetailData.DetailBean detail;
    /**
     * Read from the launching intent with a default of 0; only the value 2 shows the agree/reject
     * group while an order is stopping.
     */
    private int mMsgType;
    private String mRemarkLeader;
    private Context mContext;
    private String productId;
    /**
     * Message codes for mHandler: SUCCESS and FAILED come from the detail load, OW_SUCCESS from
     * stopping or an owner change, and REPLACE_SUCCESS from a product change. REQ_ZF_REASON,
     * REQ_LEADER and REP_PRODUCT are request codes for startActivityForResult.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int OW_SUCCESS = 3;
    private static final int REQ_ZF_REASON = 5;
    private static final int REQ_LEADER = 6;
    private static final int REPLACE_SUCCESS = 7;
    private static final int REP_PRODUCT = 8;
    private String orderId;
    private String yongjin;
    private String mMoneyR;
    /**
     * Money and period from the detail with their unit words removed, sent to the edit screen as
     * applyMoney and applyPeriod.
     */
    private String mPeriodR;
    /**
     * Set to 0 or 1 in setDatas and passed to DialogUtils.moreDialog; they stay 0 until the first
     * load.
     */
    private int hideReplaceLeader;
    private int hideReturn;
    private int hideDelete;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * messages posted from the HTTP callbacks run on the UI thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    setDatas();
                    dismissLoadingDialog();
                    break;
                // Any failed request lands here; msg.obj carries the failure description passed to
                // onFailure, which the toast shows.
                case FAILED:
                    dismissLoadingDialog();
                    String str = (String) msg.obj;
                    showToast(str);
                    break;
                // Stopping an order and changing the owner both close this screen. Changing the
                // product shows a toast and reloads the detail.
                case OW_SUCCESS:
                    dismissLoadingDialog();
                    finish();
                    break;
                case REPLACE_SUCCESS:
                    dismissLoadingDialog();
                    showToast("变更成功");
                    requestData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the header views from detail, which must already be set by a successful load; it is
     * called only from the SUCCESS message.
     */
    private void setDatas() {
        //添加订单信息
        mLoanNameTv.setText(detail.getProductName());
        mLoanerName.setText(detail.getLenderName());
        mPhoneNum.setText(detail.getLenderPhone());
        mLoanApTv.setText(detail.getMoneyAndPeriod());
        mExpactTimeTv.setText(detail.getFangkuanTime());
        mStageNum.setText(detail.getCurrentFlowNo());
        mStageSum.setText(detail.getTotalFlowNo());
        mOrderInfoFrag.setData(detail);
        mOderAFrag.setData(detail);
        // hideReplaceLeader is 1 only on the last stage, by string comparison, so "03" and "3"
        // count as different. hideReturn is 1 past the first stage. hideDelete is 1 when order
        // status is 1. All three go to the more dialog, and hideReturn also goes to the edit screen.
        if (detail.getCurrentFlowNo().equals(detail.getTotalFlowNo())) {
            hideReplaceLeader = 1;
        } else {
            hideReplaceLeader = 0;
        }
        // parseInt needs a numeric stage number. Text such as "2" passes, and anything non-numeric
        // throws NumberFormatException.
        if (Integer.parseInt(detail.getCurrentFlowNo()) > 1) {
            hideReturn = 1;
        } else {
            hideReturn = 0;
        }
        if (detail.getOrderStatus() == 1) {
            hideDelete = 1;
        } else {
            hideDelete = 0;
        }
        // Branches are tested in order, so the status text wins over the flow status: a stopping,
        // stopped or active order never reaches the flowStatus "3" check. Only the final branch
        // turns remarks, more and the progress click back on. It leaves the stage row, edit button
        // and apply group as they already are.
        if (detail.getStatusDesc().equals("终止中")) {
            // With msgType 2 the normal bottom bar is hidden and the agree/reject pair replaces
            // it, so the user can answer the stop request.
            if (mMsgType == 2) {
                mProcessProgress.setText("申 请 终 止 中");
                mStageLl.setVisibility(View.GONE);
                mProcessProgress.setClickable(false);
                mRemarks.setVisibility(View.GONE);
                mMore.setVisibility(View.GONE);
                mEditRl.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
                mApplyGroup.setVisibility(View.VISIBLE);
                mScllView.setBottom(50);
            } else {
                mProcessProgress.setText("申 请 终 止 中");
                mStageLl.setVisibility(View.GONE);
                mProcessProgress.setClickable(false);
                mRemarks.setVisibility(View.GONE);
                mMore.setVisibility(View.GONE);
                mEditRl.setVisibility(View.GONE);
                mBottom.setVisibility(View.VISIBLE);
                mApplyGroup.setVisibility(View.GONE);
            }
        } else if (detail.getStatusDesc().equals("已终止")) {
            mProcessProgress.setText("流 程 已 终 止");
            mStageLl.setVisibility(View.GONE);
            mProcessProgress.setClickable(false);
            mRemarks.setVisibility(View.GONE);
            mMore.setVisibility(View.GONE);
            mApplyGroup.setVisibility(View.GONE);
            mEditRl.setVisibility(View.GONE);
        } else if (detail.getStatusDesc().equals("已生效")) {
            // The active and loan-review states also switch the progress label to the filled
            // background with white text.
            mProcessProgress.setText("已 生 效");
            mProcessProgress.setBackgroundResource(R.drawable.process_progress_shape_full);
            mProcessProgress.setTextColor(Color.parseColor("#FFFFFF"));
            mStageLl.setVisibility(View.GONE);
            mProcessProgress.setClickable(false);
            mRemarks.setVisibility(View.GONE);
            mMore.setVisibility(View.GONE);
            mApplyGroup.setVisibility(View.GONE);
            mEditRl.setVisibility(View.GONE);
        } else if (detail.getFlowStatus().equals("3")) {
            mProcessProgress.setText("放 款 审 核 中");
            mProcessProgress.setBackgroundResource(R.drawable.process_progress_shape_full);
            mProcessProgress.setTextColor(Color.parseColor("#FFFFFF"));
            mStageLl.setVisibility(View.GONE);
            mProcessProgress.setClickable(false);
            mRemarks.setVisibility(View.GONE);
            mMore.setVisibility(View.GONE);
            mApplyGroup.setVisibility(View.GONE);
            mEditRl.setVisibility(View.GONE);
        } else {
            mProcessProgress.setClickable(true);
            mRemarks.setVisibility(View.VISIBLE);
            mMore.setVisibility(View.VISIBLE);
        }
        // The text must contain '/'. For "50000元/12期" with moneyDesc "元" and periodDesc "期", mInt
        // is 6, the halves are "50000元" and "12期", and stripping the unit words gives "50000" and
        // "12". Without a '/', indexOf returns -1 and substring(0, -1) throws.
        String mMAP = detail.getMoneyAndPeriod();
        mInt = mMAP.indexOf("/");
        String mMoneyN = mMAP.substring(0, mInt);
        String mPeriod = mMAP.substring(mInt + 1);
        mMoneyR = mMoneyN.replace(detail.getMoneyDesc(), "");
        mPeriodR = mPeriod.replace(detail.getPeriodDesc(), "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        mContext = this;
        // initView must run before setListener, because setListener registers on the views that
        // initView looks up. No data is requested here, because onResume does that.
        initView();
        setListener();
    }

    private void setListener() {
        mBackTitleImg.setOnClickListener(this);
        mInfoRl.setOnClickListener(this);
        mAboutRl.setOnClickListener(this);
        mRemarks.setOnClickListener(this);
        mCall.setOnClickListener(this);
        mSendMsg.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mProcessProgress.setOnClickListener(this);
        mEditRl.setOnClickListener(this);
        mAskInfoBt.setOnClickListener(this);
        mRejectApply.setOnClickListener(this);
        mAgreeApply.setOnClickListener(this);
    }

    private void initView() {
        mBackTitleImg = findViewById(R.id.back_title_img);
        mEditRl = findViewById(R.id.edit_rl);
        mLoanNameTv = (TextView) findViewById(R.id.loan_name_tv);
        mAskInfoBt = (ImageView) findViewById(R.id.ask_info_bt);
        mLoanerName = (TextView) findViewById(R.id.loaner_name);
        mPhoneNum = (TextView) findViewById(R.id.phone_num);
        mLoanApTv = (TextView) findViewById(R.id.loan_ap_tv);
        mExpactTimeTv = (TextView) findViewById(R.id.expact_time_tv);
        mProcessProgress = (TextView) findViewById(R.id.process_progress);
        mStageNum = (TextView) findViewById(R.id.stage_num);
        mStageSum = (TextView) findViewById(R.id.stage_sum);
        mInfoRl = findViewById(R.id.info_rl);
        mInfoTv = findViewById(R.id.info_tv);
        mInfoLine = findViewById(R.id.info_line);
        mAboutRl = findViewById(R.id.about_rl);
        mAboutTv = findViewById(R.id.about_tv);
        mAboutLine = findViewById(R.id.about_line);
        mInfoFrame = findViewById(R.id.info_frame);
        mAboutFrame = findViewById(R.id.about_frame);
        mBottom = (RelativeLayout) findViewById(R.id.bottom);
        mRemarks = (LinearLayout) findViewById(R.id.remarks);
        mCall = (LinearLayout) findViewById(R.id.call);
        mSendMsg = (LinearLayout) findViewById(R.id.sendMsg);
        mMore = (LinearLayout) findViewById(R.id.more);
        mRemarkImg = (ImageView) findViewById(R.id.remark_img);
        mCallImg = (ImageView) findViewById(R.id.call_img);
        mMsgImg = (ImageView) findViewById(R.id.msg_img);
        mMoreImg = (ImageView) findViewById(R.id.more_img);
        mApplyGroup = (LinearLayout) findViewById(R.id.apply_group);
        mRejectApply = findViewById(R.id.reject_apply);
        mAgreeApply = findViewById(R.id.agree_apply);
        mStageLl = findViewById(R.id.stage_ll);
        mScllView = findViewById(R.id.scll_view);
        mBottomRl = findViewById(R.id.bottom_rl);

        // The fragments must exist before initFragmentView, which adds them to their frames.
        mOrderInfoFrag = new OrderDetailInfoFragment();
        mOderAFrag = new OrderAboutFragment();
        initFragmentView();
        // mOrderId is the only order id available before the first load; requestData sends it to
        // fetch the detail.
        intent = getIntent();
        mOrderId = intent.getStringExtra("orderId");
        mMsgType = intent.getIntExtra("msgType", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_img:
                finish();
                break;
            case R.id.edit_rl:
                startActiviAndPutData();
                break;
            // The two tabs swap which fragment frame is visible, the title colours (dark for the
            // chosen tab, grey for the other) and the underline.
            case R.id.info_rl:
                setFragmentView(0);
                mInfoTv.setTextColor(Color.parseColor("#FF4A4A4A"));
                mAboutTv.setTextColor(Color.parseColor("#FF7D7D7D"));
                mInfoLine.setVisibility(View.VISIBLE);
                mAboutLine.setVisibility(View.GONE);
                break;
            case R.id.about_rl:
                setFragmentView(1);
                mAboutTv.setTextColor(Color.parseColor("#FF4A4A4A"));
                mInfoTv.setTextColor(Color.parseColor("#FF7D7D7D"));
                mAboutLine.setVisibility(View.VISIBLE);
                mInfoLine.setVisibility(View.GONE);
                break;
            case R.id.remarks:
                updateIconState(0);
                break;
            case R.id.call:
                updateIconState(1);
                break;
            case R.id.sendMsg:
                updateIconState(2);
                break;
            case R.id.more:
                updateIconState(3);
                break;
            // Reject sends status 0 and agree sends status 1 to the same stop-order request.
            case R.id.reject_apply:
                stopOrder(0);
                break;
            case R.id.agree_apply:
                stopOrder(1);
                break;
            // Uses lenderId from the last load, so a tap before any data arrives passes null.
            case R.id.ask_info_bt:
                Intent intent = new Intent(this, CustomerDetailsActivity.class);
                intent.putExtra("lenderId", lenderId);
                startActivity(intent);
                break;
            // Passes orderId from the server response, not mOrderId from the intent.
            case R.id.process_progress:
                Intent intentProcess = new Intent(this, ProcessProgressActivity.class);
                intentProcess.putExtra("orderId", orderId);
                startActivity(intentProcess);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the stop decision for orderId. On success the screen closes through OW_SUCCESS; on
     * failure the toast shows the description and the screen stays open.
     */
    private void stopOrder(int status) {
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        Call<BaseEntity<Object>> agreeZFOrder = KkdHttpClient.getService().agreeZFOrder(user.userId, user.token, orderId, status, mRemarkLeader);
        KkdHttpClient.getInstance().post(agreeZFOrder, new HttpCallBack() {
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

    /**
     * Builds the edit-screen intent from the loaded detail, and returns without doing anything if
     * no load has succeeded yet.
     */
    private void startActiviAndPutData() {
        if (detail == null) {
            return;
        }
        // The payout time must hold the characters 年, 月 and 日 in that order. The pieces between
        // them are joined by '-' with no zero padding, so text shaped Y年M月D日 becomes Y-M-D. If any
        // marker is missing, indexOf gives -1 and substring throws.
        String y = detail.getFangkuanTime().substring(0, detail.getFangkuanTime().indexOf("年"));
        String m = detail.getFangkuanTime().substring(detail.getFangkuanTime().indexOf("年") + 1, detail.getFangkuanTime().indexOf("月"));
        String d = detail.getFangkuanTime().substring(detail.getFangkuanTime().indexOf("月") + 1, detail.getFangkuanTime().indexOf("日"));
        System.out.println(y + "-" + m + "-" + d);
        // When present, the commission text must contain 元, and everything before the first 元 is
        // kept, so "300元" gives "300". Empty or null text sends an empty string instead.
        if (!TextUtils.isEmpty(detail.getYongjinAmount())) {
            yongjin = detail.getYongjinAmount().substring(0, detail.getYongjinAmount().indexOf("元"));
        } else {
            yongjin = "";
        }
        Intent intent = new Intent(this, EditOrderInfoActivity.class);
        intent.putExtra("kh", "订单详情");
        intent.putExtra("lenderId", lenderId);
        intent.putExtra("orderNum", detail.getSerialId());
        intent.putExtra("orderId", detail.getOrderId());
        intent.putExtra("loanerName", detail.getLenderName());
        intent.putExtra("放贷流程", detail.getProductName());
        intent.putExtra("productId", detail.getProductId());
        intent.putExtra("放款日期", y + "-" + m + "-" + d);
        intent.putExtra("预付佣金", yongjin);
        intent.putExtra("remark", detail.getRemark());
        intent.putExtra("ownerName", detail.getOwnerName());
        intent.putExtra("ownerId", detail.getOwnerId());
        intent.putExtra("returnType", detail.getReturnType());
        intent.putExtra("applyMoney", mMoneyR);
        intent.putExtra("applyPeriod", mPeriodR);
        // The last character of the month rate is dropped, so a five-character value sends its
        // first four. An empty or null rate adds no monthRate extra at all.
        String monthRate = detail.getMonthRate();
        if (!TextUtils.isEmpty(monthRate)) {
            intent.putExtra("monthRate", monthRate.substring(0, monthRate.length() - 1));
        }
        // hideReturn goes to the edit screen under the key type2; it is 0 until the first load.
        intent.putExtra("type2", hideReturn);
        startActivity(intent);
    }

    /**
     * Lights the tapped icon, turns the other three off, then opens the matching action. Positions
     * 0 to 3 map to remarks, call, message and more, and any other value does nothing.
     */
    private void updateIconState(int position) {
        switch (position) {
            case 0:
                mRemarkImg.setImageResource(R.drawable.remark_true_icon);
                mCallImg.setImageResource(R.drawable.call_false_icon);
                mMsgImg.setImageResource(R.drawable.message_false_icon);
                mMoreImg.setImageResource(R.drawable.more_false_icon);
                addSaleR();
                break;
            case 1:
                mRemarkImg.setImageResource(R.drawable.remark_false_icon);
                mCallImg.setImageResource(R.drawable.call_true_icon);
                mMsgImg.setImageResource(R.drawable.message_false_icon);
                mMoreImg.setImageResource(R.drawable.more_false_icon);
                // The number comes from the phone text view, so it is whatever setDatas last wrote
                // there, or the layout's text before a load.
                callDialog(mPhoneNum.getText().toString());
                break;
            case 2:
                mRemarkImg.setImageResource(R.drawable.remark_false_icon);
                mCallImg.setImageResource(R.drawable.call_false_icon);
                mMsgImg.setImageResource(R.drawable.message_true_icon);
                mMoreImg.setImageResource(R.drawable.more_false_icon);
                sendMsgDialog(mPhoneNum.getText().toString());
                break;
            case 3:
                mRemarkImg.setImageResource(R.drawable.remark_false_icon);
                mCallImg.setImageResource(R.drawable.call_false_icon);
                mMsgImg.setImageResource(R.drawable.message_false_icon);
                mMoreImg.setImageResource(R.drawable.more_true_icon);
                showMoreDialog();
                break;
            default:
                break;
        }
    }

    //添加销售记录
    private void addSaleR() {
        // Opens the sales-record screen for the current lenderId, which is null before the first
        // load.
        Intent memoIntent = new Intent(this, AddSaleRecordActivity.class);
        memoIntent.putExtra("lenderId", lenderId);
        startActivity(memoIntent);
    }

    //更多
    private void showMoreDialog() {
        // An earlier more dialog is cancelled first, so a new tap replaces the menu rather than
        // stacking another one.
        if (mMoreDialog != null) {
            mMoreDialog.cancel();
            mMoreDialog = null;
        }
        // The three hide flags from setDatas tell the dialog which choices to hide.
        mMoreDialog = DialogUtils.moreDialog(OrderDetailsActivity.this, "更换贷款产品", hideReplaceLeader, hideReturn, hideDelete, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intents;
                switch (v.getId()) {
                    case R.id.delete_bt:
                        if (mMoreDialog != null) {
                            mMoreDialog.cancel();
                            mMoreDialog = null;
                        }
                        //终止原因
                        Intent intent = new Intent(mContext, AddReasonActivity.class);
                        intent.putExtra("zf_remark", "终止原因");
                        intent.putExtra("lenderId", lenderId);
                        intent.putExtra("orderId", orderId);
                        // AddReasonActivity gets type 3 plus the current lender and order ids, and
                        // this screen is finished right after launching it.
                        intent.putExtra("type", 3);
                        startActivityForResult(intent, REQ_ZF_REASON);
                        finish();
                        break;
                    case R.id.replace_leader_bt:
                        //跳转到选中负责人界面
                        if (mMoreDialog != null) {
                            mMoreDialog.cancel();
                            mMoreDialog = null;
                        }
                        // The chosen member comes back in onActivityResult under REQ_LEADER and is
                        // sent to replaceOwner.
                        Intent leader = new Intent(mContext, MemberListActivity.class);
                        leader.putExtra("type", 2);
                        startActivityForResult(leader, REQ_LEADER);
                        break;
                    case R.id.return_bt:
                        // 退回到选择产品界面，选择产品后调用接口更新产品
                        if (mMoreDialog != null) {
                            mMoreDialog.cancel();
                            mMoreDialog = null;
                        }
                        // The current productId is passed as "id". The picked product comes back
                        // under REP_PRODUCT and goes to replaceProduct.
                        intents = new Intent(mContext, SelectProductActivity.class);
                        intents.putExtra("id", productId);
                        startActivityForResult(intents, REP_PRODUCT);
                        break;
                }
                // Runs after every choice, including ids not listed above, and also closes any
                // open SMS dialog.
                if (mSendMsg_Dialog != null) {
                    mSendMsg_Dialog.cancel();
                    mSendMsg_Dialog = null;
                }
            }
        });
        mMoreDialog.show();
    }

    //更换产品
    private void replaceProduct(String productId) {
        // The parameter is the newly picked product and shadows the productId field. The field is
        // refreshed only when the reload triggered by REPLACE_SUCCESS returns.
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        Call<BaseEntity<Object>> replaceProduct = KkdHttpClient.getService().replaceProduct(user.userId, user.token, productId, orderId);
        KkdHttpClient.getInstance().post(replaceProduct, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(REPLACE_SUCCESS);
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

    //更换负责人
    private void replaceOwner(String ownerId) {
        // Sends the member id returned from MemberListActivity for the current orderId, together
        // with the current user's id and token.
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        Call<BaseEntity<Object>> replaceOwnerOrder = KkdHttpClient.getService().replaceOwnerOrder(user.userId, user.token, ownerId, orderId);
        KkdHttpClient.getInstance().post(replaceOwnerOrder, new HttpCallBack() {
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

    /**
     * Shows a confirm dialog for the number. Confirming opens a messaging app through an smsto:
     * URI addressed to that number, then closes the dialog.
     */
    private void sendMsgDialog(final String phNum) {
        if (mSendMsg_Dialog != null) {
            mSendMsg_Dialog.cancel();
            mSendMsg_Dialog = null;
        }
        mSendMsg_Dialog = DialogUtils.sendMessageDialog(OrderDetailsActivity.this, phNum, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + phNum)));
                if (mSendMsg_Dialog != null) {
                    mSendMsg_Dialog.cancel();
                    mSendMsg_Dialog = null;
                }

            }
        });
        mSendMsg_Dialog.show();
    }

    //拨打电话
    private void callDialog(final String phoneNum) {
        if (mCallDialog != null) {
            mCallDialog.cancel();
            mCallDialog = null;
        }
        mCallDialog = DialogUtils.callPhoneDialog(OrderDetailsActivity.this, phoneNum, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only when the app holds the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                startActivity(intent);
                if (mCallDialog != null) {
                    mCallDialog.cancel();
                    mCallDialog = null;
                }

            }
        });
        mCallDialog.show();
    }


    /**
     * Both fragments are added in one transaction into their own frames, so later tab switches
     * only toggle frame visibility and the fragments keep their state. Only the info frame is made
     * visible here; the about frame keeps its layout visibility until a tab is chosen.
     */
    public void initFragmentView() {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.info_frame, mOrderInfoFrag);
        tran.replace(R.id.about_frame, mOderAFrag);
        tran.commit();
        mInfoFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Last tab chosen, 0 for info and 1 for about; it is only written and read inside
     * setFragmentView.
     */
    private int frg = 0;

    /**
     * Hides both frames, then shows one; any index other than 0 or 1 leaves both hidden.
     */
    public void setFragmentView(int dex) {
        frg = dex;
        mInfoFrame.setVisibility(View.GONE);
        mAboutFrame.setVisibility(View.GONE);
        switch (frg) {
            case 0:
                mInfoFrame.setVisibility(View.VISIBLE);
                break;
            case 1:
                mAboutFrame.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showToast(String str) {
        // Routes every toast through the app's customer toast helper, including the handler's
        // failure messages.
        AppUtil.makeToastForCustomer(OrderDetailsActivity.this, str);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume also refreshes the screen after the user returns from the
        // edit, record or reason screens.
        super.onResume();
        requestData();
    }

    /**
     * Shows the loading dialog, which SUCCESS or FAILED later dismisses. On success it stores the
     * response and copies productId, orderId and lenderId out of the detail before posting
     * SUCCESS, so those fields are set before setDatas runs.
     */
    private void requestData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        Call<BaseEntity<OrderDetailData>> orderDetail = KkdHttpClient.getService().orderDetail(user.userId, user.token, mOrderId);
        KkdHttpClient.getInstance().post(orderDetail, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                odd = (OrderDetailData) responseBody;
                detail = odd.getDetail();
                productId = detail.getProductId();
                orderId = detail.getOrderId();
                lenderId = detail.getLenderId();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data must be non-null when these codes match. For REQ_LEADER only result code 10001 is
        // accepted, and for REP_PRODUCT only SelectProductActivity.CODE_TOORDERDETAIL.
        if (requestCode == REQ_LEADER && resultCode == 10001) {
            String ownerId = data.getStringExtra("userId");
            replaceOwner(ownerId);
        } else if (requestCode == REP_PRODUCT && resultCode == SelectProductActivity.CODE_TOORDERDETAIL) {
            String proId = data.getStringExtra("id");
            replaceProduct(proId);
        }
    }
}
