/*
 * Shows the members of one department, given by the departId extra, in a paged, pull-to-refresh
 * list. onCreate, onRefresh and onLoadMore send requests through requestData with the current
 * pageNO. The callback stores the reply in dam and posts SUCCESS or FAIL to mHandler. The handler
 * appends each page to totalList and then rebuilds mCurList with updateData: entries are sorted by
 * the first pinyin letter, and type 2 entries go ahead of all others. Only mCurList is bound to
 * AllDepMemberAdapter, so changes to totalList show only after updateData and
 * notifyDataSetChanged. Each request opens a loading dialog, and either message closes it.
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
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.AllDepMemberAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.DepartmentAllMember;
import com.valravia.apk.http.entity.DepartmentListBean;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class AllDepMemberActivity extends BaseActivity implements View.OnClickListener, KkdXlistView.KKDScrollListener {

    private RelativeLayout mBackTitleImg;
    private TextView mActivityNameTv;
    private KkdXlistView mAdminLv;
    private ListView mListView;
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private Context mContext;
    private AllDepMemberAdapter allDepMemberAdapter;

  private DepartmentAllMember<DepartmentListBean> dam;
    private boolean REFRESHFLAG = true;// 记录是否刷新或更多
    private int pageNO = 1;   // 记录请求的页数
    private int pageSize = 20; // 记录每页大小
    private int pageCount; // 记录页数
    private User user;
    private List<DepartmentListBean> totalList=new ArrayList<DepartmentListBean>();// 总数据(已排序)
    private List<DepartmentListBean> mCurList = new ArrayList<DepartmentListBean>();// 当前显示数据
    private LetterComparator letterComparator;
    private List<DepartmentListBean> mSortList = new ArrayList<DepartmentListBean>();
    private Intent intent;
    /**
     * Read once from the launching intent in initView and sent with every request; requestData is
     * first called after initView, so it is set by then.
     */
    private String departId;

    /**
     * Looks only at the first character of getPinyin(). Equal first letters compare equal. It
     * returns -1 when the first letter of o1 is < that of o2 (sortMark true) or > it (sortMark
     * false). It returns 1 otherwise, including when either pinyin is null. An empty pinyin string
     * makes charAt(0) throw.
     */
    class LetterComparator implements
            Comparator<DepartmentListBean> {
        /**
         * true orders first letters ascending, false descending; this activity only builds it with
         * true.
         */
        boolean sortMark;

        public LetterComparator(boolean sortMark) {
            this.sortMark = sortMark;
        }

        @Override
        public int compare(DepartmentListBean o1, DepartmentListBean o2) {
            int letterResult = 1;
            if (o1.getPinyin() != null && o2.getPinyin() != null && o1.getPinyin().charAt(0) == o2.getPinyin().charAt(0)) {
                return 0;
            }
            if (sortMark) {
                if (o1.getPinyin() != null && o2.getPinyin() != null && o1.getPinyin().charAt(0) <= o2.getPinyin().charAt(0)) {
                    letterResult = -1;
                }
            } else {
                if (o1.getPinyin() != null && o2.getPinyin() != null && o1.getPinyin().charAt(0) >= o2.getPinyin().charAt(0)) {
                    letterResult = -1;
                }
            }
            return letterResult;
        }
    }
    /**
     * 处理请求相关数据
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Rounds totalCount up to whole pages, e.g. 41 members at 20 per page gives
                    // 41/20+1 = 3 pages, 60 gives 3 and 0 gives 0; a server page size of 0 makes
                    // the modulo throw.
                    int PageSize = dam.getPageSize();
                    int totalCount = dam.getTotalCount();
                    if (totalCount % PageSize != 0) {
                        if (totalCount == 0) {
                            pageCount = 0;
                        } else {
                            pageCount = totalCount / PageSize + 1;
                        }
                    } else {
                        pageCount = totalCount / PageSize;
                    }

                    // A page past the last one leaves both lists unchanged, except that page 1
                    // empties them.
                    if (pageNO > pageCount) {
                        if (pageNO == 1) {
                            totalList.clear();
                            // updateData runs on the emptied totalList, so mCurList is emptied as
                            // well before the adapter refreshes.
                            updateData();
                            allDepMemberAdapter.notifyDataSetChanged();
                        }
                        mAdminLv.stopLoadMore(-1);
                        if (REFRESHFLAG) {
                            mAdminLv.stopLoadMore(1);
                        }
                    } else {
                        mAdminLv.setNoMore(false);
                        if (pageNO == 1) {
                            totalList.clear();
                        }
                        totalList.addAll(dam.getDataList());
                        // mCurList is rebuilt from all of totalList on every page, not just the
                        // new rows, so earlier pages are re-sorted together with the new ones.
                        updateData();
                        allDepMemberAdapter.notifyDataSetChanged();
                        // Compares against the local pageSize, not the server's: fewer than 20
                        // rows marks the last page, e.g. 12 rows passes 1.
                        if (dam.getDataList().size() < pageSize) {
                            mAdminLv.stopLoadMore(1);
                        } else {
                            mAdminLv.stopLoadMore(0);
                        }
                    }

                    mAdminLv.stopRefresh();

                    if (REFRESHFLAG == true) {
                        mListView.setSelection(0);
                    }

                    // Closes the dialog opened in requestData; the FAIL branch does the same, so
                    // each request's dialog is closed on either outcome.
                    dismissLoadingDialog();
                    break;
                case FAIL:
                    String desc = (String) msg.obj;
                    AppUtil.makeToastForCustomer(AllDepMemberActivity.this, desc);
                    mAdminLv.stopLoadMore(1);
                    mAdminLv.stopRefresh();
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_dep_member);
       mContext=this;
        initView();
        setListener();
        requestData();
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        mBackTitleImg.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
       // The adapter is bound to mCurList, the sorted and grouped copy, not to totalList.
       allDepMemberAdapter = new AllDepMemberAdapter(mCurList,this);
        mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
        mActivityNameTv = (TextView) findViewById(R.id.activity_name_tv);
        mAdminLv = (KkdXlistView) findViewById(R.id.admin_lv);
        mAdminLv.setKKDScrollListener(this);//加载回调
        mListView = mAdminLv.mListView;
        mListView.setDividerHeight(0);
       mListView.setAdapter(allDepMemberAdapter);
       mAdminLv.startRefresh();
        // updateData uses this comparator, so it must exist before the first SUCCESS is handled;
        // initView runs before the first request.
        letterComparator = new LetterComparator(true);
        mAdminLv.stopLoadMore(0);
        mAdminLv.stopRefresh();
        intent = getIntent();
        departId = intent.getStringExtra("departId");
        System.out.println(departId + "--------------------");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title_img:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Requires User.getCurUser() to return a user, since its userId and token are read without a
     * check. Every call shows the dialog that mHandler closes.
     */
    private void requestData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        Call<BaseEntity<DepartmentAllMember<DepartmentListBean>>> departmentAllMember = KkdHttpClient.getService().departmentAllMember(user.userId, user.token, departId, pageNO, pageSize);
        KkdHttpClient.getInstance().post(departmentAllMember, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // The reply is kept in dam for mHandler, which reads its page size, total count
                // and data list.
                dam = (DepartmentAllMember<DepartmentListBean>) responseBody;
                mHandler.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
               System.out.println(""+desc);
                Message msg = new Message();
                msg.what = FAIL;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Rebuilds mCurList in two passes over the sorted totalList, each keeping the sort order; e.g.
     * sorted [A(type 1), B(2), C(1), D(2)] yields [B, D, A, C]. Collections.sort is stable, so
     * entries with the same first letter keep the order they arrived in.
     */
    private void updateData() {
        mCurList.clear();
        Collections.sort(totalList, letterComparator);//对所有数据进行排序
        for (int i = 0; i < totalList.size(); i++) {
            if (totalList.get(i).getType() == 2) {//将类型为2的数据放到列表最上面
                mCurList.add(totalList.get(i));
            }
        }
        for (int i = 0; i < totalList.size(); i++) {//将其余数据放到列表下面
            if (totalList.get(i).getType() != 2) {
                mCurList.add(totalList.get(i));
            }
        }
    }


    @Override
    public void onRefresh() {
        // pageNO 1 makes the handler clear totalList before adding the reply, which drops all
        // earlier pages.
        pageNO = 1;
        requestData();
        REFRESHFLAG = true;
    }

    @Override
    public void onLoadMore() {
        // Requests the next page; its rows are appended to totalList and the whole display list is
        // rebuilt from it.
        pageNO++;
        requestData();
        REFRESHFLAG = false;
    }
}
