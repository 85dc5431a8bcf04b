/*
 * Shows the sales memos for the lender whose id arrives in the launching intent, and reloads them
 * from the server on every resume. Network callbacks post messages to mHandler. The handler copies
 * the loaded memos into the list behind the adapter, shows errors, or starts a reload after a
 * delete. Deleting goes through a confirmation dialog, while adding and editing open
 * AddSaleRecordActivity with the lender id attached. When the server returns no memos, the page
 * shows a toast and closes.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.valravia.apk.R;
import com.valravia.apk.adapter.SaleRecordAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.SalesRecord;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.view.ForScrollListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/*
* 销售记录页
* */
public class SalesRecordActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout mBackTitleRl;

    private ForScrollListView mRecordList;
    private SaleRecordAdapter mSRAdapter;
    /**
     * This is the list instance given to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private List<SalesRecord.MemosBean> mSr = new ArrayList<SalesRecord.MemosBean>();
    private RelativeLayout mAddRl;
    /**
     * Set by the requestData success callback just before SUCCESS is sent, and read by the handler
     * when that message arrives.
     */
    private List<SalesRecord.MemosBean> loadedMemos;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private Intent intent;
    private SalesRecord salesRecord;
    private String lenderId;
    private static final int PRO_SUCCESS = 3;
    private Dialog deleteDialog;
    private User user;
    public static final int EDIT_REQUEST_CODE = 16;
    public static final int ADD_REQUEST_CODE = 17;

    /**
     * Handles SUCCESS (fill the list), FAILED (toast the error text carried in obj) and
     * PRO_SUCCESS (a delete finished).
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    mSr.clear();
                    // An empty result clears the visible list and then finishes the page, so
                    // deleting the last memo also closes the screen once the reload returns.
                    if (loadedMemos.size() == 0) {
                        mSRAdapter.notifyDataSetChanged();
                        showToast("暂无数据");
                        finish();
                    } else {
                        mSr.addAll(loadedMemos);
                        mSRAdapter.notifyDataSetChanged();
                    }
                    // This runs after finish() too, so the loading dialog shown by requestData is
                    // always dismissed on success.
                    dismissLoadingDialog();
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    showToast(desc);
                    break;
                case PRO_SUCCESS:
                    showToast("删除成功");
                    // After a delete succeeds, the whole list is fetched again instead of the row
                    // being removed locally.
                    requestData();
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_record);
        mContext = this;
        initView();
        setListener();
    }

    private void setListener() {
        mBackTitleRl.setOnClickListener(this);
        mAddRl.setOnClickListener(this);
    }

    private void initView() {
        mBackTitleRl = (RelativeLayout) findViewById(R.id.back_title_rl);
        mAddRl = (RelativeLayout) findViewById(R.id.add_rl);

        mRecordList = (ForScrollListView) findViewById(R.id.record_list);
        mSRAdapter = new SaleRecordAdapter(mSr, mContext);
        // 设置删除监听
        mSRAdapter.setOnAdapterClickListener(new SaleRecordAdapter.OnAdapterClickListener() {
            @Override
            public void onAdapterClickListener(int position, String id) {
                shoDeleteDialog(position, id);
            }
        });
        // 编辑功能监听
        mSRAdapter.setmEditClick(new SaleRecordAdapter.EditClick() {
            @Override
            public void toEditClick(int position, String id) {
                // The position from the adapter indexes mSr to get the memo's remark, which is
                // passed on with its id and the "edit" marker.
                String content = mSr.get(position).getRemark();
                // 跳转到添加销售记录页面
                Intent intent = new Intent(mContext, AddSaleRecordActivity.class);
                intent.putExtra("lenderId", lenderId);
                intent.putExtra("id", id);
                intent.putExtra("edit", "edit");
                intent.putExtra("content", content);
                // Started without a request code, so the edited list shows up through the reload
                // in onResume.
                startActivity(intent);
            }
        });
        mRecordList.setAdapter(mSRAdapter);
        intent = getIntent();
        // lenderId must be read here, before onResume sends the first request with it.
        lenderId = intent.getStringExtra("lenderId");
    }

    /**
     * 删除
     * @param position 记录列表中的位置
     */
    private void shoDeleteDialog(final int position,final String id) {
        // Any dialog that is still open is cancelled first, so only one delete dialog exists at a
        // time.
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
        deleteDialog = DialogUtils.salesRecordDelDialog(mContext, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // position and id are captured when the dialog is built, so they name the row that
                // was tapped at that moment.
                deleteRecord(position,id);
                if (deleteDialog != null) {
                    deleteDialog.cancel();
                    deleteDialog = null;
                }
            }
        });
        deleteDialog.show();
    }

    private void deleteRecord(int position,String id) {
        user = User.getCurUser();
        // The request carries the memo id, the lender id, the remark of the row at position, and a
        // fixed 0.
        Call<BaseEntity<Object>> delSaleRecord = KkdHttpClient.getService().delSaleRecord(user.userId,user.token,id,lenderId,mSr.get(position).getRemark(),0);
        KkdHttpClient.getInstance().post(delSaleRecord, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title_rl:
                finish();
                break;
            case R.id.add_rl:
                // 跳转到添加销售记录页面
                Intent intent = new Intent(mContext, AddSaleRecordActivity.class);
                intent.putExtra("lenderId", lenderId);
                // onActivityResult only calls super, so the new memo appears through the reload in
                // onResume, not through this request code.
                startActivityForResult(intent, ADD_REQUEST_CODE);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //请求数据
    private void requestData() {
        //用户信息
        user = User.getCurUser();
        // Dismissed by the handler in both the SUCCESS and FAILED branches.
        showLoadingDialog("加载中...");
        Call<BaseEntity<SalesRecord>> memoList = KkdHttpClient.getService().memoList(user.userId, user.token,lenderId);

        KkdHttpClient.getInstance().post(memoList, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                salesRecord = (SalesRecord) responseBody;
                loadedMemos = salesRecord.getMemos();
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
    protected void onResume() {
        super.onResume();
        // Runs on first start and whenever the page returns to the foreground, for example coming
        // back from the add or edit screen.
        requestData();
    }
}
