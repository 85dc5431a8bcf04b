/*
 * Shows the pools for the lender id passed in the launching Intent and reloads them from the
 * server each time the screen resumes. The network callback stores the result in lenderPools and
 * posts a message to mHandler, whose SUCCESS case copies the pools into the adapter's backing
 * list. Choosing a pool opens AddReasonActivity with type 1, the lender, owner and pool ids, then
 * closes this screen.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.valravia.apk.R;
import com.valravia.apk.adapter.PoolListAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.ListPoolData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.view.ForScrollListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ListPoolListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBackTitleRl;
    private ForScrollListView mListPool;
    private Context mContext;
    private Intent intent;
    private String lenderId;
    private String ownerId;
    private User user;
    private PoolListAdapter poolListAdapter;
    /**
     * This is the same list instance given to the adapter in initView, so it must be changed in
     * place (clear, addAll) rather than reassigned, or the adapter would keep showing the old
     * list.
     */
    private List<ListPoolData.LenderPoolsBean> mListData = new ArrayList<>();
    /**
     * Holds the latest server response between the callback that writes it and the SUCCESS case
     * that reads it.
     */
    private List<ListPoolData.LenderPoolsBean> lenderPools;
    private static final int SUCCESS = 1, FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pool_list);
        mContext = this;
        // initView must run first, because setListener uses mBackTitleRl and poolListAdapter,
        // which initView assigns.
        initView();
        setListener();

    }

    private void setListener() {
        mBackTitleRl.setOnClickListener(this);
        poolListAdapter.setOnClick(new PoolListAdapter.OnClick() {
            @Override
            public void onAClick(int position, String poolId) {
                Intent intent = new Intent(mContext, AddReasonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("lenderId", lenderId);
                intent.putExtra("ownerId", ownerId);
                intent.putExtra("poolId", poolId);
                startActivity(intent);
                // Finishing removes this list from the back stack, so leaving AddReasonActivity
                // does not come back to it.
                finish();
            }
        });
    }

    private void initView() {
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mListPool = (ForScrollListView) findViewById(R.id.list_pool);
        poolListAdapter = new PoolListAdapter(this, mListData);
        mListPool.setAdapter(poolListAdapter);
        intent = getIntent();
        // getStringExtra returns null when the extra is absent; lenderId is sent with the request
        // and ownerId is only passed on.
        lenderId = intent.getStringExtra("lenderId");
        ownerId = intent.getStringExtra("ownerId");

    }

    private void requestPool() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        // The request carries the stored user's id and token and is filtered by lenderId.
        Call<BaseEntity<ListPoolData>> getListPools = KkdHttpClient.getService().getListPools(user.userId, user.token, lenderId);
        KkdHttpClient.getInstance().post(getListPools, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                ListPoolData listPoolData = (ListPoolData) responseBody;
                lenderPools = listPoolData.getLenderPools();
                // The list is not touched here; the work is handed to mHandler, whose no-argument
                // constructor binds it to the thread that created the activity.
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

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Clearing first makes each reload on resume replace the rows instead of
                    // appending to them.
                    mListData.clear();
                    mListData.addAll(lenderPools);
                    poolListAdapter.notifyDataSetChanged();
                    dismissLoadingDialog();
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String str = (String) msg.obj;
                    showToast(str);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_rl:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show after onCreate and again whenever the user returns to this
        // screen.
        requestPool();
    }
}
