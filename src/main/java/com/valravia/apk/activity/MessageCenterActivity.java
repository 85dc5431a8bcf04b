/*
 * Shows the current user's messages as a paged list with pull-to-refresh and load-more, opens a
 * message's detail screen on tap, and can mark all messages read. Network callbacks only post a
 * Message to mHandler, and the handler is what changes totalList, the adapter and the list footer.
 * onRefresh or onLoadMore sets pageNO and REFRESHFLAG before reqMsgData runs, and the SUCCESS
 * branch reads them with mPEM to decide whether to replace or append. Marking all read ends in
 * onRefresh, which reloads from page 1.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.InformationAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.MsgEntity;
import com.valravia.apk.http.entity.PageEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MessageCenterActivity extends BaseActivity implements KkdXlistView.KKDScrollListener, View.OnClickListener {

    /**
     * Request code for the detail screen; when that screen returns MESSAGE_CENTER,
     * onActivityResult marks the tapped row read locally.
     */
    public static final int TO_MESSAGE_DETAILS = 301;
    public static final int MESSAGE_CENTER = 302;
    private static final int NEWS_CODE_ZERO = 1;

    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private static final int REQSUCCESS = 4;
    private static final int FAILED = 2;

    /**
     * Backing list shared with InformationAdapter; it is changed in place and each change is
     * followed by notifyDataSetChanged, so the adapter keeps the same reference.
     */
    private List<MsgEntity> totalList = new ArrayList<>();
    private ListView mListView;
    private InformationAdapter mAdapter;
    private KkdXlistView mManageLv;
    /**
     * True for a pull-to-refresh and false for a load-more; the SUCCESS branch reads it only when
     * the requested page lies past the last page.
     */
    private boolean REFRESHFLAG = true;
    public int pageNO = 1;
    private int dataList;
    private int mPageCount;
    private int mPageNo;
    private PageEntity<MsgEntity> mPEM;
    private RelativeLayout mAllReadRl;
    private RelativeLayout mBackTitleImg;
    private RelativeLayout mRlNull;
    private ImageView img_null;
    private TextView tv_null;
    private int pageSize = 20;
    /**
     * Page count derived from the last response, rounded up from totalCount divided by the page
     * size.
     */
    private int pageCount = 1;
    private boolean firstEntryFlag = true;
    /**
     * Row index of the last tapped message, set back to -1 once the detail screen reports it read.
     */
    private int position;
    private Context mContext;
    private int newMsgCount;
    private User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        mContext = this;
        initView();
        setListener();
        reqMsgData();
    }


    /**
     * Created on the main thread, so its messages run there; the list request sends SUCCESS or
     * FAIL, and mark-all-read sends REQSUCCESS or FAILED.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    int PageSize = mPEM.getPageSize();
                    int totalCount = mPEM.getTotalCount();
                    // Rounds up: totalCount 45 with page size 20 gives 45 % 20 = 5, so 45 / 20 + 1
                    // = 3 pages; totalCount 40 gives exactly 2, and totalCount 0 gives 0.
                    if (totalCount % PageSize != 0) {
                        if (totalCount == 0) {
                            pageCount = 0;
                        } else {
                            pageCount = totalCount / PageSize + 1;
                        }
                    } else {
                        pageCount = totalCount / PageSize;
                    }

                    // A page number past the last page adds nothing to the list and stops the
                    // footer; on page 1 the old list is cleared first.
                    if (pageNO > pageCount) {
                        if (pageNO == 1) {
                            totalList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mManageLv.stopLoadMore(-1);
                        if (REFRESHFLAG) {
                            mManageLv.stopLoadMore(1);
                        }
                    } else {
                        mManageLv.setNoMore(false);
                        if (pageNO == 1) {
                            totalList.clear();
                        }
                        // Appends for load-more; on page 1 the list was just cleared, so this
                        // replaces the old contents.
                        totalList.addAll(mPEM.getDataList());
                        mAdapter.notifyDataSetChanged();
                        if (mPEM.getDataList().size() < pageSize) {
                            //加载不足一页数据时,说明是最后一页,设置不可加载标志位
                            mManageLv.stopLoadMore(1);
                        } else {
                            //重新设置可加载标志位
                            mManageLv.stopLoadMore(0);
                        }
                    }
                    mManageLv.stopRefresh();
                    dismissLoadingDialog();
                    break;
                case FAIL:
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    AppUtil.makeToastForCustomer(mContext, desc);
                    // A failed request marks the footer as unable to load more and ends any
                    // refresh in progress.
                    mManageLv.stopLoadMore(1);
                    mManageLv.stopRefresh();
                    break;
                case FAILED:
                    dismissLoadingDialog();
                    String des = (String) msg.obj;
                    AppUtil.makeToastForCustomer(mContext, des);
                    break;
                case REQSUCCESS:
                    dismissLoadingDialog();
                    // Mark-all-read succeeded, so the list reloads from page 1 to show the new
                    // statuses.
                    onRefresh();
                    break;
            }
        }
    };

    /**
     * 网络请求消息列表
     */
    private void reqMsgData() {
        showLoadingDialog("加载中...");
       // Reloads the user on each request and stores it in the field that allReadMsg reads; with
       // no user, the loading dialog and refresh indicator are stopped and nothing is sent.
       user=User.getCurUser();
        if (null != user) {
            // Asks for page pageNO with pageSize items; the callback stores the result in mPEM
            // before posting SUCCESS, so the handler reads the page that just arrived.
            Call<BaseEntity<PageEntity<MsgEntity>>> call = KkdHttpClient.getService().queryMsgList(user.userId, user.token, 1, pageNO, pageSize);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    mPEM = (PageEntity<MsgEntity>) responseBody;
                    mHandler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = new Message();
                    msg.what = FAIL;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            dismissLoadingDialog();
            mManageLv.stopRefresh();
        }

    }

    /**
     * Back finishes the screen, the mark-all-read row calls allReadMsg, and list scroll events
     * reach onRefresh and onLoadMore.
     */
    private void setListener() {
        mBackTitleImg.setOnClickListener(this);
        mManageLv.setKKDScrollListener(this);
        mAllReadRl.setOnClickListener(this);
    }



    /**
     * Binds the adapter to totalList and records the tapped row in position before it opens
     * DetailMessageActivity for a result, so onActivityResult knows which row to update.
     */
    private void initView() {

        mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
        mManageLv = (KkdXlistView) findViewById(R.id.manage_lv);
        mRlNull = (RelativeLayout) findViewById(R.id.rl_null);
        img_null = (ImageView) findViewById(R.id.img_null);
        tv_null = (TextView) findViewById(R.id.tv_null);
        mAllReadRl = (RelativeLayout) findViewById(R.id.all_read_rl);
        mListView = mManageLv.mListView;
        mListView.setDividerHeight(0);
        mAdapter = new InformationAdapter(this, totalList);
        mAdapter.setAdaperClick(new InformationAdapter.OnAdapterClick() {
            @Override
            public void setPosition(int position , String id) {
                MessageCenterActivity.this.position = position;
                Intent intent=new Intent(MessageCenterActivity.this,DetailMessageActivity.class);
                intent.putExtra("id",id);
                startActivityForResult(intent,TO_MESSAGE_DETAILS);
            }
        });
        mListView.setAdapter(mAdapter);
        mManageLv.startRefresh();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title_img:
                finish();
                break;
            case R.id.all_read_rl:
                allReadMsg();
                break;
        }
    }

    /**
     * Does nothing until reqMsgData has loaded a user; otherwise it asks the server to mark every
     * message read and reports the result through mHandler.
     */
    public void allReadMsg() {

        if (null == user) {
            return;
        }
        showLoadingDialog("加载中...");
        Call<BaseEntity<String>> call = KkdHttpClient.getService().allReadMsg(user.userId, user.token);
        KkdHttpClient.getInstance().post(call, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                mHandler.sendEmptyMessage(REQSUCCESS);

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
     * Resets to page 1 so the SUCCESS branch clears totalList before it adds the new page.
     */
    @Override
    public void onRefresh() {
        pageNO = 1;
        REFRESHFLAG = true;
        reqMsgData();
    }

    /**
     * Asks for the next page: after pages 1 and 2 are shown pageNO becomes 3, and if only 2 pages
     * exist the handler adds nothing and stops the footer.
     */
    @Override
    public void onLoadMore() {
        pageNO++;
        REFRESHFLAG = false;
        reqMsgData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The row is updated only for the read result from the detail screen and only while
        // position still points inside totalList; this changes the local status text without a
        // reload.
        if (requestCode==TO_MESSAGE_DETAILS&&resultCode==MESSAGE_CENTER){
            if (position!=-1&&position<=(totalList.size()-1)){
                totalList.get(position).setStatus("已读");
                mAdapter.notifyDataSetChanged();
                position=-1;
            }
        }

    }
}
