/*
 * Shows one stage of an order's process and lets the user edit its feedback or move to the next
 * stage. It displays the stage name, borrower, product type, description, remark, completion
 * percentage and photos. The stage id comes in as the "flowId" extra, and onResume calls
 * requestData, whose callback fills fields and posts SUCCESS so the handler clears mPicData and
 * calls setData. The next-stage button calls requestNextData, whose callback replaces flowID with
 * the new stage's id and posts NEXT_SUCCESS. judgeStage then opens either the release screen or a
 * fresh copy of this activity and finishes this one, while failures from either request post
 * FAILED and the server message is shown as a toast.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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

public class ProcessStageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBackTitleRl;
    private TextView mStageTitle;
    private TextView mStateName;
    private TextView mEfficRate;
    private TextView mLoanerName;
    private TextView mLoanType;
    private TextView mStageAskTitle;
    private TextView mStageAskContent;
    private TextView mPromptContent;
    private TextView mStageFeedbackOrask;
    private LinearLayout mSurfaceDataLl;
    private TextView mSurfaceDataWsc;
    private LinearLayout mSurfacePicLl;
    private TextView mSurfacePicWsc;
    private TextView mOrderNum;
    private TextView mYufuMoney;
    private LinearLayout mFkAccountEdtLl;
    private TextView mFangkuanTime;
    private LinearLayout mFkTimeEdtLl;
    private TextView mFangkuanDayUnedt;
    private LinearLayout mFkTimeUnedtLl;
    private EditText mFangkuanDayEdt;
    private LinearLayout mFkAccountUnedtLl;
    private TextView mFangdaiAccountUnedt;
    private EditText mFangdaiAccountEdt;
    private TextView mBtConfirmFksx;
    private TextView mBtSubmitFkqr;
    private TextView mBtGotoNextStage;
    private LinearLayout mStageRequire;
    private TextView mBtEdtStageFeedback;
    private LinearLayout mBtTwoEdtStage;
    private TextView mBtTwoedtStageFeedback;
    private View mXianshiLine;
    private TextView mBtTwogotoNextStage;
    private GridView mPicGrid;
    private LinearLayout mRemarkLl;
    private EditText mRemarkEdt;
    private RelativeLayout mPicItem;
    private RelativeLayout mLookSurfacePic;
    private RelativeLayout mLookSurfaceData;
    private RelativeLayout mLookFkData;
    /**
     * Photo URLs shared with mSDA and also passed to the full-screen viewer and the edit screen.
     * It is cleared before every setData refill, so repeated loads do not duplicate photos.
     */
    private ArrayList<String> mPicData = new ArrayList<>();
    private Intent intent;
    /**
     * Id of the stage shown; requestNextData overwrites it with the following stage's id before
     * judgeStage passes it on.
     */
    private String flowID;
    private Context mContext;
    private static final int SUCCESS = 1;
    private TextView mTvPic;
    private TextView mTvPics;
    private String mRemark_des;
    private int mSize;
    private double mPrate;
    private int mRate;
    private String productTypeDesc;
    private String lenderName;
    private StageDatasAdapter mSDA;
    private String flowName;
    private User user;
    private ProcessStageInfo mPsi;
    private ProcessStageInfo.DetailBean detail;
    private String ownerName;
    private String flowDesc;
    private int totalFlowNo;
    private int flowNo;
    private static final int FAILED = 2;
    private static final int NEXT_SUCCESS = 3;

    /**
     * SUCCESS redraws from fields filled by requestData, NEXT_SUCCESS navigates using fields
     * filled by requestNextData, and FAILED carries the error text in msg.obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    mPicData.clear();
                    setData();
                    dismissLoadingDialog();
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
                case NEXT_SUCCESS:
                    judgeStage();
                    dismissLoadingDialog();
                    break;
            }
        }
    };
    /**
     * Set to true after a click made while offline; the next click once online reloads the stage
     * instead of performing its action.
     */
    private Boolean isConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_stage);
        mContext = this;
        initView();
        setListener();
    }

    private void setListener() {
        mBackTitleRl.setOnClickListener(this);
        mBtEdtStageFeedback.setOnClickListener(this);
        mBtTwoedtStageFeedback.setOnClickListener(this);
        mBtTwogotoNextStage.setOnClickListener(this);


    }

    private void initView() {
        mTvPics = (TextView) findViewById(R.id.tv_pics);
        mTvPic = (TextView) findViewById(R.id.tv_pic);
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mStageTitle = (TextView) findViewById(R.id.stage_title);
        mStateName = (TextView) findViewById(R.id.state_name);
        mEfficRate = (TextView) findViewById(R.id.effic_rate);
        mLoanerName = (TextView) findViewById(R.id.loaner_name);
        mLoanType = (TextView) findViewById(R.id.loan_type);
        mStageAskTitle = (TextView) findViewById(R.id.stage_ask_title);
        mStageAskContent = (TextView) findViewById(R.id.stage_ask_content);
        mPromptContent = (TextView) findViewById(R.id.prompt_content);
        mStageFeedbackOrask = (TextView) findViewById(R.id.stage_feedback_orask);
        mSurfaceDataLl = (LinearLayout) findViewById(R.id.surface_data_ll);
        mSurfaceDataWsc = (TextView) findViewById(R.id.surface_data_wsc);
        mSurfacePicLl = (LinearLayout) findViewById(R.id.surface_pic_ll);
        mSurfacePicWsc = (TextView) findViewById(R.id.surface_pic_wsc);
        mOrderNum = (TextView) findViewById(R.id.order_num);
        mYufuMoney = (TextView) findViewById(R.id.yufu_money);

        mFangkuanTime = (TextView) findViewById(R.id.fangkuan_time);
        mFangkuanDayUnedt = (TextView) findViewById(R.id.fangkuan_day_unedt);

        mFangdaiAccountUnedt = (TextView) findViewById(R.id.fangdai_account_unedt);

        mBtConfirmFksx = (TextView) findViewById(R.id.bt_confirm_fksx);
        mBtSubmitFkqr = (TextView) findViewById(R.id.bt_submit_fkqr);
        mBtGotoNextStage = (TextView) findViewById(R.id.bt_goto_next_stage);
        mBtEdtStageFeedback = (TextView) findViewById(R.id.bt_edt_stage_feedback);
        mBtTwoEdtStage = (LinearLayout) findViewById(R.id.bt_two_edt_stage);
        mBtTwoedtStageFeedback = (TextView) findViewById(R.id.bt_twoedt_stage_feedback);
        mXianshiLine = findViewById(R.id.xianshi_line);
        mBtTwogotoNextStage = (TextView) findViewById(R.id.bt_twogoto_next_stage);
        mPicItem = (RelativeLayout) findViewById(R.id.pic_item);
        mRemarkLl = (LinearLayout) findViewById(R.id.remark_ll);
        mRemarkEdt = (EditText) findViewById(R.id.remark_edt);
        mPicGrid = (GridView) findViewById(R.id.pic_grid);
        int width = SystemUtils.getScreenWidth(this);
        // Two columns share the screen width less 40dp, e.g. a 1080px screen at density 3 gives
        // (1080 - 120) / 2 = 480px each.
        mPicGrid.setColumnWidth((width - SystemUtils.dip2px(this, 40)) / 2);
        mSDA = new StageDatasAdapter(mContext, mPicData);
        mPicGrid.setAdapter(mSDA);
        mSDA.setPicInfoItemClick(new StageDatasAdapter.PicInfoItemClick() {
            @Override
            public void itemClick(int pos) {
                Intent intent = new Intent(mContext, FinalPicActivity.class);
                intent.putExtra("pos", pos);
                intent.putExtra("pics", mPicData);
                startActivity(intent);
            }
        });
        intent = getIntent();
        flowID = intent.getStringExtra("flowId");

    }

    //按每行两张图片调整网格高度
    private void onPicsChanged(int pics) {
        // Rounds up for an odd count: 5 photos give 2 + 1 = 3 rows, so the grid is set to 3 ×
        // 123dp tall.
        int row = pics / 2 + pics % 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPicGrid.getLayoutParams();
        layoutParams.height = SystemUtils.dip2px(mContext, 123) * row;
        mPicGrid.setLayoutParams(layoutParams);
        // The adapter reads mPicData directly, so refreshing it here shows the photos added in
        // setData.
        mSDA.notifyDataSetChanged();
    }

    /**
     * Fills the views from fields set by requestData; it runs on the handler right after mPicData
     * was cleared.
     */
    private void setData() {
        mStageTitle.setText(flowName);
        mTvPics.setText(flowName + "照片");
        mTvPic.setText(flowName + "照片");
        mStateName.setText(flowName);
        mLoanerName.setText(lenderName);
        System.out.println(lenderName + "借款人姓名");
        mLoanType.setText(productTypeDesc);
        mStageAskContent.setText(flowDesc);
        mPromptContent.setText(flowDesc);
        // mRate is the truncated percentage from the request callback, shown as plain digits.
        mEfficRate.setText(mRate + "");
        mRemarkEdt.setText(detail.getRemark());

        // With no photos the placeholder row is shown and the photo block is hidden; the remark
        // row is visible either way.
        if (detail.getPics().size() == 0) {
            mSurfacePicLl.setVisibility(View.VISIBLE);
            mRemarkLl.setVisibility(View.VISIBLE);
            mPicItem.setVisibility(View.GONE);
        } else {
            mSurfacePicLl.setVisibility(View.GONE);
            mRemarkLl.setVisibility(View.VISIBLE);
            mPicItem.setVisibility(View.VISIBLE);
        }
        // Only the status texts "in progress" and "completed" change the buttons; any other status
        // leaves their visibility as it was. In progress with photos shows the two-button bar
        // (edit and next stage), and without photos it shows only the single edit button.
        if (detail.getStatusDesc().equals("进行中")) {
            if (detail.getPics().size() > 0) {
                mBtTwoEdtStage.setVisibility(View.VISIBLE);
            } else {
                mBtTwoEdtStage.setVisibility(View.GONE);
                mBtEdtStageFeedback.setVisibility(View.VISIBLE);
            }

        } else if (detail.getStatusDesc().equals("已完成")) {
            mBtGotoNextStage.setVisibility(View.GONE);
            mXianshiLine.setVisibility(View.GONE);
            mBtTwoEdtStage.setVisibility(View.GONE);
        }

        //判断是否有图片，有图片显示出来
        if (detail.getPics().size() > 0) {
            for (int i = 0; i < detail.getPics().size(); i++) {
                mPicData.add(detail.getPics().get(i).getPicUrl());
            }
            mSize = mPicData.size();
            onPicsChanged(mSize);
        }
    }

    @Override
    public void onClick(View v) {
        // While offline, every click, including back, only shows a toast and sets the flag.
        if (!SystemUtils.isConnect(this)) {
            showToast("没有网络");
            isConnect = true;
        } else {
            // The first click after connectivity returns only reloads the data; the user must
            // click again for the intended action.
            if (isConnect) {
                requestData();
                isConnect = false;
            } else {
                switch (v.getId()) {
                    case R.id.back_title_rl:
                        finish();
                        break;
                    case R.id.bt_edt_stage_feedback:
                        // With no photos the editor gets only the title and stage id. This screen
                        // finishes after launching it, so it is not left beneath the editor.
                        Intent intent = new Intent(mContext, EditStageFBActivity.class);
                        intent.putExtra("titleName", flowName);
                        intent.putExtra("flowId", flowID);
                        startActivity(intent);
                        finish();
                        break;


                    case R.id.bt_twoedt_stage_feedback:
                        Intent intents = new Intent(mContext, EditStageFBActivity.class);
                        // With photos, the existing photo URLs and remark are passed along so the
                        // editor starts from the current content.
                        intents.putStringArrayListExtra("mPicData", mPicData);
                        intents.putExtra("remark", mRemark_des);
                        intents.putExtra("titleName", flowName);
                        intents.putExtra("flowId", flowID);
                        startActivity(intents);
                        finish();
                        break;

                    case R.id.bt_twogoto_next_stage:
                        requestNextData();
                        break;
                }
            }
        }
    }

    private void requestNextData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        // Asks the server to advance from flowID; the response describes the new stage.
        Call<BaseEntity<ProcessStageInfo>> nextStage = KkdHttpClient.getService().nextStage(user.userId, user.token, flowID);
        KkdHttpClient.getInstance().post(nextStage, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mPsi = (ProcessStageInfo) responseBody;
                detail = mPsi.getDetail();
                flowName = mPsi.getDetail().getFlowName();
                flowNo = detail.getFlowNo();
                totalFlowNo = detail.getTotalFlowNo();
                // Same percentage rule as requestData: stage 2 of 3 gives 0.666… and (int) 66.6… =
                // 66. A total of 0 yields infinity or NaN, which the int cast turns into
                // Integer.MAX_VALUE or 0.
                mPrate = flowNo * 1.0 / totalFlowNo;
                mRate = (int) (mPrate * 100);
                System.out.println(mPrate + "prate" + mRate + "rate");
                ownerName = detail.getOwnerName();
                productTypeDesc = detail.getProductTypeDesc();
                flowDesc = detail.getFlowDesc();
                // Replacing flowID here lets judgeStage open the new stage rather than the old
                // one.
                flowID = detail.getFlowId();

                mHandler.sendEmptyMessage(NEXT_SUCCESS);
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
        // Runs on every return to the screen, so changes made elsewhere show when it appears
        // again.
        requestData();
    }

    private void requestData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        // Loads details for the current flowID. Unlike requestNextData, it also records the lender
        // name and the remark that setData and the edit button use.
        Call<BaseEntity<ProcessStageInfo>> processListDetail = KkdHttpClient.getService().processListDetail(user.userId, user.token, flowID);
        KkdHttpClient.getInstance().post(processListDetail, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mPsi = (ProcessStageInfo) responseBody;
                detail = mPsi.getDetail();
                mRemark_des = detail.getRemark();
                flowName = mPsi.getDetail().getFlowName();
                lenderName = mPsi.getDetail().getLenderName();
                flowNo = detail.getFlowNo();
                totalFlowNo = detail.getTotalFlowNo();
                // E.g. flowNo 1 and totalFlowNo 4 give 0.25, stored as 25.
                mPrate = flowNo * 1.0 / totalFlowNo;
                mRate = (int) (mPrate * 100);
                System.out.println(mPrate + "prate" + mRate + "rate");
                ownerName = detail.getOwnerName();
                productTypeDesc = detail.getProductTypeDesc();
                flowDesc = detail.getFlowDesc();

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

    private void judgeStage() {
        // Uses flowNo and totalFlowNo of the stage just advanced to. Reaching the last stage opens
        // the release screen; otherwise this activity restarts with the new flowID, and its
        // onResume loads that stage. Finishing the current instance keeps one screen per stage
        // from piling up.
        if (flowNo == totalFlowNo) {
            Intent intentF = new Intent(mContext, ReleaseMoneyActivity.class);
            intentF.putExtra("flowId", flowID);
            startActivity(intentF);
            finish();
        } else {
            Intent self = new Intent(mContext, ProcessStageActivity.class);
            self.putExtra("flowId", flowID);
            startActivity(self);
            finish();
        }
    }

}
