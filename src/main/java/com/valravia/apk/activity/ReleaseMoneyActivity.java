/*
 * Shows one stage of a loan process, the release-money step, and lets the user act on it: open the
 * feedback editor, ask to move on to the next stage, or approve or reject the release. onResume
 * calls requestData. Its success callback copies values from the ProcessStageInfo response into
 * fields and posts SUCCESS to mHandler. The handler then clears the picture list and calls
 * setData, which fills the views and ends with reqStatus to pick which action controls are shown.
 * The other requests report back to mHandler through FAILED, PAFK_SUCCESS and QE_SUCCESS messages,
 * so the edit buttons only have loaded values to forward after a first successful load.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.StageDatasAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.ProcessStageInfo;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.SystemUtils;

import java.util.ArrayList;

import retrofit2.Call;

public class ReleaseMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler. FAILED carries the server's error text in msg.obj; SUCCESS
     * follows a detail load, PAFK_SUCCESS a stage-advance request and QE_SUCCESS an approve or
     * reject request.
     */
    private static final int FAILED = 2;
    private static final int SUCCESS = 1;
    private static final int PAFK_SUCCESS = 3;
    private static final int QE_SUCCESS = 4;
    private RelativeLayout mBackTitleRl;
    private TextView mStageTitle;
    private TextView mStateName;
    private TextView mStatusTv;
    private TextView mLoanerName;
    private TextView mLoanType;
    private TextView mStageAskTitle;
    private TextView mStageAskContent;
    private TextView mPromptContent;
    private TextView mStageFeedbackOrask;
    private TextView mOrderNum;
    private TextView mYufuMoney;
    private TextView mFangkuanTime;
    private TextView mFangkuanDayUnedt;
    private TextView mFangdaiAccountUnedt;
    private LinearLayout mFkWscLl;
    private TextView mFkPicUnput;
    private RelativeLayout mPicItem;
    private TextView mTvPic;
    private GridView mPicGrid;
    private TextView mBtConfirmFksx;
    private TextView mBtSubmitFkqr;
    private TextView mFkQrsqDfk;
    private TextView mBtEdtStageFeedback;
    private LinearLayout mBtTwoEdtStage;
    private TextView mBtTwoedtStageFeedback;
    private TextView mBtTwogotoNextStage;
    /**
     * Re-read from User.getCurUser() before every request, because its userId and token are sent
     * with each call.
     */
    private User user;
    private LinearLayout mShTwoLl;
    private TextView mApplyShNo;
    private TextView mApplyShOk;
    private View mXianshiLine;
    private TextView mYfyjUnit;
    private String yongjinAmount;
    private TextView mFkqxUnit;
    private TextView mFdUnit;
    private Context mContext;
    private StageDatasAdapter mSDA;
    /**
     * Progress percent derived from flowNo / totalFlowNo in requestData. For stage 3 of 4 it is
     * 75. In this class it is only printed.
     */
    private int mRate;
    /**
     * Picture URLs of the stage. The list is handed to mSDA in initView and passed on to
     * FinalPicActivity and ReleaseMoneyConfirmActivity. It is cleared before each setData so a
     * reload does not append the same URLs twice.
     */
    private ArrayList<String> mPicData = new ArrayList<String>();
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity.
     * Network results are turned into messages and handled here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // setData only appends, so the list must be emptied first; otherwise each
                    // reload would duplicate every picture.
                    mPicData.clear();
                    setData();

                    dismissLoadingDialog();
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    // Set to the desc string by each onFailure callback.
                    String str = (String) msg.obj;
                    showToast(str);
                    break;
                case PAFK_SUCCESS:
                    dismissLoadingDialog();
                    // Reloads the detail after the stage advanced. reqStatus runs at once with the
                    // previous status, because requestData is asynchronous; setData calls it again
                    // when the new data arrives.
                    requestData();
                    reqStatus();
                    showToast("提交申请放款成功");
                    break;
                case QE_SUCCESS:
                    dismissLoadingDialog();
                    // Only closes the dialog and toasts here; applyFangKuang's success callback
                    // starts the reload itself.
                    showToast("确认成功！");
                    break;


            }
        }
    };
    private ProcessStageInfo mPsi;
    /**
     * Both flags come from the last detail response and are compared against 1 in reqStatus.
     */
    private int isCanFangkuan;
    private int isOwner;

    /**
     * Chooses the visible action controls from status, isCanFangkuan and isOwner. Status 3 shows
     * the approve/reject row mShTwoLl when isCanFangkuan is 1, and otherwise the mFkQrsqDfk text.
     * Status 2 hides everything, including the separator line. Status 0 shows only the single edit
     * button. Status 1 shows the edit-and-next row for isOwner 1 and hides everything for isOwner
     * 0. Any other status, or status 1 with another isOwner value, leaves visibility unchanged.
     */
    private void reqStatus() {
        if (status == 3) {
            // The type 2 branch and the other-type branch set identical visibility.
            if (type == 2) {
                if (isCanFangkuan == 1) {
                    mFkQrsqDfk.setVisibility(View.GONE);
                    mBtTwoedtStageFeedback.setVisibility(View.GONE);
                    mBtEdtStageFeedback.setVisibility(View.GONE);
                    mBtTwoEdtStage.setVisibility(View.GONE);
                    mBtTwogotoNextStage.setVisibility(View.GONE);
                    mShTwoLl.setVisibility(View.VISIBLE);
                    mXianshiLine.setVisibility(View.VISIBLE);
                } else {
                    mFkQrsqDfk.setVisibility(View.VISIBLE);
                    mBtTwoedtStageFeedback.setVisibility(View.GONE);
                    mBtEdtStageFeedback.setVisibility(View.GONE);
                    mBtTwoEdtStage.setVisibility(View.GONE);
                    mBtTwogotoNextStage.setVisibility(View.GONE);
                    mShTwoLl.setVisibility(View.GONE);
                    mXianshiLine.setVisibility(View.VISIBLE);
                }

            } else {
                if (isCanFangkuan == 1) {
                    mFkQrsqDfk.setVisibility(View.GONE);
                    mBtTwoedtStageFeedback.setVisibility(View.GONE);
                    mBtEdtStageFeedback.setVisibility(View.GONE);
                    mBtTwoEdtStage.setVisibility(View.GONE);
                    mBtTwogotoNextStage.setVisibility(View.GONE);
                    mShTwoLl.setVisibility(View.VISIBLE);
                    mXianshiLine.setVisibility(View.VISIBLE);
                } else {
                    mFkQrsqDfk.setVisibility(View.VISIBLE);
                    mBtTwoedtStageFeedback.setVisibility(View.GONE);
                    mBtEdtStageFeedback.setVisibility(View.GONE);
                    mBtTwoEdtStage.setVisibility(View.GONE);
                    mBtTwogotoNextStage.setVisibility(View.GONE);
                    mShTwoLl.setVisibility(View.GONE);
                    mXianshiLine.setVisibility(View.VISIBLE);
                }
            }

        } else if (status == 2) {
            mFkQrsqDfk.setVisibility(View.GONE);
            mBtTwoedtStageFeedback.setVisibility(View.GONE);
            mBtEdtStageFeedback.setVisibility(View.GONE);
            mBtTwoEdtStage.setVisibility(View.GONE);
            mBtTwogotoNextStage.setVisibility(View.GONE);
            mShTwoLl.setVisibility(View.GONE);
            mXianshiLine.setVisibility(View.GONE);

        } else {
            // Status 0 shows only the single edit button.
            if (status == 0) {
                mFkQrsqDfk.setVisibility(View.GONE);
                mBtTwoedtStageFeedback.setVisibility(View.GONE);
                mBtEdtStageFeedback.setVisibility(View.VISIBLE);
                mBtTwoEdtStage.setVisibility(View.GONE);
                mBtTwogotoNextStage.setVisibility(View.GONE);
                mShTwoLl.setVisibility(View.GONE);
                mXianshiLine.setVisibility(View.VISIBLE);

            } else {
                if (status == 1) {
                    // Only the owner gets the edit and next-stage pair at status 1.
                    if (isOwner == 1) {
                        mFkQrsqDfk.setVisibility(View.GONE);
                        mBtTwoedtStageFeedback.setVisibility(View.VISIBLE);
                        mBtEdtStageFeedback.setVisibility(View.GONE);
                        mBtTwoEdtStage.setVisibility(View.VISIBLE);
                        mBtTwogotoNextStage.setVisibility(View.VISIBLE);
                        mShTwoLl.setVisibility(View.GONE);
                        mXianshiLine.setVisibility(View.VISIBLE);
                    } else if (isOwner == 0) {
                        mFkQrsqDfk.setVisibility(View.GONE);
                        mBtTwoedtStageFeedback.setVisibility(View.GONE);
                        mBtEdtStageFeedback.setVisibility(View.GONE);
                        mBtTwoEdtStage.setVisibility(View.GONE);
                        mBtTwogotoNextStage.setVisibility(View.GONE);
                        mShTwoLl.setVisibility(View.GONE);
                        mXianshiLine.setVisibility(View.GONE);

                    }

                }
            }
        }
    }

    private String periodDesc;
    private String moneyDesc;
    private String flowID;
    private String fangkuanTime;
    private String flowName;
    private String productTypeDesc;
    private String lenderName;
    private String flowDesc;
    private String mPperiod;
    private int type;
    /**
     * Starts as the "status" intent extra and is replaced by detail.getStatus() in setData, so
     * reqStatus normally uses the server value.
     */
    private int status;
    /**
     * Set when a click happens offline. The next online click then only reloads data and does not
     * perform that click's action.
     */
    private Boolean isConnect = false;
    private Intent intent;
    private String ownerName;
    private ProcessStageInfo.DetailBean detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only views and listeners are set up here. Data loads in onResume, which follows onCreate
        // and also runs each time the screen returns to the front.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_money);
        mContext = this;

        initView();
        setListener();
    }

    private void setListener() {
        // Every listed view routes to onClick, which dispatches on the view id.
        mBackTitleRl.setOnClickListener(this);
        mBtConfirmFksx.setOnClickListener(this);
        mBtEdtStageFeedback.setOnClickListener(this);
        mBtTwoedtStageFeedback.setOnClickListener(this);
        mBtTwogotoNextStage.setOnClickListener(this);
        mApplyShNo.setOnClickListener(this);
        mApplyShOk.setOnClickListener(this);

    }

    /**
     * Number of picture URLs after the last load, passed to onPicsChanged.
     */
    private int mSize;

    private void initView() {
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mStageTitle = (TextView) findViewById(R.id.stage_title);
        mStateName = (TextView) findViewById(R.id.state_name);
        mStatusTv = (TextView) findViewById(R.id.status_tv);
        mLoanerName = (TextView) findViewById(R.id.loaner_name);
        mLoanType = (TextView) findViewById(R.id.loan_type);
        mStageAskTitle = (TextView) findViewById(R.id.stage_ask_title);
        mStageAskContent = (TextView) findViewById(R.id.stage_ask_content);
        mPromptContent = (TextView) findViewById(R.id.prompt_content);
        mStageFeedbackOrask = (TextView) findViewById(R.id.stage_feedback_orask);
        mOrderNum = (TextView) findViewById(R.id.order_num);
        mYufuMoney = (TextView) findViewById(R.id.yufu_money);
        mFangkuanTime = (TextView) findViewById(R.id.fangkuan_time);
        mFangkuanDayUnedt = (TextView) findViewById(R.id.fangkuan_day_unedt);
        mFangdaiAccountUnedt = (TextView) findViewById(R.id.fangdai_account_unedt);
        mFkWscLl = (LinearLayout) findViewById(R.id.fk_wsc_ll);
        mFkPicUnput = (TextView) findViewById(R.id.fk_pic_unput);
        mPicItem = (RelativeLayout) findViewById(R.id.pic_item);
        mTvPic = (TextView) findViewById(R.id.tv_pic);
        mPicGrid = (GridView) findViewById(R.id.pic_grid);
        mBtConfirmFksx = (TextView) findViewById(R.id.bt_confirm_fksx);
        mBtSubmitFkqr = (TextView) findViewById(R.id.bt_submit_fkqr);
        mFkQrsqDfk = (TextView) findViewById(R.id.fk_qrsq_dfk);
        mBtEdtStageFeedback = (TextView) findViewById(R.id.bt_edt_stage_feedback);
        mBtTwoEdtStage = (LinearLayout) findViewById(R.id.bt_two_edt_stage);
        mBtTwoedtStageFeedback = (TextView) findViewById(R.id.bt_twoedt_stage_feedback);
        mBtTwogotoNextStage = (TextView) findViewById(R.id.bt_twogoto_next_stage);
        mShTwoLl = (LinearLayout) findViewById(R.id.sh_two_ll);
        mApplyShNo = (TextView) findViewById(R.id.apply_sh_no);
        mApplyShOk = (TextView) findViewById(R.id.apply_sh_ok);
        mXianshiLine = findViewById(R.id.xianshi_line);
        mYfyjUnit = (TextView) findViewById(R.id.yfyj_unit);
        mFkqxUnit = (TextView) findViewById(R.id.fkqx_unit);
        mFdUnit = (TextView) findViewById(R.id.fd_unit);


        mPicGrid = (GridView) findViewById(R.id.pic_grid);
        int w = SystemUtils.getScreenWidth(this);
        // Two columns share the screen width minus dip2px(this, 40). With a 1080 px screen and 120
        // px from dip2px, each column is (1080 - 120) / 2 = 480 px.
        mPicGrid.setColumnWidth((w - SystemUtils.dip2px(this, 40)) / 2);
        mSDA = new StageDatasAdapter(mContext, mPicData);
        mPicGrid.setAdapter(mSDA);
        // Tapping a picture opens FinalPicActivity with the tapped position and the whole URL
        // list.
        mSDA.setPicInfoItemClick(new StageDatasAdapter.PicInfoItemClick() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(mContext, FinalPicActivity.class);
                intent.putExtra("pos", position);
                intent.putExtra("pics", mPicData);
                startActivity(intent);
            }
        });
        intent = getIntent();


        // Every request in this class sends this flow id. If the extras are missing, status
        // defaults to 123 and type to 111; 123 matches no reqStatus branch.
        flowID = intent.getStringExtra("flowId");
        status = intent.getIntExtra("status", 123);
        type = intent.getIntExtra("type", 111);
        if (type == 2) {
        }

    }

    @Override
    public void onClick(View view) {
        // With no network the click is dropped and only remembered through isConnect.
        if (!SystemUtils.isConnect(this)) {
            showToast("没有网络");
            isConnect = true;
        } else {
            // The first click after the network returns is spent on reloading.
            if (isConnect) {
                requestData();
                isConnect = false;
            } else {
                switch (view.getId()) {
                    case R.id.back_title_rl:
                        finish();
                        break;
                    case R.id.bt_edt_stage_feedback:

                        // Forwards the loaded stage values to the editor. detail is read directly,
                        // so it is filled only after requestData's success callback has run.
                        // finish() removes this screen, so leaving the editor does not come back
                        // here.
                        Intent intent = new Intent(mContext, ReleaseMoneyConfirmActivity.class);

                        intent.putExtra("period", periodDesc);

                        intent.putExtra("moneyDesc", moneyDesc);

                        intent.putExtra("titleName", flowName);
                        intent.putExtra("flowId", flowID);

                        intent.putExtra("yongjin", yongjinAmount);
                        intent.putExtra("fkTime", fangkuanTime);

                        intent.putExtra("PaidPeriod", mPperiod);
                        intent.putExtra("fkAmount", detail.getFangkuanAmount());

                        intent.putStringArrayListExtra("mPicData", mPicData);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.bt_twoedt_stage_feedback:
                        // Same extras as the single edit button above; this is the owner's button
                        // at status 1.
                        Intent intents = new Intent(mContext, ReleaseMoneyConfirmActivity.class);
                        intents.putExtra("period", periodDesc);
                        intents.putExtra("moneyDesc", moneyDesc);
                        intents.putExtra("titleName", flowName);
                        intents.putExtra("flowId", flowID);
                        intents.putExtra("yongjin", yongjinAmount);
                        intents.putExtra("fkTime", fangkuanTime);


                        intents.putExtra("PaidPeriod", mPperiod);
                        intents.putExtra("fkAmount", detail.getFangkuanAmount());

                        intents.putStringArrayListExtra("mPicData", mPicData);
                        startActivity(intents);
                        finish();
                        break;
                    case R.id.bt_twogoto_next_stage:

                        // Asks the server to move the flow to its next stage; success posts
                        // PAFK_SUCCESS, which reloads.
                        requestProcessApplyFk();
                        break;
                    case R.id.apply_sh_no:
                        // applyType 0 is sent for apply_sh_no and 1 for apply_sh_ok.
                        applyFangKuang(0);
                        break;
                    case R.id.apply_sh_ok:
                        applyFangKuang(1);
                        break;

                }
            }
        }
    }

    /**
     * Sends the approve or reject decision for flowID. On success it posts QE_SUCCESS and then
     * calls requestData to refresh the screen. On failure it posts FAILED with the server's text.
     */
    private void applyFangKuang(int applyType) {
        showLoadingDialog("处理中...");
        user = User.getCurUser();
        // User.getCurUser() is dereferenced with no check, so a current user must exist.
        Call<BaseEntity<Object>> fangkuan = KkdHttpClient.getService().fangkuan(user.userId, user.token, flowID, applyType);
        KkdHttpClient.getInstance().post(fangkuan, new HttpCallBack() {

            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(QE_SUCCESS);

                requestData();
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
     * Requests the move to the next stage for flowID. On success it only posts PAFK_SUCCESS; that
     * handler case reloads the data and reapplies visibility.
     */
    private void requestProcessApplyFk() {
        showLoadingDialog("提交中");
        user = User.getCurUser();
        Call<BaseEntity<Object>> processApplyFk = KkdHttpClient.getService().processApplyFk(user.userId, user.token, flowID);
        KkdHttpClient.getInstance().post(processApplyFk, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {

                mHandler.sendEmptyMessage(PAFK_SUCCESS);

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
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, for example after returning from FinalPicActivity, so the
        // screen reflects the server state.
        requestData();

    }

    /**
     * Fetches the stage detail for flowID and copies its values into fields. The SUCCESS message
     * then makes mHandler rebuild the pictures and views through setData. The loading dialog
     * opened here is closed by either the SUCCESS or the FAILED handler case.
     */
    private void requestData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        Call<BaseEntity<ProcessStageInfo>> processListDetail = KkdHttpClient.getService().processListDetail(user.userId, user.token, flowID);
        KkdHttpClient.getInstance().post(processListDetail, new HttpCallBack() {
            private int flowNo;
            private int totalFlowNo;
            private double mPrate;

            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mPsi = (ProcessStageInfo) responseBody;
                isOwner = mPsi.getIsOwner();
                isCanFangkuan = mPsi.getIsCanFangkuan();

                moneyDesc = mPsi.getDetail().getMoneyDesc();
                periodDesc = mPsi.getDetail().getPeriodDesc();
                detail = mPsi.getDetail();
                fangkuanTime = detail.getExpectTime();
                yongjinAmount = detail.getYongjinAmount();
                flowName = mPsi.getDetail().getFlowName();
                flowNo = detail.getFlowNo();
                totalFlowNo = detail.getTotalFlowNo();
                // The casts avoid integer division: 3 / 4 in int arithmetic would be 0, while this
                // gives 0.75 and mRate 75. With totalFlowNo 0 the double result is NaN (cast to 0)
                // or Infinity (cast to Integer.MAX_VALUE).
                mPrate = ((double) flowNo / (double) totalFlowNo);

                mRate = (int) (mPrate * 100);
                System.out.println(mPrate + "prate" + mRate + "rate");
                ownerName = detail.getOwnerName();


                lenderName = mPsi.getDetail().getLenderName();
                System.out.println(lenderName + "借款人！！！！！！！！！！！！！！");
                productTypeDesc = detail.getProductTypeDesc();
                flowDesc = detail.getFlowDesc();

                if (!TextUtils.isEmpty(detail.getPeriodDesc())) {
                    if (!TextUtils.isEmpty(detail.getPaidPeriod())) {
                        // Keeps the part of paidPeriod before the first occurrence of periodDesc:
                        // "30d" with "d" gives "30". If periodDesc does not occur, indexOf returns
                        // -1 and substring throws StringIndexOutOfBoundsException. When periodDesc
                        // is empty, mPperiod keeps its previous value.
                        mPperiod = detail.getPaidPeriod().substring(0, detail.getPaidPeriod().indexOf(detail.getPeriodDesc()));
                    } else {
                        mPperiod = "";
                    }
                }
                // All view changes wait for the handler, after the fields above are set.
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

    private void onPicsChanged(int mSize) {
        // Rows are the ceiling of mSize / 2: 5 pictures give 2 + 1 = 3 rows.
        int lines = mSize / 2 + (mSize % 2);
        // The cast needs the grid's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPicGrid.getLayoutParams();

        // Sets the height to show every row at 123 dp each, so 3 rows get dip2px(123) * 3.
        params.height = SystemUtils.dip2px(mContext, 123) * lines;
        mPicGrid.setLayoutParams(params);
        mSDA.notifyDataSetChanged();
    }

    private String mYmd = "";

    /**
     * Runs only from the SUCCESS case, after requestData has set detail and the copied fields. It
     * also replaces status with the server value.
     */
    private void setData() {
        status = detail.getStatus();
        mStageTitle.setText(flowName);
        mStateName.setText(flowName);
        mLoanerName.setText(lenderName);
        mLoanType.setText(productTypeDesc);
        mStageAskContent.setText(flowDesc);
        mStatusTv.setText(detail.getStatusDesc());
        // With no pictures the picture block is hidden and the not-uploaded notice is shown;
        // otherwise the reverse.
        if (detail.getPics().size() == 0) {
            mPicItem.setVisibility(View.GONE);
            mBtEdtStageFeedback.setVisibility(View.VISIBLE);
            mFkWscLl.setVisibility(View.VISIBLE);

        } else {
            mPicItem.setVisibility(View.VISIBLE);
            mBtEdtStageFeedback.setVisibility(View.GONE);
            mFkWscLl.setVisibility(View.GONE);

        }


        // Compares statusDesc with literal texts. Any other text leaves mBtTwoEdtStage as the
        // earlier steps set it.
        if (detail.getStatusDesc().equals("进行中")) {

            if (detail.getPics().size() > 0) {
                mBtTwoEdtStage.setVisibility(View.VISIBLE);
            } else {
                mBtTwoEdtStage.setVisibility(View.GONE);
                mBtEdtStageFeedback.setVisibility(View.VISIBLE);
            }

        } else if (detail.getStatusDesc().equals("已完成")) {

            mBtTwoEdtStage.setVisibility(View.GONE);

        }


        // With no pictures onPicsChanged is skipped, so the grid keeps its earlier height and the
        // adapter is not notified.
        if (detail.getPics().size() > 0) {
            for (int i = 0; i < detail.getPics().size(); i++) {
                mPicData.add(detail.getPics().get(i).getPicUrl());
            }


            mSize = mPicData.size();
            onPicsChanged(mSize);
        }
        // The units are wrapped in parentheses, for example "(d)" for periodDesc "d".
        mFkqxUnit.setText("(" + periodDesc + ")");
        mFdUnit.setText("(" + moneyDesc + ")");

        mOrderNum.setText(detail.getSerialId());
        mYufuMoney.setText(detail.getYongjinAmount());

        mYmd = detail.getExpectTime();
        mFangkuanTime.setText(mYmd);
        if (!TextUtils.isEmpty(detail.getPaidPeriod())) {

            // Drops the last character of paidPeriod, so "30d" becomes "30" and a one-character
            // value becomes "".
            mFangkuanDayUnedt.setText(detail.getPaidPeriod().substring(0, detail.getPaidPeriod().length() - 1));
        }
        // Null, empty or unparsable text counts as 0. Decimal text such as "1000.00" is accepted.
        // An amount of 0 is shown as blank instead of "0".
        double mFKAmount = 0;
        if (!TextUtils.isEmpty(detail.getFangkuanAmount())) {
            try {
                mFKAmount = Double.parseDouble(detail.getFangkuanAmount());
            } catch (NumberFormatException e) {
                mFKAmount = 0;
            }
        }
        if (mFKAmount == 0) {

            mFangdaiAccountUnedt.setText("");
        } else {
            // Shows the server text, not the parsed number, so "1000.00" is displayed unchanged.
            mFangdaiAccountUnedt.setText(detail.getFangkuanAmount());
        }

        if (!TextUtils.isEmpty(detail.getFlowId()) && !TextUtils.isEmpty(detail.getYongjinAmount()) && !TextUtils.isEmpty(detail.getFangkuanTime())
                && !TextUtils.isEmpty(detail.getPaidPeriod()) && !TextUtils.isEmpty(detail.getFangkuanAmount())) {
        }
        // Called last so its choices for the edit buttons replace those made from the picture
        // count and status text above.
        reqStatus();
    }

}
