/*
 * Loads a team's target figures for a chosen year and month, lets the user split the team's
 * monthly target among themself, sub-departments and members, and saves that split. The year
 * picker and month tabs change curYear or curMonth and call requestData, while the save button
 * runs checkSave and then requestUpdateData. Network callbacks never touch views directly; they
 * post SUCCESS, FAIL, SUCCESS_UPDATE or FAIL_UPDATE messages to mHandler, which fills or resets
 * the views. dpList and userList are shared in place with their two adapters, and dpList_goal and
 * userList_goal keep each row's loaded goal so updateList can tell which rows were edited. Months
 * before the current one are shown read-only through the isLast flag.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.SetTargetLvAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.GetTeamTargetEntity;
import com.valravia.apk.http.entity.MonthPointEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.view.CategoryTabStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class TeamTargetActivity extends BaseActivity {

    private Context mContext = this;

    // 年份
    private List<String> list_years = new ArrayList<>();

    // 下属一级部门
    private List<GetTeamTargetEntity.ListBean> dpList = new ArrayList<>();
    /**
     * Goals as loaded, index-aligned with dpList; updateList compares edits against these to set
     * each row's updated flag.
     */
    private List<Long> dpList_goal = new ArrayList<>();

    // 下属成员
    private List<GetTeamTargetEntity.ListBean> userList = new ArrayList<>();
    /**
     * Same loaded-goal snapshot for userList, aligned with it by index.
     */
    private List<Long> userList_goal = new ArrayList<>();

    /**
     * True when the selected year and month lie before the current month; such months are shown
     * read-only.
     */
    private boolean isLast = true;
    // 接收到的消息
    private static final int SUCCESS = 0x00;
    private static final int FAIL = 0x01;
    private static final int SUCCESS_UPDATE = 0x02;
    private static final int FAIL_UPDATE = 0x03;
    /**
     * Set in onDestroy so that messages still in flight after teardown are ignored instead of
     * touching released views.
     */
    private boolean mDestroyed = false;
    /**
     * Created on the main thread, so every message posted from the HTTP callbacks is handled there
     * and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) {
                return;
            }
            switch (msg.what) {
                case SUCCESS: { // 获取数据成功
                    today = new Date();
                    dismissLoadingDialog();
                    GetTeamTargetEntity data = (GetTeamTargetEntity) msg.obj;
                    // Date.getYear counts years since 1900 and getMonth is zero-based, so both
                    // sides are normalised before comparing; with curYear equal to this year,
                    // curMonth "4" and today in the fifth month, 4 - 1 = 3 < 4 marks the month as
                    // past.
                    isLast = Integer.parseInt(curYear) - 1900 < today.getYear() ||
                            (Integer.parseInt(curYear) - 1900 == today.getYear() && (Integer.parseInt(curMonth) - 1) < today.getMonth());
                    // A zero team goal means nothing can be allocated, so the personal target and
                    // both lists below are locked.
                    boolean isNoDp = data.getDpGoal() == 0;

                    tv_totalnum_year.setText("年度总额：" + data.getYearGoalStr());
                    int targetEdit = data.getTargetEdit();
                    List<Integer> showList = data.getShowList();
                    // Months listed in showList get a marker on their tab; when the list is
                    // missing or empty, every marker is cleared.
                    if (showList != null && showList.size() > 0) {
                        for (int i = 0; i < list_monthStatus.size(); i++) {
                            list_monthStatus.get(i).setShowPoint(isInMonthList(list_monthStatus.get(i).getMonth(), showList));
                        }
                    } else {
                        for (int i = 0; i < list_monthStatus.size(); i++) {
                            list_monthStatus.get(i).setShowPoint(false);
                        }
                    }
                    tab.notifyDataSetChanged();
                    String dpGoal = String.valueOf(data.getDpGoal());
                    // The team target is editable only when the server allows it (targetEdit
                    // non-zero) and the month is not past.
                    et_month_target.setEnabled(targetEdit == 0 ? false : (isLast ? false : true));
                    // Setting the text fires the watcher registered in initListener, which
                    // re-applies the lock state from the new value.
                    et_month_target.setText(dpGoal);
                    et_month_target.setSelection(dpGoal.length());

                    String myGoal = String.valueOf(data.getMyGoal());
                    et_mine_target.setEnabled(isLast ? false : (isNoDp ? false : true));
                    et_mine_target.setText(myGoal);
                    et_mine_target.setSelection(myGoal.length());

                    // Cleared and refilled in place because the adapters hold these same list
                    // objects; the goal snapshot is rebuilt in the same step.
                    dpList.clear();
                    dpList_goal.clear();
                    if (data.getDpList() != null && data.getDpList().size() > 0) {
                        dpList.addAll(data.getDpList());
                    }
                    if (dpList == null || dpList.size() == 0) {
                        ll_subord.setVisibility(View.GONE);
                        // The adapter gets the same lock flag that disables et_mine_target: true
                        // when the month is past or the team goal is zero.
                        adapter_subord.noti(isLast ? true : (isNoDp ? true : false));
                    } else {
                        ll_subord.setVisibility(View.VISIBLE);
                        adapter_subord.noti(isLast ? true : (isNoDp ? true : false));
                        for (int i = 0; i < dpList.size(); i++) {
                            dpList_goal.add(dpList.get(i).getGoal());
                        }
                    }

                    userList.clear();
                    userList_goal.clear();
                    if (data.getUserList() != null && data.getUserList().size() > 0) {
                        userList.addAll(data.getUserList());
                    }
                    if (userList == null || userList.size() == 0) {
                        ll_under.setVisibility(View.GONE);
                        adapter_under.noti(isLast ? true : (isNoDp ? true : false));
                    } else {
                        ll_under.setVisibility(View.VISIBLE);
                        adapter_under.noti(isLast ? true : (isNoDp ? true : false));
                        for (int i = 0; i < userList.size(); i++) {
                            userList_goal.add(userList.get(i).getGoal());
                        }
                    }


                }
                break;
                // On a load failure the server text is shown, and every field is zeroed and locked
                // so no stale month data stays editable.
                case FAIL:
                    dismissLoadingDialog();
                    AppUtil.makeToastForCustomer(mContext, (String) msg.obj);
                    tv_totalnum_year.setText("年度总额：0万元");
                    et_month_target.setEnabled(false);
                    et_month_target.setText("0");
                    et_month_target.setSelection("0".length());

                    et_mine_target.setEnabled(false);
                    et_mine_target.setText("0");
                    et_mine_target.setSelection("0".length());

                    dpList.clear();
                    dpList_goal.clear();
                    ll_subord.setVisibility(View.GONE);
                    adapter_subord.noti(true);

                    userList.clear();
                    userList_goal.clear();
                    ll_under.setVisibility(View.GONE);
                    adapter_under.noti(true);
                    break;
                case SUCCESS_UPDATE:
                    dismissLoadingDialog();
                    AppUtil.makeToastForCustomer(mContext, "保存成功");
                    // After a save the month is reloaded, so the goal snapshots match what the
                    // server now holds.
                    requestData();
                    break;
                case FAIL_UPDATE:
                    dismissLoadingDialog();
                    AppUtil.makeToastForCustomer(mContext, (String) msg.obj);

                    break;
            }
        }
    };

    // 月份数据
    private Date today;
    private List<MonthPointEntity> list_monthStatus = new ArrayList<>();

    // 控件
    private View ll_year;
    private TextView tv_year;
    private TextView tv_totalnum_year;
    private CategoryTabStrip tab;
    private EditText et_month_target, et_mine_target;
    private View ll_subord;
    private ListView lv_subord;
    private SetTargetLvAdapter adapter_subord;

    private View ll_under;
    private ListView lv_under;
    private SetTargetLvAdapter adapter_under;

    private String curYear = "", curMonth = "";
    private OptionPicker picker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_target);
        initView();
        initListener();
        // 初始请求数据
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tab.setCurTabs(today.getMonth());
                requestData();
            }
        }, 300);
    }

    private void initView() {
        today = new Date();
        // curYear holds the full year and curMonth is one-based without padding, so month index 0
        // becomes "1", matching the tab labels.
        curYear = today.getYear() + 1900 + "";
        curMonth = today.getMonth() + 1 + "";

        // Only the current and the next year can be picked; each entry carries the 年 suffix that
        // selectYear strips off.
        list_years.add(today.getYear() + 1900 + "年");
        list_years.add(today.getYear() + 1901 + "年");

        ll_year = findViewById(R.id.ll_year);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_totalnum_year = (TextView) findViewById(R.id.tv_totalnum_year);

        tab = (CategoryTabStrip) findViewById(R.id.tab);
        // Twelve tabs labelled "1" to "12"; these labels are compared with curMonth and with the
        // showList entries.
        for (int i = 1; i <= 12; i++) {
            list_monthStatus.add(new MonthPointEntity(String.valueOf(i), false));
        }

        tab.setDates(list_monthStatus);

        et_month_target = (EditText) findViewById(R.id.et_month_target);
        et_mine_target = (EditText) findViewById(R.id.et_mine_target);

        ll_subord = findViewById(R.id.ll_subord);
        lv_subord = (ListView) findViewById(R.id.lv_subord);
        lv_subord.setDividerHeight(0);
        // Each adapter receives dpList or userList itself; types 0 and 1 match the type argument
        // of updateList.
        adapter_subord = new SetTargetLvAdapter(mContext, dpList, 0);
        lv_subord.setAdapter(adapter_subord);

        ll_under = findViewById(R.id.ll_under);
        lv_under = (ListView) findViewById(R.id.lv_under);
        lv_under.setDividerHeight(0);
        adapter_under = new SetTargetLvAdapter(mContext, userList, 1);
        lv_under.setAdapter(adapter_under);
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(mClickListener);
        findViewById(R.id.rel_save).setOnClickListener(mClickListener);
        ll_year.setOnClickListener(mClickListener);

        et_month_target.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips one leading zero when more digits follow, so "07" becomes "7"; setText
                // re-enters this watcher, so "007" is reduced over two passes.
                String result = s.toString().trim();
                boolean isReset = false;
                if (!TextUtils.isEmpty(result) && result.startsWith("0")) {
                    if (result.length() > 1) {
                        result = result.substring(1);
                        isReset = true;
                    }
                }

                if (isReset) {
                    et_month_target.setText(result);
                    et_month_target.setSelection(et_month_target.getText().toString().length());
                } else {
                    // Runs only once the value is settled: an empty or zero team target locks the
                    // personal target and both lists.
                    notiEditEnable(TextUtils.isEmpty(result) ? true : (Long.parseLong(result) == 0 ? true : false));
                }
            }
        });

        et_mine_target.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same leading-zero trimming as the team target, but it leaves every lock state
                // unchanged.
                String result = s.toString().trim();
                boolean isReset = false;
                if (!TextUtils.isEmpty(result) && result.startsWith("0")) {
                    if (result.length() > 1) {
                        result = result.substring(1);
                        isReset = true;
                    }
                }

                if (isReset) {
                    et_mine_target.setText(result);
                    et_mine_target.setSelection(et_mine_target.getText().toString().length());
                }
            }
        });

        tab.setOnTabClickListener(new CategoryTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                tab.setCurTabs(position);
                // Reloads only when a different month is picked; tapping the current tab again
                // just re-highlights it.
                if (!curMonth.equals(list_monthStatus.get(position).getMonth())) {
                    curMonth = list_monthStatus.get(position).getMonth();
                    requestData();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The flag is set and the queue cleared first, so neither a pending load result nor the
        // delayed first request runs after teardown.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (picker != null) {
            picker.dismiss();
            picker = null;
        }
    }

    /**
     * 选择年份
     */
    private void selectYear() {
        // Preselects the wheel at the year shown in tv_year, falling back to the first entry when
        // none matches.
        int position = 0;
        for (int i = 0; i < list_years.size(); i++) {
            if (tv_year.getText().toString().trim().equals(list_years.get(i))) {
                position = i;
                break;
            }
        }

        // Any earlier picker is dismissed and replaced, so at most one is held and onDestroy can
        // dismiss it.
        if (picker != null) {
            picker.dismiss();
            picker = null;
        }
        picker = new OptionPicker(this, list_years);
        View head = LayoutInflater.from(mContext).inflate(R.layout.head_selsctteam, null);
        View tv_cancel = head.findViewById(R.id.tv_cancel);
        View tv_sure = head.findViewById(R.id.tv_sure);
        picker.setHeaderView(head);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setTopLineVisible(false);
        picker.setBackgroundColor(0xFFFFFFFF);
        picker.setWidth(SystemUtils.getScreenWidth(mContext) - SystemUtils.dip2px(mContext, 30));
        picker.setCycleDisable(true);

        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xFF979797);
        config.setAlpha(140);
        config.setRatio(1);
        picker.setDividerConfig(config);
        picker.setTextColor(0xFF4A4A4A);
        picker.setSelectedIndex(position);
        picker.setCanceledOnTouchOutside(true);

        tv_cancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                picker.dismiss();
            }
        });
        tv_sure.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                picker.dismiss();
                tv_year.setText(picker.getSelectedItem());

                // The year is the text before 年, so an item for the next year yields just its
                // digits; data reloads only when that differs from curYear.
                if (!curYear.equals(picker.getSelectedItem().substring(0, picker.getSelectedItem().indexOf("年")))) {
                    curYear = picker.getSelectedItem().substring(0, picker.getSelectedItem().indexOf("年"));
                    requestData();
                }
            }
        });
        picker.show();
    }


    /**
     * 请求数据
     */
    private void requestData() {
        // Without a logged-in user nothing is sent and no loading dialog is shown.
        User curUser = User.getCurUser();
        if (curUser != null) {
            showLoadingDialog("加载中...");
            Call<BaseEntity<GetTeamTargetEntity>> call = KkdHttpClient.getService().getTeamTarget(
                    curUser.userId, curUser.token, curYear, curMonth);
            // Results are handed to mHandler as messages; the failure message carries the status
            // code in arg1 and the server text in obj.
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = FAIL;
                    msg.arg1 = statusCode;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });

        }
    }

    /**
     * 检测保存
     */
    private void checkSave() {
        // Checks run in order and stop at the first gap with a toast: team target, personal
        // target, then each department and member row by its isSet flag.
        if (et_month_target.getVisibility() != View.GONE) {
            if (TextUtils.isEmpty(et_month_target.getText().toString().trim())) {
                AppUtil.makeToastForCustomer(mContext, "当月目标不能为空");
                return;
            }
        }
        if (TextUtils.isEmpty(et_mine_target.getText().toString().trim())) {
            AppUtil.makeToastForCustomer(mContext, "本人目标不能为空");
            return;
        }
        for (int i = 0; i < dpList.size(); i++) {
            if (!dpList.get(i).isSet()) {
                AppUtil.makeToastForCustomer(mContext, dpList.get(i).getName() + "的目标不能为空");
                return;
            }
        }
        for (int i = 0; i < userList.size(); i++) {
            if (!userList.get(i).isSet()) {
                AppUtil.makeToastForCustomer(mContext, userList.get(i).getName() + "的目标不能为空");
                return;
            }
        }

        requestUpdateData();
    }

    /**
     * 请求上传数据
     */
    private void requestUpdateData() {
        User curUser = User.getCurUser();
        if (curUser != null) {
            long totalNum = 0;
            String dpGoal = et_month_target.getText().toString().trim();
            String myGoal = et_mine_target.getText().toString().trim();
            // The personal goal plus every row goal must equal the team goal: with team 100 and
            // personal 40, rows of 25 and 35 pass, while rows of 25 and 30 give 95 and block the
            // save.
            totalNum += Long.parseLong(myGoal);

            // Ids are comma-joined in list order, so ids a, b and c give "a,b,c"; an empty list
            // gives an empty string.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < dpList.size(); i++) {
                sb.append(dpList.get(i).getId());
                if (i != dpList.size() - 1) {
                    sb.append(",");
                }
            }
            String departIds = sb.toString();

            // The builder is emptied so it can be reused for the member ids.
            sb.delete(0, sb.length());
            for (int i = 0; i < userList.size(); i++) {
                sb.append(userList.get(i).getId());
                if (i != userList.size() - 1) {
                    sb.append(",");
                }
            }
            String userIds = sb.toString();
            sb.delete(0, sb.length());

            // Only rows flagged as updated are sent, keyed by id; if a department and a member
            // share an id, only the member's value is kept.
            Map<String, String> newDatas = new HashMap<>();
            for (int i = 0; i < dpList.size(); i++) {
                GetTeamTargetEntity.ListBean item = dpList.get(i);
                totalNum += item.getGoal();
                if (item.isUpdated()) {
                    newDatas.put(item.getId(), item.getGoal() + "");
                }
            }
            for (int i = 0; i < userList.size(); i++) {
                GetTeamTargetEntity.ListBean item = userList.get(i);
                totalNum += item.getGoal();
                if (item.isUpdated()) {
                    newDatas.put(item.getId(), item.getGoal() + "");
                }
            }

            if (totalNum != Long.parseLong(dpGoal)) {
                AppUtil.makeToastForCustomer(mContext, "所配置金额与团队目标金额不等");
                return;
            }

            showLoadingDialog("加载中...");
            Call<BaseEntity<Object>> call = KkdHttpClient.getService().updateTeamTarget(
                    curUser.userId, curUser.token,
                    curYear, curMonth,
                    dpGoal, myGoal,
                    departIds, userIds,
                    newDatas);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = SUCCESS_UPDATE;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = FAIL_UPDATE;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 更新是否修改的数据
     */
    public void updateList(int position, int type, String value) {
        // Takes a row position and a type: 0 for departments, any other value for members. An
        // empty value marks the row unset with goal 0 and always updated; otherwise the row counts
        // as updated only if it differs from its loaded goal, so a loaded 50 with value "50" gives
        // false and "60" gives true.
        GetTeamTargetEntity.ListBean item = null;
        long oigGoal = 0;
        if (type == 0) {
            item = dpList.get(position);
            oigGoal = dpList_goal.get(position);
        } else {
            item = userList.get(position);
            oigGoal = userList_goal.get(position);
        }
        if (TextUtils.isEmpty(value)) {
            item.setSet(false);
            item.setGoal(0l);
            item.setUpdated(true);
        } else {
            item.setSet(true);
            item.setGoal(Long.parseLong(value));
            item.setUpdated(Long.parseLong(value) == oigGoal ? false : true);
        }
    }

    /**
     * 判断是否在list里
     */
    private boolean isInMonthList(String monthString, List<Integer> monthList) {
        // Month labels are strings and showList holds integers, so each entry is converted before
        // comparing; label "3" matches 3.
        for (int i = 0; i < monthList.size(); i++) {
            if (monthString.equals(String.valueOf(monthList.get(i)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通知设置编辑是否可编辑
     */
    private void notiEditEnable(boolean isNoDp) {
        // isLast takes precedence over isNoDp, so a past month stays locked whatever the team
        // target is.
        et_mine_target.setEnabled(isLast ? false : (isNoDp ? false : true));
        adapter_subord.noti(isLast ? true : (isNoDp ? true : false));
        adapter_under.noti(isLast ? true : (isNoDp ? true : false));
    }


    /**
     * Shared handler for the back button, the save button and the year row, dispatched by view id.
     */
    private OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.rel_save:
                    checkSave();
                    break;
                case R.id.ll_year:
                    selectYear();
                    break;
            }
        }
    };

}
