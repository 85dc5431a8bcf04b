/*
 * Shows a paged, pull-to-refresh list of administrators fetched from the server for the current
 * user. onCreate builds the views, then requests page 1. Pull-to-refresh resets pageNO to 1,
 * load-more increments it, and both call requsetAdminListData. The network callback stores the
 * reply in mPe and posts SUCCESS or FAIL to mHandler, which runs on the thread that created the
 * activity and works out the page count, replaces or extends totalList and updates the list's
 * footer and refresh state. totalList is shared with AdminListAdapter, and tapping a row opens
 * CardInfoActivity with that row's id.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valravia.apk.R;
import com.valravia.apk.adapter.AdminListAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.PageEntity;
import com.valravia.apk.http.entity.UserInfoEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AdminListActivity extends BaseActivity implements View.OnClickListener,
        KkdXlistView.KKDScrollListener {

    private RelativeLayout back_title_img;
    private KkdXlistView fslview;
    private ListView mListView;
    private RelativeLayout to_orignize;
    /**
     * Message codes posted to mHandler by the request callback and switched on in handleMessage.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private Context mContext;
    private PageEntity<UserInfoEntity> mPe;
    private AdminListAdapter adminAdapter;
    /**
     * Read by mHandler after each successful reply: when true, the list is scrolled back to its
     * first row.
     */
    private boolean REFRESHFLAG = true;// 记录是否刷新或更多
    private int pageNO = 1;   // 记录请求的页数
    private int pageSize = 20; // 记录每页大小
    private int pageCount; // 记录页数
    /**
     * Backing list handed to AdminListAdapter; it is only cleared and appended to, never
     * reassigned, so the adapter always sees the current rows.
     */
    private List<UserInfoEntity> totalList=new ArrayList<>(); // 记录数据

    /**
     * 处理请求相关数据
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Rounds totalCount up to whole pages of the server's page size, e.g. 45 items
                    // at 20 per page gives 45/20+1 = 3 pages, 40 gives 2 and 0 gives 0; a server
                    // page size of 0 makes the modulo throw ArithmeticException.
                    int PageSize = mPe.getPageSize();
                    int totalCount = mPe.getTotalCount();
                    if (totalCount % PageSize != 0) {
                        if (totalCount == 0) {
                            pageCount = 0;
                        } else {
                            pageCount = totalCount / PageSize + 1;
                        }
                    } else {
                        pageCount = totalCount / PageSize;
                    }

                    // A page past the last one leaves totalList as it is, except that page 1
                    // empties it. Otherwise only the list footer state is updated.
                    if (pageNO > pageCount) {
                        if (pageNO == 1) {
                            totalList.clear();
                            adminAdapter.notifyDataSetChanged();
                        }
                        fslview.stopLoadMore(-1);
                        if (REFRESHFLAG) {
                            fslview.stopLoadMore(1);
                        }
                    } else {
                        fslview.setNoMore(false);
                        if (pageNO == 1) {
                            totalList.clear();
                        }
                        totalList.addAll(mPe.getDataList());
                        adminAdapter.notifyDataSetChanged();
                        // A page shorter than the requested pageSize is taken as the last one,
                        // e.g. 7 rows at pageSize 20 passes 1, while a full 20 rows passes 0.
                        if (mPe.getDataList().size() < pageSize) {
                            fslview.stopLoadMore(1);
                        } else {
                            fslview.stopLoadMore(0);
                        }
                    }

                    fslview.stopRefresh();
                    if (REFRESHFLAG == true) {
                        mListView.setSelection(0);
                    }
                    break;
                // On failure totalList keeps its rows and pageNO keeps its value, so a load-more
                // that failed has already advanced pageNO.
                case FAIL:
                    String desc = (String) msg.obj;
                    AppUtil.makeToastForCustomer(AdminListActivity.this, desc);
                    fslview.stopLoadMore(1);
                    fslview.stopRefresh();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Builds the admin-list call from the current user's id and token plus pageNO and pageSize,
     * and posts it; with no current user nothing is sent and no message reaches mHandler.
     */
    private void requsetAdminListData() {
        User user = User.getCurUser();
        if (user != null) {
            Call<BaseEntity<PageEntity<UserInfoEntity>>> adminInfo = KkdHttpClient.getService().adminInfo(user.userId, user.token, pageNO, pageSize);
            KkdHttpClient.getInstance().post(adminInfo, new HttpCallBack() {
                @SuppressWarnings("Unchecked")
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // The cast assumes the client delivers the unwrapped PageEntity; the pageCount
                    // set here is worked out again from totalCount in mHandler.
                    mPe = (PageEntity<UserInfoEntity>) responseBody;
                    pageCount = mPe.getPageCount();
                    // Only an empty signal is posted, so mPe must be assigned before this send
                    // because the handler reads it.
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
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener, which uses the adapter initView creates, and the
        // first request comes last so the views exist when the reply is handled.
        setContentView(R.layout.activity_admin_list);
        mContext=this;
        initView();
        setListener();
        requsetAdminListData();
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        back_title_img.setOnClickListener(this);
        to_orignize.setOnClickListener(this);
        adminAdapter.setmOnAdapterClick(new AdminListAdapter.OnAdapterClick() {
            @Override
            public void onAdapterClick(int position, String id) {
                Intent intent=new Intent(mContext, CardInfoActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Built on totalList itself, so the handler's in-place changes to that list reach the
        // adapter.
        adminAdapter = new AdminListAdapter(totalList,this);
        back_title_img = (RelativeLayout) findViewById(R.id.back_title_img);
        to_orignize = (RelativeLayout) findViewById(R.id.to_orignize);
        fslview = (KkdXlistView) findViewById(R.id.admin_lv);
        fslview.setKKDScrollListener(this);//加载回调
        mListView = fslview.mListView;
        mListView.setDividerHeight(0);
        mListView.setAdapter(adminAdapter);
        fslview.startRefresh();
        fslview.stopLoadMore(0);
        fslview.stopRefresh();


    }

    @Override
    public void onClick(View v) {
        // to_orignize is also registered with this listener but has no case, so its clicks reach
        // default.
        switch (v.getId()){
            case R.id.back_title_img:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Resetting pageNO to 1 makes mHandler clear totalList before adding the reply.
        pageNO = 1;
        requsetAdminListData();
        REFRESHFLAG = true;
    }

    @Override
    public void onLoadMore() {
        // pageNO advances before the request, so the next page is fetched and mHandler appends it
        // to totalList.
        pageNO++;
        requsetAdminListData();
        REFRESHFLAG = false;
    }
}
