/*
 * Shows a paged achievement ranking list for the signed-in user, which can be limited to one
 * month. requestData sends a KkdHttpClient call with the current month, pageNO and pageSize. Its
 * callbacks only post SUCCESS or FAIL messages, and mHandler makes all list and view updates. Pull
 * to refresh, load more and picking a month each set pageNO and REFRESHFLAG before calling
 * requestData. The handler reads those fields to decide whether to replace or append rows and
 * whether to update the empty placeholder.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.valravia.apk.R;
import com.valravia.apk.adapter.AchRankingAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.AchRankData;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class AchRankingActivity extends BaseActivity implements KkdXlistView.KKDScrollListener {

    private KkdXlistView mXListView;
    private ListView mListView;
    private AchRankingAdapter mAdapter;
    /**
     * Initialized from this at construction; used as the context for the adapter and for toasts.
     */
    private Context mContext = AchRankingActivity.this;

    private List<AchRankData.DataListBean> dataList = new ArrayList<>();
    private boolean REFRESHFLAG = true;// true为刷新第一页，false为加载更多

    private final static int SUCCESS = 0x0000;
    private final static int FAIL = 0x0001;

    private int pageNO = 1;            //页码，从1开始
    private int pageSize = 20;         //默认分页大小
    /**
     * Total pages, recomputed from the server's totalCount and page size on every successful
     * response.
     */
    private int pageCount;

    /**
     * Empty until a month is picked, then a four-digit year, a hyphen and a two-digit month; sent
     * unchanged with every request.
     */
    private String month = "";  //一个月的范围

    //日期选择控件相关
    private TimePickerView pvTime;
    /**
     * Month shown in the label and preselected when the picker opens.
     */
    private Date curDate;

    private View rel_ach_top;
    private TextView tv_date_ach;
    private ImageView img_null;
    private TextView tv_null;

    /**
     * Created as a field while the activity is built on the main thread, so the results that the
     * network callbacks post are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    final AchRankData data = (AchRankData) msg.obj;
                    int PageSize = data.getPageSize();
                    int totalCount = data.getTotalCount();
                    // Page count rounds up: a totalCount of 45 with a page size of 20 gives 45 /
                    // 20 + 1 = 3, 40 gives exactly 2, and 0 gives 0.
                    if (totalCount % PageSize != 0) {
                        if(totalCount == 0){
                            pageCount = 0;
                        }else{
                            pageCount = totalCount / PageSize + 1;
                        }
                    } else {
                        pageCount = totalCount / PageSize;
                    }

                    // A page past the end, such as pageNO 1 when pageCount is 0, adds nothing; on
                    // a first-page refresh the old rows are cleared so that the list shows empty.
                    if (pageNO > pageCount) {//超出页码范围
                        if (pageNO == 1 && REFRESHFLAG) {
                            dataList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mXListView.stopLoadMore(-1);
                        if (REFRESHFLAG) {
                            mXListView.stopLoadMore(1);
                        }
                    } else {
                        mXListView.setNoMore(false);
                        // Page 1 replaces the rows; later pages are appended after the existing
                        // ones.
                        if (pageNO == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(data.getDataList());
                        mAdapter.notifyDataSetChanged();

                        // A page shorter than the requested pageSize is taken as the last one, for
                        // example 12 rows out of 20.
                        if (data.getDataList().size() < pageSize) {
                            mXListView.stopLoadMore(1);
                        } else {
                            mXListView.stopLoadMore(0);
                        }
                    }
                    mXListView.stopRefresh();
                    // The empty placeholder is only updated on refresh; a load more leaves it as
                    // it is.
                    if (REFRESHFLAG) {
                        if (dataList == null || dataList.size() == 0) {
                            img_null.setImageResource(R.drawable.img_null);
                            tv_null.setText("暂无");
                            img_null.setVisibility(View.VISIBLE);
                            tv_null.setVisibility(View.VISIBLE);
                        } else {
                            img_null.setVisibility(View.GONE);
                            tv_null.setVisibility(View.GONE);
                        }
                    }
                    break;

                case FAIL:
                    // On failure, msg.obj carries the message shown in the toast and msg.arg1
                    // carries the status code.
                    String desc = (String) msg.obj;
                    AppUtil.makeToastForCustomer(mContext, desc);
                    mXListView.stopLoadMore(1);
                    mXListView.stopRefresh();
                    // The placeholder appears only when no rows are loaded, so rows already on
                    // screen stay after a failed request; its text depends on whether the code is
                    // NO_NET.
                    if (dataList == null || dataList.size() == 0) {
                        img_null.setImageResource(R.drawable.img_null_net);
                        // NO_NET 表示网络错误
                        if (msg.arg1 == KkdHttpClient.NO_NET) {
                            tv_null.setText("网络错误，请稍候下拉刷新重试");
                        } else {
                            tv_null.setText("服务异常，请稍候下拉刷新重试");
                        }
                        img_null.setVisibility(View.VISIBLE);
                        tv_null.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ach_ranking);

        initView();
        initListener();
        requestData();
    }

    private void initView() {
        rel_ach_top = findViewById(R.id.rel_ach_top);
        tv_date_ach = (TextView) findViewById(R.id.tv_date_ach);
        img_null = (ImageView) findViewById(R.id.img_null);
        tv_null = (TextView) findViewById(R.id.tv_null);

        mXListView = (KkdXlistView) findViewById(R.id.XListView);
        mXListView.setKKDScrollListener(this);
        mXListView.setFootetNoMoreText("到底啦~");
        mListView = mXListView.mListView;
        mListView.setDividerHeight(0);
        mAdapter = new AchRankingAdapter(mContext, dataList);
        mListView.setAdapter(mAdapter);
        mXListView.startRefresh();

        // 时间选择器
        curDate = new Date();
        String monthS = "";
        String yearS = "";
        // getMonth counts from zero, so 1 is added, and a one-digit month gets a leading zero:
        // month index 2 gives '0' + "3", which is "03". getYear counts from 1900.
        if (String.valueOf(curDate.getMonth() + 1).length() < 2) {
            monthS = '0' + String.valueOf(curDate.getMonth() + 1);
        } else {
            monthS = String.valueOf(curDate.getMonth() + 1);
        }
        yearS = String.valueOf(curDate.getYear() + 1900);
        // The label shows the current month while month stays empty, so requests send an empty
        // month until the user picks one.
        tv_date_ach.setText(monthS + "/" + yearS);
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(onSingleClickListener);
        rel_ach_top.setOnClickListener(onSingleClickListener);
    }

    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.rel_ach_top:
                    showDatePickDialog();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 so that the handler clears the old rows before adding new
        // ones.
        pageNO = 1;
        REFRESHFLAG = true;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // pageNO is advanced before the request, and the handler compares it with pageCount to
        // detect the end.
        pageNO++;
        REFRESHFLAG = false;
        requestData();
    }

    /**
     * 获取业绩排行列表
     */
    private void requestData() {
        User curUser = User.getCurUser();
        // Without a signed-in user no request is sent and the handler never runs.
        if (curUser == null) {
            return;
        }
        Call<BaseEntity<AchRankData>> call = KkdHttpClient.getService().sdAchievementOrder(curUser.userId, curUser.token, month, pageNO, pageSize);

        KkdHttpClient.getInstance().post(call, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // Message.obtain reuses pooled messages; posting keeps all view work on the
                // handler's thread.
                Message msg = Message.obtain();
                msg.what = SUCCESS;
                msg.obj = responseBody;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                Message msg = Message.obtain();
                msg.what = FAIL;
                // The status code goes in arg1 so that the handler can tell NO_NET apart from
                // other failures.
                msg.arg1 = statusCode;
                msg.obj = desc;
                mHandler.sendMessage(msg);
            }
        });

    }

    // 时间选择器
    private void showDatePickDialog() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Date date = new Date();
        // The range starts on day 1 eleven months back. Calendar is lenient by default, so a
        // negative month rolls into the previous year: month index 2 minus 11 gives index 3 of
        // last year. With the end set to today, twelve months can be chosen.
        startDate.set(date.getYear() + 1900, date.getMonth() - 11, 1);
        endDate.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        selectedDate.set(curDate.getYear() + 1900, curDate.getMonth(), curDate.getDate());
        // A new picker is built on each call, preselected at curDate.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // A pick stores the date, rewrites the label, sets month in year-month form and
                // reloads from page 1 as a refresh.
                curDate = date;
                String monthS = "";
                String yearS = "";
                if (String.valueOf(date.getMonth() + 1).length() < 2) {
                    monthS = '0' + String.valueOf(date.getMonth() + 1);
                } else {
                    monthS = String.valueOf(date.getMonth() + 1);
                }
                yearS = String.valueOf(date.getYear() + 1900);
                tv_date_ach.setText(monthS + "/" + yearS);
                month = yearS + "-" + monthS;
                pageNO = 1;
                REFRESHFLAG = true;
                requestData();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.WHITE)//标题文字颜色
                .setSubmitColor(Color.parseColor("#FF4A4A4A"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#FF4A4A4A"))//取消按钮文字颜色
                .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                .setBgColor(0xFFFFFFFF)//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }
}
