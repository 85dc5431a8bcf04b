/*
 * Shows one customer record loaded from the server and lets the user act on it: add a record,
 * call, text, edit, follow in, void, change owner, return to a pool, or answer a void request. The
 * record is fetched with the "lenderId" extra in every onResume. Network callbacks post message
 * codes to mHandler, which does all view work: SUCCESS fills the header and both fragments through
 * setData, FOLLOW_IN reloads, and OW_SUCCESS, BACK_SUCCESS and KHYZF close the screen. setData
 * also stores ownerId, lenderIds, poolName, visibleType and rejectType from the loaded record, and
 * the action requests and dialogs read those values later.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.fragment.CustomerDetailAboutFragment;
import com.valravia.apk.fragment.CustomerDetailInfoFragment;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.CustomerInfo;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.DialogUtils;

import retrofit2.Call;

/**
 * Serves as the single click listener for every view wired in setListener, so onClick tells the
 * clicks apart by view id.
 */
public class CustomerDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Header views that setData fills from the loaded lender record; until the first SUCCESS they
     * show the layout's own text.
     */
    private TextView mCustomerName,mStateInfo,mPhoneNum,mLeaderTv,mBorrowMoney,mHistoryBorrowMoney,mLfuTime;
    private RelativeLayout mBackTitleImg,mEditRl;
    private RelativeLayout mInfoRl,mAboutRl;
    private TextView mInfoTv,mAboutTv,mAgreeApply,mRejectApply;
    private View mInfoLine,mAboutLine;
    private FrameLayout mInfoFrame,mAboutFrame;
    /**
     * Holds this activity, used for resource lookups and for building intents inside anonymous
     * listeners.
     */
    private Context mContext;
    /**
     * Both fragments are created in initView and attached together in initFragmentView; setData
     * pushes data into each one on every successful load.
     */
    CustomerDetailAboutFragment detailAboutFragment;
    CustomerDetailInfoFragment detailInfoFragment;
    /**
     * Values from 1 to 9 used as mHandler message codes (SUCCESS, FAILED, OW_SUCCESS,
     * BACK_SUCCESS, FOLLOW_IN, KHYZF) and as startActivityForResult request codes (REQ_ZF_REASON,
     * REQ_LEADER, REQ_BACK); each code must stay distinct within its own group.
     */
    private static final int FOLLOW_IN = 7;
    private static final int FAILED = 2;
    private static final int KHYZF = 9;
    private static final int SUCCESS = 1;
    private static final int OW_SUCCESS = 3;
    private static final int REQ_BACK = 8;
    private static final int BACK_SUCCESS = 4;
    private static final int REQ_ZF_REASON = 5;
    private static final int REQ_LEADER = 6;

    private User user;
    private Intent intent;
    private LinearLayout mRemarks,mCall,mSendMsg,mMore;
    private ImageView mRemarkImg,mCallImg,mMsgImg,mMoreImg;
    private String mRemark;
    private LinearLayout mApplyGroup;
    private RelativeLayout mBottom;
    private Dialog mCallDialog,mSendMsg_Dialog,mMoreDialog;
    /**
     * lenderId comes from the launching intent and is used only to load; lenderIds, ownerId,
     * ownerName and poolName come from the last loaded record and are sent with each action.
     */
    private String lenderId,lenderIds,ownerId,ownerName,mRemarkLeader,poolName;
    /**
     * Launch mode read from the "type" extra, defaulting to 0; the value 2 switches the bottom
     * area to the approve/reject buttons.
     */
    private int type;
    private CustomerInfo.LenderBean lender;
    private CustomerInfo customerInfo;
    /**
     * Index of the visible tab frame: 0 for info, 1 for about.
     */
    private int frg= 0;


    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so handleMessage runs on the UI thread and may touch views that the HTTP callbacks
     * only reach by posting messages.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Reads the lender field that the success callback assigned before it sent
                    // SUCCESS.
                    setData(lender);
                    dismissLoadingDialog();
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    // obj carries the desc string passed to onFailure, shown as a toast.
                    String info = (String) msg.obj;
                    showToast(info);
                    break;
                case OW_SUCCESS:
                    dismissLoadingDialog();
                    finish();
                    break;
                case BACK_SUCCESS:
                    dismissLoadingDialog();
                    finish();
                    break;
                case FOLLOW_IN:
                    dismissLoadingDialog();
                    // Reloads the record so the status label, visibleType and rejectType reflect
                    // the follow-in.
                    requstData();
                    break;
                // Sent from setData when type is 2 and the status is "已作废": toasts and closes the
                // screen.
                case KHYZF:
                    dismissLoadingDialog();
                    showToast("客户已作废");
                    finish();
                    break;
            }
        }
    };

    // Shows the customer data and colors the status label by its state
    private void setData(CustomerInfo.LenderBean lender) {
        // A null record leaves every view and flag as it was.
        if (lender != null){
            String loanerName = lender.getLenderName();
            // Falls back to the phone number when the name is null or empty.
            if (TextUtils.isEmpty(loanerName)){
                mCustomerName.setText(lender.getLenderPhone());
            }else{
                mCustomerName.setText(loanerName);
            }
            // Each known status sets the label text, a text color, a matching background tint and
            // the two flags; for example "待成交" gives visibleType 1 and rejectType 0, and "作废中"
            // gives 1 and 1. A status text that matches none of the branches leaves the label and
            // flags unchanged.
            if(lender.getStatusDesc() != null) {
                if (lender.getStatusDesc().equals("跟进中")){
                    mStateInfo.setText(lender.getStatusDesc());
                    mStateInfo.setTextColor(mContext.getResources().getColor(R.color.color_49A2FF));
                    // SRC_ATOP tints the label's background drawable with the same color as its
                    // text.
                    mStateInfo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_49A2FF), PorterDuff.Mode.SRC_ATOP);
                    visibleType = 0;
                    rejectType = 0;
                } else if (lender.getStatusDesc().equals("待成交")){
                    mStateInfo.setText(lender.getStatusDesc());
                    mStateInfo.setTextColor(mContext.getResources().getColor(R.color.color_fbaf33));
                    mStateInfo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_fbaf33), PorterDuff.Mode.SRC_ATOP);
                    visibleType = 1;
                    rejectType = 0;
                } else if (lender.getStatusDesc().equals("未处理")){
                    mStateInfo.setText(lender.getStatusDesc());
                    mStateInfo.setTextColor(mContext.getResources().getColor(R.color.color_ff607f));
                    mStateInfo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_ff607f), PorterDuff.Mode.SRC_ATOP);
                    visibleType = 0;
                    rejectType = 0;
                } else if (lender.getStatusDesc().equals("历史客户")){
                    mStateInfo.setText(lender.getStatusDesc());
                    mStateInfo.setTextColor(mContext.getResources().getColor(R.color.color_878dd1));
                    mStateInfo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_878dd1), PorterDuff.Mode.SRC_ATOP);
                    visibleType = 0;
                    rejectType = 0;
                } else if (lender.getStatusDesc().equals("作废中")){
                    mStateInfo.setText(lender.getStatusDesc());
                    mStateInfo.setTextColor(mContext.getResources().getColor(R.color.color_a0a0a0));
                    mStateInfo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_a0a0a0), PorterDuff.Mode.SRC_ATOP);
                    visibleType = 1;
                    rejectType = 1;
                } else if (lender.getStatusDesc().equals("待分配")){
                    mStateInfo.setText(lender.getStatusDesc());
                    mStateInfo.setTextColor(mContext.getResources().getColor(R.color.color_faaf32));
                    mStateInfo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_faaf32), PorterDuff.Mode.SRC_ATOP);
                    visibleType = 0;
                    rejectType = 0;
                } else if (lender.getStatusDesc().equals("已分配")){
                    mStateInfo.setText(lender.getStatusDesc());
                    mStateInfo.setTextColor(mContext.getResources().getColor(R.color.color_faaf32));
                    mStateInfo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_faaf32), PorterDuff.Mode.SRC_ATOP);
                    visibleType = 0;
                    rejectType = 0;
                } else if (lender.getStatusDesc().equals("已作废")){
                    mStateInfo.setText(lender.getStatusDesc());
                    mStateInfo.setTextColor(mContext.getResources().getColor(R.color.color_a0a0a0));
                    mStateInfo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_a0a0a0), PorterDuff.Mode.SRC_ATOP);
                    visibleType = 0;
                }
            } else {
                // A null status hides the label entirely.
                mStateInfo.setVisibility(View.GONE);
            }
            // Kept in fields because the follow-in, void, change-owner and return actions send
            // these ids.
            ownerId = lender.getOwnerId();
            ownerName = lender.getOwnerName();
            mPhoneNum.setText(lender.getLenderPhone());
            mLeaderTv.setText(lender.getOwnerName());
            mBorrowMoney.setText(lender.getExpectAmount());
            mHistoryBorrowMoney.setText(lender.getHistoryAmount());
            mLfuTime.setText(lender.getUpdateTime());
            detailInfoFragment.setData(lender);
            // The about fragment receives the addresses, orders and memos together with the ids
            // and name it needs for its own actions.
            detailAboutFragment.setData(lender.getAddresses(),lender.getOrders(),lender.getMemos(),lenderIds,loanerName,ownerId,ownerName);
            // Only for type 2: a voided customer triggers KHYZF and closes the screen; with
            // rejectType 0 the approve/reject group is swapped for the normal bottom bar; with
            // rejectType 1 ("作废中") the buttons set in initView stay.
            if(type == 2 && "已作废".equals(lender.getStatusDesc())){
                mHandler.sendEmptyMessage(KHYZF);
            } else if(type == 2 && rejectType == 0){
                mApplyGroup.setVisibility(View.GONE);
                mBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
        protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_customer_details);
            mContext = this;
            initView();
            setListener();

        }

    // Loads the customer details from the server
    private void requstData() {
        showLoadingDialog("加载中...");
        // The current user supplies the userId and token for the request.
        user = User.getCurUser();
        System.out.println("userId="+user.userId+"lenderId="+lenderId);
        // Queries by the intent's lenderId, not the lenderIds taken from an earlier response.
        Call<BaseEntity<CustomerInfo>> customer_info = KkdHttpClient.getService().customer_info(user.userId,user.token,lenderId);
        KkdHttpClient.getInstance().post(customer_info, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // The fields are written before SUCCESS is posted, so setData on the UI thread
                // reads this response's record.
                customerInfo = (CustomerInfo) responseBody;
                lender = customerInfo.getLender();
                // A response without a lender leaves lenderIds and poolName null, and later
                // actions send those nulls.
                lenderIds = lender != null ? lender.getLendeId() : null;
                poolName =  lender != null ? lender.getPoolName() : null;
                mHandler.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                // Any failure is forwarded to FAILED with the server description as obj.
                Message msg = new Message();
                msg.what = FAILED;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Every interactive view routes to onClick.
     */
    private void setListener() {
        mBackTitleImg.setOnClickListener(this);
        mInfoRl.setOnClickListener(this);
        mAboutRl.setOnClickListener(this);
        mRemarks.setOnClickListener(this);
        mCall.setOnClickListener(this);
        mSendMsg.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mEditRl.setOnClickListener(this);
        mRejectApply.setOnClickListener(this);
        mAgreeApply.setOnClickListener(this);
    }

    /**
     * Binds views, creates the fragments, attaches them, and then reads the intent extras that
     * decide which bottom area is shown.
     */
    private void initView() {
        mBackTitleImg = (RelativeLayout)findViewById(R.id.back_title_img);
        mEditRl = (RelativeLayout)findViewById(R.id.edit_rl);
        mCustomerName = (TextView) findViewById(R.id.customer_name);
        mStateInfo = (TextView) findViewById(R.id.state_info);
        mPhoneNum = (TextView) findViewById(R.id.phone_num);
        mLeaderTv = (TextView) findViewById(R.id.leader_tv);
        mBorrowMoney = (TextView) findViewById(R.id.borrow_money);
        mHistoryBorrowMoney = (TextView) findViewById(R.id.history_borrow_money);
        mLfuTime = (TextView) findViewById(R.id.lfu_time);
        mInfoRl = (RelativeLayout)findViewById(R.id.info_rl);
        mInfoTv = (TextView)findViewById(R.id.info_tv);
        mInfoLine = findViewById(R.id.info_line);
        mAboutRl = (RelativeLayout)findViewById(R.id.about_rl);
        mAboutTv = (TextView)findViewById(R.id.about_tv);
        mAboutLine =  findViewById(R.id.about_line);
        mInfoFrame = (FrameLayout) findViewById(R.id.info_frame);
        mAboutFrame = (FrameLayout) findViewById(R.id.about_frame);

        mBottom = (RelativeLayout) findViewById(R.id.bottom);
        mRemarks = (LinearLayout)findViewById(R.id.remarks);
        mRemarkImg = (ImageView) findViewById(R.id.remark_img);
        mCall = (LinearLayout)findViewById(R.id.call);
        mCallImg = (ImageView) findViewById(R.id.call_img);
        mSendMsg = (LinearLayout)findViewById(R.id.sendMsg);
        mMsgImg = (ImageView) findViewById(R.id.msg_img);
        mMore = (LinearLayout)findViewById(R.id.more);
        mMoreImg = (ImageView) findViewById(R.id.more_img);

        // The fragments must exist before initFragmentView adds them and before setData calls into
        // them.
        detailAboutFragment = new CustomerDetailAboutFragment();
        detailInfoFragment = new CustomerDetailInfoFragment();
        mApplyGroup = (LinearLayout)findViewById(R.id.apply_group);
        mRejectApply = (TextView)findViewById(R.id.reject_apply);
        mAgreeApply = (TextView)findViewById(R.id.agree_apply);

        // Must run after mInfoFrame is bound, because initFragmentView sets its visibility.
        initFragmentView();
        intent = getIntent();
        // lenderId is read only here and is used only by requstData.
        lenderId = intent.getStringExtra("lenderId");
        type = intent.getIntExtra("type",0);
        // type 2 shows the approve/reject buttons instead of the bottom bar
        if(type == 2) {
            mBottom.setVisibility(View.GONE);
            mApplyGroup.setVisibility(View.VISIBLE);
        } else {
            mBottom.setVisibility(View.VISIBLE);
            mApplyGroup.setVisibility(View.GONE);
        }
    }

    // Attaches the info and about fragments
    private void initFragmentView() {
        // Both fragments are placed in one transaction into separate containers, so tab switching
        // only toggles frame visibility and each fragment keeps its state.
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.info_frame,detailInfoFragment);
        tran.replace(R.id.about_frame,detailAboutFragment);
        tran.commit();
        // The info tab starts visible; the about frame keeps its layout visibility until a tab is
        // clicked.
        mInfoFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_title_img:
                finish();
                break;
            case R.id.edit_rl:
                putEditData();
                break;
            case R.id.info_rl:
                // A tab switch changes three things together: which frame is visible, the dark or
                // grey title color, and which underline is shown.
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
                // The four bottom-bar buttons map to positions 0 to 3 in updateIconState.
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
            case R.id.reject_apply:
                // Reject sends status 0 and agree sends status 1.
                stopCustomer(0);
                break;
            case R.id.agree_apply:
                stopCustomer(1);
                break;
        }
    }

    // Answers a void request: status 0 rejects, 1 agrees
    private void stopCustomer(int status) {
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        // The remark is reset to empty before each request, so the answer always carries an empty
        // remark.
        mRemarkLeader = "";
        // Relies on ownerId and lenderIds from a completed load; success posts OW_SUCCESS, which
        // closes the screen.
        Call<BaseEntity<Object>> agreeZFCustomer = KkdHttpClient.getService().agreeZFCustomer(user.userId,user.token,ownerId,lenderIds,mRemarkLeader,status);
        KkdHttpClient.getInstance().post(agreeZFCustomer, new HttpCallBack() {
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
     * Exactly one of the four icons gets its active drawable, then the matching action opens; a
     * position outside 0 to 3 changes nothing.
     */
    private void updateIconState(int position) {
        switch (position){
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
                // The number is taken from the displayed text, which setData filled from the
                // record's phone.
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
        }
    }

    // Opens the screen for adding a sales record
    private void addSaleR() {
        // Passes the server-side lenderIds, not the intent's lenderId.
        Intent memoIntent = new Intent(mContext, AddSaleRecordActivity.class);
        memoIntent.putExtra("lenderId",lenderIds);
        startActivity(memoIntent);
    }



    // Dialog with follow-in, void, change-owner and return actions
    private int visibleType = 0;
    /**
     * Both flags are written by setData: visibleType is handed to the more dialog, and rejectType
     * decides the type 2 bottom area.
     */
    private int rejectType = 0;
    /**
     * Any open more dialog is cancelled first so only one exists; each button also cancels it
     * before acting.
     */
    private void showMoreDialog() {
        if(mMoreDialog != null){
            mMoreDialog.cancel();
            mMoreDialog = null;
        }
        // The two labels and visibleType are passed to the dialog builder, and the click callback
        // is keyed on the button ids in the dialog's layout.
        mMoreDialog= DialogUtils.moreDialogC(this, "退回", "作废", visibleType, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.follow_in_bt:
                        if (mMoreDialog != null){
                            mMoreDialog.cancel();
                            mMoreDialog = null;
                        }
                        // Success posts FOLLOW_IN, which reloads this screen.
                        followIn();
                        break;
                    case R.id.delete_bt:
                        if (mMoreDialog != null){
                            mMoreDialog.cancel();
                            mMoreDialog = null;
                        }
                        // Void opens the reason screen with type 2 and the owner and customer ids,
                        // then closes this screen.
                        Intent intent = new Intent(mContext, AddReasonActivity.class);
                        intent.putExtra("zf_remark","作废原因");
                        intent.putExtra("lenderId",lenderIds);
                        intent.putExtra("ownerId",ownerId);
                        intent.putExtra("type",2);
                        startActivityForResult(intent,REQ_ZF_REASON);
                        finish();
                        break;
                    case R.id.replace_leader_bt:
                        if (mMoreDialog != null){
                            mMoreDialog.cancel();
                            mMoreDialog = null;
                        }
                        // Change owner opens the member list with type 3; the chosen member comes
                        // back through onActivityResult under REQ_LEADER.
                        Intent leader = new Intent(mContext, MemberListActivity.class);
                        leader.putExtra("type",3);
                        startActivityForResult(leader,REQ_LEADER);
                        break;
                    case R.id.return_bt:
                        if (mMoreDialog != null){
                            mMoreDialog.cancel();
                            mMoreDialog = null;
                        }
                        // Return opens the pool list with the customer and owner ids, then closes
                        // this screen.
                        Intent intentlp = new Intent(mContext, ListPoolListActivity.class);
                        intentlp.putExtra("lenderId",lenderIds);
                        intentlp.putExtra("ownerId",ownerId);
                        startActivity(intentlp);
                        finish();
                        break;
                    default:
                        break;
                }
                // After any dialog button, an open SMS dialog is also cancelled.
                if (mSendMsg_Dialog != null) {
                    mSendMsg_Dialog.cancel();
                    mSendMsg_Dialog = null;
                }
            }
        });
        mMoreDialog.show();
    }

    // Marks the customer as followed in
    private void followIn() {
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        // Sends the ids from the last load.
        Call<BaseEntity<Object>> followIn = KkdHttpClient.getService().followIn(user.userId,user.token,ownerId,lenderIds);
        KkdHttpClient.getInstance().post(followIn, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(FOLLOW_IN);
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

    // Hands the customer over to another owner
    private void replaceOwner(String ownerId) {
        // The ownerId parameter shadows the field and carries the new owner picked in the member
        // list; success posts OW_SUCCESS and the screen closes.
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        Call<BaseEntity<Object>> replaceOwner = KkdHttpClient.getService().replaceOwner(user.userId,user.token,ownerId,lenderIds);
        KkdHttpClient.getInstance().post(replaceOwner, new HttpCallBack() {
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

    // Confirms and opens the SMS app for the number
    private void sendMsgDialog(final String phNum) {
        // Cancels any earlier SMS dialog so repeated taps keep only one.
        if(mSendMsg_Dialog != null){
            mSendMsg_Dialog.cancel();
            mSendMsg_Dialog = null;
        }
        mSendMsg_Dialog = DialogUtils.sendMessageDialog(this, phNum, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // ACTION_VIEW with a "smsto:" URI opens a messaging app with the recipient filled
                // in.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + phNum)));
                if (mSendMsg_Dialog != null) {
                    mSendMsg_Dialog.cancel();
                    mSendMsg_Dialog = null;
                }
            }
        });
        mSendMsg_Dialog.show();
    }

    // Confirms and calls the number
    private void callDialog(final String phoneNum) {
        // Cancels any earlier call dialog so repeated taps keep only one.
        if(mCallDialog != null){
            mCallDialog.cancel();
            mCallDialog = null;
        }
        mCallDialog = DialogUtils.callPhoneDialog(this, phoneNum, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // ACTION_CALL dials directly without a dialer confirmation, which Android allows
                // only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL ,Uri.parse("tel:" + phoneNum));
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
     * Copies the loaded record's fields into a bundle for the edit screen; it reads lender
     * directly, so it depends on a completed load, and the name comes from the header, which may
     * hold the phone fallback.
     */
    private void putEditData() {
        Intent intent = new Intent(mContext,EditCusInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("lenderId",lenderIds);
        bundle.putString("loan_name",mCustomerName.getText().toString());
        bundle.putString("id_card",lender.getIdno());
        bundle.putString("phone_num",lender.getLenderPhone());
        bundle.putString("loaner_type",lender.getTypeDesc());
        bundle.putString("loaner_rank",lender.getLevel());
        bundle.putString("source",lender.getSource());
        bundle.putString("company",lender.getCompany());
        bundle.putString("department",lender.getDepartment());
        bundle.putString("email",lender.getEmail());
        bundle.putString("company_address",lender.getCompanyAddress());
        bundle.putString("web",lender.getCompanyWeb());
        bundle.putString("company_phone",lender.getCompanyPhone());
        bundle.putString("poolName", poolName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Hides both frames and then shows the selected one, so any index other than 0 or 1 leaves
     * both hidden.
     */
    public void setFragmentView(int dex) {
        frg = dex;
        mInfoFrame.setVisibility(View.GONE);
        mAboutFrame.setVisibility(View.GONE);
        switch (frg){
            case 0:
                mInfoFrame.setVisibility(View.VISIBLE);
                break;
            case 1:
                mAboutFrame.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requstData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_LEADER && resultCode == 10002) {
            String ownerId = data.getStringExtra("userId");
            replaceOwner(ownerId);
            System.out.println(ownerId+"idddddddddddddddddddddddddddddddd");
        }
    }
}
