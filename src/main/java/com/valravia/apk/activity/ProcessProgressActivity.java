/*
 * Shows the stages of one order as a list and sends a tapped stage to its detail screen. The order
 * id arrives as the "orderId" extra in initView. Every onResume calls requestListData, so the list
 * is fetched again each time the screen comes back to the foreground. The network callback stores
 * the response in fields and posts SUCCESS or FAILED to mHandler, which refreshes the adapter and
 * closes the loading dialog. Tapping the row whose flow number equals the response's total opens
 * ReleaseMoneyActivity; any other row opens ProcessStageActivity.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.ProcessProgressAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.ProcessStatus;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.view.ForScrollListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ProcessProgressActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackTitleImg;
    private TextView mProcessContentTitle;
    private ForScrollListView mProcessProgressLs;
    private Context mContext;
    private ProcessProgressAdapter mPpa;
    /**
     * Backing list given to the adapter once in initView; it is refilled in place on SUCCESS, so
     * the adapter keeps the same reference.
     */
    private List<ProcessStatus.ListBean> mPe = new ArrayList<>();
    private String orderId;
    private Intent intent;
    private ProcessStatus mPs;
    /**
     * Stage list from the latest response. Row clicks index into it, and it matches mPe because
     * SUCCESS copies it across in full.
     */
    private List<ProcessStatus.ListBean> list;
    private String productName;
    private int totalFlowNo;
    private User user;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Created without a looper argument, so it runs on the thread that builds the activity, the
     * main thread. Results arrive as SUCCESS, with the data already in fields, or FAILED, with the
     * message text in msg.obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    mPe.clear();
                    mPe.addAll(list);
                    mPpa.notifyDataSetChanged();
                    dismissLoadingDialog();
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_progress);
        mContext = this;
        initView();
        setListener();
    }

    private void setListener() {
        mBackTitleImg.setOnClickListener(this);
        mPpa.setProcessItemClick(new ProcessProgressAdapter.ProcessItemClick() {
            @Override
            public void processItemClick(int pos, String flowdId) {
                // The last stage is the one whose flow number equals totalFlowNo, e.g. row 3 of 3.
                // It goes to the release screen with status 3; every earlier row goes to the stage
                // detail screen.
                if (list.get(pos).getFlowNo() == totalFlowNo) {
                    Intent intentf = new Intent(mContext, ReleaseMoneyActivity.class);
                    intentf.putExtra("flowId", flowdId);
                    intentf.putExtra("status", 3);
                    startActivity(intentf);
                } else {
                    Intent intent = new Intent(mContext, ProcessStageActivity.class);
                    intent.putExtra("flowId", flowdId);
                    startActivity(intent);
                }

            }
        });
    }

    private void initView() {
        mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
        mProcessContentTitle = (TextView) findViewById(R.id.process_content_title);
        mProcessProgressLs = (ForScrollListView) findViewById(R.id.process_progress_ls);
        mPpa = new ProcessProgressAdapter(ProcessProgressActivity.this, mPe);
        mProcessProgressLs.setAdapter(mPpa);
        intent = getIntent();
        // Null if the caller set no "orderId" extra; the value is passed unchanged to the request.
        orderId = intent.getStringExtra("orderId");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_img:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list after returning from a stage
        // screen.
        requestListData();
    }

    private void requestListData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        Call<BaseEntity<ProcessStatus>> processList = KkdHttpClient.getService().processList(user.userId, user.token, orderId);
        KkdHttpClient.getInstance().post(processList, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mPs = (ProcessStatus) responseBody;
                productName = mPs.getProductName();
                totalFlowNo = mPs.getTotalFlowNo();
                mProcessContentTitle.setText(productName);
                list = mPs.getList();
                // The fields are filled before the message is sent, so the handler can read list
                // when it runs.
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
