/*
 * Shows a team's achievement figures for one month: yearly target and completion, monthly target
 * and results, a histogram, and two collapsible lists fed from the response's department and user
 * lists. requestData sends the user id, token and the selected month through KkdHttpClient. Its
 * callbacks wrap the result in SUCCESS or FAIL messages for mHandler, which fills the views,
 * collapses both lists and ends the pull-to-refresh. A new request starts in onCreate, after a
 * year/month is picked, and when a pull-down reaches refresh state 4. The shared loadDialog is
 * replaced on every request and cancelled on each response and in onDestroy.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.valravia.apk.R;
import com.valravia.apk.adapter.AchSubordAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.AchListBean;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.TeamAchievementData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.view.AchHistogramView;
import com.valravia.apk.view.KkdListHeader;
import com.valravia.apk.view.ScrollerLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class TeamAchActivity extends BaseActivity {
    /**
     * The activity itself, used as the context for adapters, dialogs, toasts and intents.
     */
    private Context mContext = this;

    private View back, toSetTarget;//返回、设置目标
    private TextView tv_num_target_year;//年度目标
    private TextView tv_num_finish;//累计完成

    private TextView tv_date_ach;//月业绩时间
    private View rel_ach_top;//点击年月
    private TextView tv_unit;//单位
    private AchHistogramView achHisView;

    private TextView tv_num_target;//月目标值
    private TextView tv_numAmount_finish;//月业绩值
    private TextView tv_num_tidan;//提单数
    private TextView tv_num_fankuan;//放款数

    private View rel_subord, rel_under;
    private ImageView iv_subord, iv_under;
    private TextView tv_num_subord, tv_num_under;
    private View line_subord, line_under;
    private ListView lv_subord, lv_under;

    /**
     * Expansion flags for the two lists: 0 means collapsed, 1 means expanded. Clicks on the
     * headers toggle them, and every successful load resets them to 0.
     */
    private int indexSubord = 0;
    private int indexUnder = 0;

    private AchSubordAdapter mAdapter_subord, mAdapter_under;

    /**
     * Backing lists handed to the adapters in initView; they are cleared and refilled in place,
     * then the adapter is notified, instead of being replaced.
     */
    private List<TeamAchievementData.ListBean> datalist_subord = new ArrayList<TeamAchievementData.ListBean>();
    private List<TeamAchievementData.ListBean> datalist_under = new ArrayList<TeamAchievementData.ListBean>();

    private TimePickerView pvTime;

    /**
     * At most one loading dialog is held; it is cancelled and set to null before a new one is
     * made, when a response arrives, and on destroy.
     */
    private Dialog loadDialog;
    /**
     * Stays empty until a month is picked, and is sent to the server unchanged, so the first load
     * sends an empty month. After a pick it reads year, '-', then a two-digit month, for example
     * "…-07" for July.
     */
    private String month = "";
    /**
     * Month currently shown; also used to preselect the picker.
     */
    private Date curDate;

    private ScrollView mScrollView;
    private ScrollerLayout refresh_sl;
    private KkdListHeader mHeaderView;

    private static final int SUCCESS = 0;
    private static final int FAIL = 1;

    /**
     * Created with the default constructor while the activity is built, so messages are handled on
     * the main thread; the HTTP callbacks post here so that all view updates happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS: {
                    if (loadDialog != null) {
                        loadDialog.cancel();
                        loadDialog = null;
                    }

                    // The success body is cast straight to TeamAchievementData; another type would
                    // throw ClassCastException here.
                    TeamAchievementData data = (TeamAchievementData) msg.obj;
                    tv_num_target_year.setText(data.getYearPlanAmount());//年度目标值
                    tv_num_finish.setText(data.getCompleteRate());//累计完成值
                    tv_num_target.setText(data.getPlanAmount());//月目标值
                    tv_numAmount_finish.setText(data.getCompleteAmount());//月业绩值
                    tv_num_tidan.setText(data.getSubmitCount());//提单数
                    tv_num_fankuan.setText(data.getLoanCount());//放款数
                    tv_unit.setText(data.getaUnit());


                    // Finds the largest plan or completed amount over all points. A missing amount
                    // reads as "0"; parseDouble throws on a non-numeric amount.
                    List<AchListBean> achListBeen = data.getDataList();
                    double maxNum = 0;
                    for (int i = 0; i < achListBeen.size(); i++) {
                        AchListBean item = achListBeen.get(i);
                        if (maxNum < Double.parseDouble(item.getPlanAmount())) {
                            maxNum = Double.parseDouble(item.getPlanAmount());
                        }
                        if (maxNum < Double.parseDouble(item.getCompleteAmount())) {
                            maxNum = Double.parseDouble(item.getCompleteAmount());
                        }
                    }
                    // The scale step is ceil(maxNum / 5): a peak of 230 gives 46, a peak of 4
                    // gives 1, and all zeros give 0. It is passed with the selected month, which
                    // is empty on the first load, and the constant 6.
                    achHisView.setData(achListBeen, month, (int) Math.ceil(maxNum / 5), 6);


                    List<TeamAchievementData.ListBean> departList = data.getDepartList();
                    // A null or empty list hides the whole section; datalist_subord then keeps the
                    // previous rows, which stay out of view.
                    if (departList != null && departList.size() != 0) {
                        rel_subord.setVisibility(View.VISIBLE);
                        tv_num_subord.setText(departList.size() + "个");

                        datalist_subord.clear();
                        datalist_subord.addAll(departList);
                        mAdapter_subord.notifyDataSetChanged();
                    } else {
                        rel_subord.setVisibility(View.GONE);
                    }

                    // Each successful load collapses the section whatever its prior state, so the
                    // arrow, divider and list agree with indexSubord = 0.
                    indexSubord = 0;
                    iv_subord.setImageResource(R.drawable.tobottom);
                    line_subord.setVisibility(View.GONE);
                    lv_subord.setVisibility(View.GONE);


                    List<TeamAchievementData.ListBean> userList = data.getUserList();
                    if (userList != null && userList.size() != 0) {
                        rel_under.setVisibility(View.VISIBLE);
                        tv_num_under.setText(userList.size() + "个");

                        datalist_under.clear();
                        datalist_under.addAll(userList);
                        mAdapter_under.notifyDataSetChanged();
                    } else {
                        rel_under.setVisibility(View.GONE);
                    }

                    indexUnder = 0;
                    iv_under.setImageResource(R.drawable.tobottom);
                    line_under.setVisibility(View.GONE);
                    lv_under.setVisibility(View.GONE);

                    // Ends the refresh animation in both the success and the failure branch, so
                    // the layout can be pulled again.
                    refresh_sl.clearState();
                }
                break;

                case FAIL: {
                    if (loadDialog != null) {
                        loadDialog.cancel();
                        loadDialog = null;
                    }
                    String desc = (String) msg.obj;
                    // The failure description from the callback is shown to the user as a toast.
                    AppUtil.makeToastForCustomer(mContext, desc);
                    refresh_sl.clearState();
                }
                break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_ach);

        initView();
        initListener();
        requestData();
    }

    private void initView() {
        back = findViewById(R.id.back);
        toSetTarget = findViewById(R.id.toSetTarget);
        tv_num_target_year = (TextView) findViewById(R.id.tv_num_target_year);
        tv_num_finish = (TextView) findViewById(R.id.tv_num_finish);

        tv_date_ach = (TextView) findViewById(R.id.tv_date_ach);
        rel_ach_top = findViewById(R.id.rel_ach_top);
        tv_unit = (TextView) findViewById(R.id.tv_unit);//单位
        achHisView = (AchHistogramView) findViewById(R.id.achHisView);

        tv_num_target = (TextView) findViewById(R.id.tv_num_target);
        tv_numAmount_finish = (TextView) findViewById(R.id.tv_numAmount_finish);
        tv_num_tidan = (TextView) findViewById(R.id.tv_num_tidan);
        tv_num_fankuan = (TextView) findViewById(R.id.tv_num_fankuan);

        rel_subord = findViewById(R.id.rel_subord);
        tv_num_subord = (TextView) findViewById(R.id.tv_num_subord);
        iv_subord = (ImageView) findViewById(R.id.iv_subord);
        line_subord = findViewById(R.id.line_subord);
        lv_subord = (ListView) findViewById(R.id.lv_subord);
        lv_subord.setDividerHeight(0);
        mAdapter_subord = new AchSubordAdapter(mContext, datalist_subord, 0);
        lv_subord.setAdapter(mAdapter_subord);

        rel_under = findViewById(R.id.rel_under);
        tv_num_under = (TextView) findViewById(R.id.tv_num_under);
        iv_under = (ImageView) findViewById(R.id.iv_under);
        line_under = findViewById(R.id.line_under);
        lv_under = (ListView) findViewById(R.id.lv_under);
        lv_under.setDividerHeight(0);
        mAdapter_under = new AchSubordAdapter(mContext, datalist_under, 1);
        lv_under.setAdapter(mAdapter_under);

        curDate = new Date();
        // Date.getMonth is zero-based and getYear counts from 1900, so month index 8 becomes "9",
        // is padded to "09", and the label reads month/year. month is left empty, so the first
        // request does not send this value.
        String s = String.valueOf(curDate.getMonth() + 1).length() < 2 ? ("0" + String.valueOf(curDate.getMonth() + 1)) : String.valueOf(curDate.getMonth() + 1);
        String year = String.valueOf(curDate.getYear() + 1900);
        tv_date_ach.setText(s + "/" + year);
        initRefreshView();
    }

    private void initRefreshView() {
        refresh_sl = (ScrollerLayout) findViewById(R.id.refresh_sl);
        mScrollView = (ScrollView) findViewById(R.id.scroll_vertical);
        mHeaderView = new KkdListHeader(mContext);
        refresh_sl.addTopView(mHeaderView);
        refresh_sl.setScrollStateProvider(new ScrollerLayout.ScrollStateProvider() {
            @Override
            public boolean canPullUp() {
                // Only pull-down refresh is supported; pulling up is always refused.
                return false;
            }

            @Override
            public boolean canPullDown() {
                int y = mScrollView.getScrollY();
                // Refresh may start only when the scroll view is at its very top and the histogram
                // reports no scroll in progress, so dragging the chart does not trigger a reload.
                return (y == 0) && (!achHisView.isOnScroll());
            }
        });

        refresh_sl.setOnPullListener(new ScrollerLayout.OnPullListener() {
            @Override
            public void onPullUp(float pull) {
            }

            @Override
            public void onPullDown(float pull) {
            }

            @Override
            public void onPullStateChange(byte state) {
                // Only states 0, 1, 6 and 4 are handled; any other state leaves the header as it
                // is. The header's states 0, 1 and 2 follow pulling, state 6 and refreshing.
                switch (state) {
                    case 0: {//恢复常态
                        mHeaderView.setVisibility(View.GONE);
                    }
                    break;

                    case 1: {//下拉中
                        mHeaderView.setVisibility(View.VISIBLE);
                        mHeaderView.setState(0);
                    }
                    break;

                    case 6: {
                        mHeaderView.setState(1);
                    }
                    break;

                    case 4: {//刷新中
                        mHeaderView.setState(2);
                        // The refresh stays open until mHandler receives SUCCESS or FAIL and calls
                        // clearState.
                        requestData();
                    }
                    break;
                }
            }
        });

    }

    private void initListener() {
        back.setOnClickListener(mClickListener);
        toSetTarget.setOnClickListener(mClickListener);
        rel_ach_top.setOnClickListener(mClickListener);
        rel_subord.setOnClickListener(mClickListener);
        rel_under.setOnClickListener(mClickListener);
    }

    private OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back: {
                    finish();
                }
                break;

                case R.id.rel_ach_top: {
                    showDatePickDialog();
                }
                break;

                case R.id.toSetTarget: {
                    startActivity(new Intent(mContext, TeamTargetActivity.class));
                }
                break;

                case R.id.rel_subord: {
                    // Each tap flips between collapsed and expanded, switching the arrow icon and
                    // showing or hiding the divider and list together.
                    if (indexSubord == 0) {
                        indexSubord = 1;
                        iv_subord.setImageResource(R.drawable.totop);
                        line_subord.setVisibility(View.VISIBLE);
                        lv_subord.setVisibility(View.VISIBLE);
                    } else {
                        indexSubord = 0;
                        iv_subord.setImageResource(R.drawable.tobottom);
                        line_subord.setVisibility(View.GONE);
                        lv_subord.setVisibility(View.GONE);
                    }
                }
                break;

                case R.id.rel_under: {
                    if (indexUnder == 0) {
                        indexUnder = 1;
                        iv_under.setImageResource(R.drawable.totop);
                        line_under.setVisibility(View.VISIBLE);
                        lv_under.setVisibility(View.VISIBLE);
                    } else {
                        indexUnder = 0;
                        iv_under.setImageResource(R.drawable.tobottom);
                        line_under.setVisibility(View.GONE);
                        lv_under.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    };


    private void showDatePickDialog() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Date today = new Date();
        // The range starts in January of last year on today's day of the month and ends today, so
        // months in the future cannot be picked.
        startDate.set(today.getYear() - 1 + 1900, 0, today.getDate());
        endDate.set(today.getYear() + 1900, today.getMonth(), today.getDate());
        // Preselects the month last shown, so the picker reopens on the user's previous choice.
        selectedDate.set(curDate.getYear() + 1900, curDate.getMonth(), curDate.getDate());

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Stored so the next picker opens on this month; the label and month use the same
                // zero-padding as initView before the reload.
                curDate = date;

                String s = (String.valueOf(date.getMonth() + 1).length() < 2) ? ("0" + String.valueOf(date.getMonth() + 1)) : String.valueOf(date.getMonth() + 1);
                String year = String.valueOf(date.getYear() + 1900);
                tv_date_ach.setText(s + "/" + year);
                month = year + "-" + s;
                requestData();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setCancelText("取消")// 取消按钮文字
                .setSubmitText("确认")// 确认按钮文字
                .setContentSize(18)// 滚轮文字大小
                .setTitleSize(20)// 标题文字大小
                .setTitleText("")// 标题文字
                .setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)// 是否循环滚动
                .setTitleColor(Color.WHITE)// 标题文字颜色
                .setSubmitColor(Color.parseColor("#FF4A4A4A"))// 确定按钮文字颜色
                .setCancelColor(Color.parseColor("#FF4A4A4A"))// 取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)// 标题背景颜色
                .setBgColor(Color.WHITE)// 滚轮背景颜色
                .setDate(selectedDate)// 默认时间
                .setRangDate(startDate, endDate)// 起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")// 各列单位文字
                .isCenterLabel(false) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)// 是否显示为对话框样式
                .build();
        pvTime.show();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // With no current user no dialog is shown and no request is made.
        User curUser = User.getCurUser();
        if (curUser != null) {
            // Cancels the dialog of a request still running, so refreshing or picking again does
            // not stack dialogs.
            if (loadDialog != null) {
                loadDialog.cancel();
                loadDialog = null;
            }
            loadDialog = DialogUtils.toLoadDialog(mContext, "加载中...");

            // Sends the user id and token with the month; month is empty until the user picks one.
            Call<BaseEntity<TeamAchievementData>> call = KkdHttpClient.getService().teamAchievement(curUser.userId, curUser.token, month);

            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // Message.obtain takes a message from the shared pool; the response body
                    // travels in obj and is cast back in handleMessage.
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    // On failure only the description string is forwarded; the status code is
                    // dropped.
                    Message msg = Message.obtain();
                    msg.what = FAIL;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a dialog still open when the activity is destroyed.
        if (loadDialog != null) {
            loadDialog.cancel();
            loadDialog = null;
        }
    }
}
