/*
 * Shows a paged, pull-to-refresh list of departments under the departId passed in the launching
 * intent. onCreate sets up the views and adapter, then calls onRefresh for page 1. onRefresh and
 * onLoadMore set pageNO and REFRESHFLAG before calling requestData. The callback stores the reply
 * in data and posts SUCCESS or FAIL to mHandler. The handler works out the page count, replaces or
 * extends dep, updates the list's footer and refresh state, and closes the loading dialog in both
 * cases. dep is shared with DepAdapter, and tapping a department opens DepartmentFrameActivity for
 * it with departType 2.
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
import com.valravia.apk.adapter.DepAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.DepartmentEntity;
import com.valravia.apk.http.entity.PageEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AllDepartmentActivity extends BaseActivity implements View.OnClickListener, KkdXlistView.KKDScrollListener {

    private RelativeLayout back_title_img;
    private RelativeLayout search_rl;
    private KkdXlistView dep_lv;
    private ListView mListView;
    private Context mContext;
    private DepAdapter dadapter;
    /**
     * Backing list of DepAdapter; it is cleared and appended to in place, so the adapter keeps
     * working on the same list.
     */
    private List<DepartmentEntity> dep = new ArrayList<DepartmentEntity>();
    private PageEntity<DepartmentEntity> data;
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private boolean REFRESHFLAG = true;// 记录是否刷新或更多
    private int pageNO = 1;   // 记录请求的页数
    private int pageSize = 20; // 记录每页大小
    private int pageCount; // 记录页数
    private User user;

    private Intent intent;
    private String departId;

    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:

                    // Rounds totalCount up to whole pages, e.g. 25 departments at 20 per page
                    // gives 25/20+1 = 2 pages, 20 gives 1 and 0 gives 0; a server page size of 0
                    // makes the modulo throw.
                    int PageSize = data.getPageSize();
                    int totalCount = data.getTotalCount();
                    if (totalCount % PageSize != 0) {
                        if (totalCount == 0) {
                            pageCount = 0;
                        } else {
                            pageCount = totalCount / PageSize + 1;
                        }
                    } else {
                        pageCount = totalCount / PageSize;
                    }

                    // A page past the last one leaves dep unchanged, except that page 1 empties it.
                    if (pageNO > pageCount) {
                        if (pageNO == 1) {
                            dep.clear();
                            dadapter.notifyDataSetChanged();
                        }
                        dep_lv.stopLoadMore(-1);
                        if (REFRESHFLAG) {
                            dep_lv.stopLoadMore(1);
                        }
                    } else {
                        dep_lv.setNoMore(false);
                        if (pageNO == 1) {
                            dep.clear();
                        }
                        dep.addAll(data.getDataList());
                        dadapter.notifyDataSetChanged();
                        // A page shorter than the requested pageSize is taken as the last one,
                        // e.g. 5 rows at pageSize 20 passes 1, while a full page passes 0.
                        if (data.getDataList().size() < pageSize) {
                            dep_lv.stopLoadMore(1);
                        } else {
                            dep_lv.stopLoadMore(0);
                        }
                    }

                    dep_lv.stopRefresh();
                    dismissLoadingDialog();
                    break;
                case FAIL:
                    // The dialog is closed before the toast; dep keeps its rows, and pageNO keeps
                    // any increment from load-more.
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    AppUtil.makeToastForCustomer(AllDepartmentActivity.this, desc);
                    dep_lv.stopLoadMore(1);
                    dep_lv.stopRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_department);
        mContext = this;
        initView();
        setListener();
        // onRefresh is called rather than requestData so that pageNO and REFRESHFLAG are set for
        // page 1 first; initView has already read departId.
        onRefresh();

    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        back_title_img.setOnClickListener(this);
        dadapter.setmOnDepClick(new DepAdapter.OnDepClick() {
            @Override
            public void onDepClick(int position, String departId) {
                Intent intent = new Intent(mContext, DepartmentFrameActivity.class);
                // The departType of 2 and the tapped row's departId are the extras
                // DepartmentFrameActivity receives.
                intent.putExtra("departType", 2);
                intent.putExtra("departId", departId);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        back_title_img = (RelativeLayout) findViewById(R.id.back_title_img);
        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        dep_lv = (KkdXlistView) findViewById(R.id.dep_lv);
        dep_lv.setKKDScrollListener(this);
        mListView = dep_lv.mListView;
        mListView.setDividerHeight(0);
        // Built on dep itself, so mHandler's in-place changes to that list reach the adapter.
        dadapter = new DepAdapter(dep, this);
        mListView.setAdapter(dadapter);
        dep_lv.startRefresh();
        dep_lv.stopLoadMore(0);
        dep_lv.stopRefresh();
        intent = getIntent();
        // getStringExtra gives null when the extra is absent; departId is passed to
        // allDepartmentInfo unchanged either way.
        departId = intent.getStringExtra("departId");


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageNO = 1;
        // pageNO 1 makes mHandler clear dep before adding the reply.
        REFRESHFLAG = true;
        requestData();
    }

    @Override
    public void onLoadMore() {
        pageNO++;
        REFRESHFLAG = false;
        requestData();
    }

    /**
     * 获取所有部门
     */
    private void requestData() {
        // Requires User.getCurUser() to return a user, since its userId and token are read without
        // a check. Each call shows the dialog that mHandler closes on either message.
        showLoadingDialog("加载中");
        user = User.getCurUser();
        Call<BaseEntity<PageEntity<DepartmentEntity>>> allDepartmentInfo = KkdHttpClient.getService().allDepartmentInfo(user.userId, user.token, departId, pageNO, pageSize);
        KkdHttpClient.getInstance().post(allDepartmentInfo, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // The cast assumes the client delivers the unwrapped PageEntity; mHandler reads
                // its page size, total count and data list.
                data = (PageEntity<DepartmentEntity>) responseBody;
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

    /**
     * Appends four fixed DepartmentEntity values to dep directly and does not call
     * notifyDataSetChanged itself.
     */
    public void depToAdd() {
        dep.add(new DepartmentEntity("暗影岛分部", 6666));
        dep.add(new DepartmentEntity("德玛西亚分部", 7777));
        dep.add(new DepartmentEntity("影流分部", 8888));
        dep.add(new DepartmentEntity("东木分部", 9999));
    }
}
