/*
 * Shows a monthly performance briefing for either one person or one department, chosen by the
 * "type" and "id" intent extras. onCreate reads the extras, binds the views, sets the personal or
 * team layout and fetches the current month. The month picker and the pull-to-refresh gesture both
 * call requestData, which sends a network request for the current month. Each reply is posted to
 * mHandler tagged with the sequence number of its request, and the handler drops any reply whose
 * number no longer matches requestSeq. Tapping one of the four count tiles opens an order or
 * customer list, passing along the same month and id.
 */
package com.valravia.apk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valravia.apk.utils.ImageUtils;
import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.AchListBean;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.DepartAchData;
import com.valravia.apk.http.entity.PersonAchievementData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.view.AchHistogramView;
import com.valravia.apk.view.KkdListHeader;
import com.valravia.apk.view.RoundImageView;
import com.valravia.apk.view.ScrollerLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * 功能：个人业绩
 */

public class PersonalAchActivity extends BaseActivity {
    /**
     * Kept as a field so the anonymous listeners, handler and callbacks below can pass the
     * activity as a Context, since `this` inside them is the inner object.
     */
    private Context mContext = this;
    private View back;
    private View rel_detail_personal;
    /**
     * Tappable rows: rel_ach_top opens the month picker, and the other four open list screens
     * filtered by month and id.
     */
    private View rel_ach_top, rel_newadd_order, rel_ing_order,
            rel_newadd_customer, rel_ing_customer;
    private RoundImageView ivHead;
    private TextView tvName;
    private TextView tvPosition;
    private TextView tvPositionDetail;
    private TextView tv_date_ach;
    private AchHistogramView achHisView;
    private TextView tv_unit;
    private TextView tv_num_target;
    private TextView tv_numAmount_finish;
    private TextView tv_num_tidan;
    private TextView tv_num_fankuan;

    private TextView tv_num_newadd_order;
    private TextView tv_num_ing_order;
    private TextView tv_num_newadd_customer;
    private TextView tv_num_ing_customer;
    private TextView title_jianbao;

    private ScrollerLayout refresh_sl;
    private ScrollView mScrollView;
    private KkdListHeader mHeaderView;

    private TimePickerView pvTime;
    /**
     * The month on display. It is set to now in initView and replaced on each picker selection, so
     * reopening the picker starts on it.
     */
    private Date curDate;


    /**
     * At most one loading dialog is held at a time. Each request cancels the previous one before
     * showing its own, and the handler and onDestroy cancel it too.
     */
    private Dialog loadDialog;

    /**
     * Message codes for mHandler: the first two are for personal replies and the last two for
     * department replies.
     */
    private static final int SUCCESS = 0, FAIL = 1, SUCCESS_DEPART = 2, FAIL_DEPART = 3;

    /**
     * A user id in personal mode or a department id in team mode. getMsg turns a missing value
     * into "", so it is never null.
     */
    private String id = "";
    /**
     * The month sent with requests and list intents, as year, dash and two-digit month. For
     * example, July of year Y is "Y-07".
     */
    private String month = "";
    /**
     * Incremented before each request and in onDestroy. A reply is applied only if the number it
     * carries still equals this value.
     */
    private int requestSeq = 0;
    /**
     * Holds only the most recent request. onDestroy cancels it.
     */
    private Call<?> curCall;
    /**
     * Only 0 is personal. Any other value follows the department path in updateUIinTpye,
     * requestData and the click handler.
     */
    private int type = 0;//0是个人，1是部门

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_ach);
        getMsg();
        initView();
        initListener();
        updateUIinTpye();
        requestData();
    }

    /**
     * type defaults to 0 (personal) when the extra is absent. A null or empty id is stored as ""
     * so that requests and extras never carry null.
     */
    private void getMsg() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
    }

    /**
     * Only personal mode shows the avatar/name block. The department reply has no fields to fill
     * it.
     */
    private void updateUIinTpye() {
        if (type == 0) {
            rel_detail_personal.setVisibility(View.VISIBLE);
            title_jianbao.setText("个人简报");
        } else {
            rel_detail_personal.setVisibility(View.GONE);
            title_jianbao.setText("团队简报");
        }
    }

    /**
     * Binds the views, sets the initial month to now and sets up pull-to-refresh.
     */
    private void initView() {
        back = findViewById(R.id.back);
        rel_detail_personal = findViewById(R.id.rel_detail_personal);
        ivHead = (RoundImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        tvPositionDetail = (TextView) findViewById(R.id.tv_position_detail);
        tv_date_ach = (TextView) findViewById(R.id.tv_date_ach);
        rel_ach_top = findViewById(R.id.rel_ach_top);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        achHisView = (AchHistogramView) findViewById(R.id.achHisView);
        tv_num_target = (TextView) findViewById(R.id.tv_num_target);
        tv_numAmount_finish = (TextView) findViewById(R.id.tv_numAmount_finish);
        tv_num_tidan = (TextView) findViewById(R.id.tv_num_tidan);
        tv_num_fankuan = (TextView) findViewById(R.id.tv_num_fankuan);

        title_jianbao = (TextView) findViewById(R.id.title_jianbao);
        rel_newadd_order = findViewById(R.id.rel_newadd_order);
        tv_num_newadd_order = (TextView) findViewById(R.id.tv_num_newadd_order);
        rel_ing_order = findViewById(R.id.rel_ing_order);
        tv_num_ing_order = (TextView) findViewById(R.id.tv_num_ing_order);
        rel_newadd_customer = findViewById(R.id.rel_newadd_customer);
        tv_num_newadd_customer = (TextView) findViewById(R.id.tv_num_newadd_customer);
        rel_ing_customer = findViewById(R.id.rel_ing_customer);
        tv_num_ing_customer = (TextView) findViewById(R.id.tv_num_ing_customer);
        // Date.getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900. For
        // example, month index 2 becomes "3", which has length 1 and is padded to "03". The label
        // then reads "03/Y" and month becomes "Y-03".
        curDate = new Date();
        String s;
        if (String.valueOf(curDate.getMonth() + 1).length() < 2) {
            s = "0" + String.valueOf(curDate.getMonth() + 1);
        } else {
            s = String.valueOf(curDate.getMonth() + 1);
        }
        String year = String.valueOf(curDate.getYear() + 1900);
        tv_date_ach.setText(s + "/" + year);

        // This year-dash-month string goes to both request methods and to the list screens opened
        // from the tiles.
        month = year + "-" + s;

        initRefreshView();
    }

    /**
     * Adds the refresh header above the content and tells the scroller layout when a pull may
     * start and what to do as its state changes.
     */
    private void initRefreshView() {
        refresh_sl = (ScrollerLayout) findViewById(R.id.refresh_sl);
        mScrollView = (ScrollView) findViewById(R.id.scroll_vertical);
        mHeaderView = new KkdListHeader(mContext);
        refresh_sl.addTopView(mHeaderView);

        // Pull-up is never allowed. Pull-down is allowed only when the scroll view is at its top
        // and the histogram reports it is not scrolling, so a drag on the chart is not taken as a
        // refresh.
        refresh_sl.setScrollStateProvider(new ScrollerLayout.ScrollStateProvider() {
            @Override
            public boolean canPullUp() {
                return false;
            }

            @Override
            public boolean canPullDown() {
                int y = mScrollView.getScrollY();
                return y == 0 && !achHisView.isOnScroll();
            }
        });

        refresh_sl.setOnPullListener(new ScrollerLayout.OnPullListener() {
            @Override
            public void onPullUp(float pullY) {
            }

            @Override
            public void onPullDown(float pullY) {
            }

            @Override
            public void onPullStateChange(byte state) {
                // Only state 4 starts a reload. The other listed states just show, hide or restyle
                // the header, and unlisted states are ignored.
                switch (state) {
                    case 0:
                        mHeaderView.setVisibility(View.GONE);
                        break;
                    case 1:
                        mHeaderView.setVisibility(View.VISIBLE);
                        mHeaderView.setState(0);
                        break;
                    case 4:
                        mHeaderView.setState(2);
                        // Reloads the current month in the current mode. Each reply branch in
                        // mHandler calls refresh_sl.clearState(), which ends the pull.
                        requestData();
                        break;
                    case 6:
                        mHeaderView.setState(1);
                        break;
                    default:
                }
            }
        });
    }

    /**
     * All six views share one listener, which dispatches on the view id.
     */
    private void initListener() {
        back.setOnClickListener(mClickListener);
        rel_ach_top.setOnClickListener(mClickListener);
        rel_newadd_order.setOnClickListener(mClickListener);
        rel_ing_order.setOnClickListener(mClickListener);
        rel_newadd_customer.setOnClickListener(mClickListener);
        rel_ing_customer.setOnClickListener(mClickListener);
    }

    /**
     * Every list tile sends intentType 3, a tile-specific "type" (1–4) and month. In personal
     * mode, id goes in sdUserId with an empty departId and yjType 2. In team mode, id goes in
     * departId with an empty sdUserId and yjType 1.
     */
    private OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.rel_ach_top:
                    showDatePickDialog();
                    break;

                // Opens the order list with type 1, for the chosen month and person or department.
                case R.id.rel_newadd_order:
                    //新增件
                    Intent intent_newadd = new Intent(mContext, MyOrdersActivity.class);
                    intent_newadd.putExtra("intentType", 3);
                    intent_newadd.putExtra("type", 1);
                    intent_newadd.putExtra("month", month);
                    if (type == 0) {
                        intent_newadd.putExtra("sdUserId", id);
                        intent_newadd.putExtra("departId", "");
                        intent_newadd.putExtra("yjType", 2);
                    } else {
                        intent_newadd.putExtra("sdUserId", "");
                        intent_newadd.putExtra("departId", id);
                        intent_newadd.putExtra("yjType", 1);
                    }
                    startActivity(intent_newadd);
                    break;
                // Same as the tile above, but with type 2.
                case R.id.rel_ing_order:
                    //进行中
                    Intent intent_ing = new Intent(mContext, MyOrdersActivity.class);
                    intent_ing.putExtra("intentType", 3);
                    intent_ing.putExtra("type", 2);
                    intent_ing.putExtra("month", month);
                    if (type == 0) {
                        intent_ing.putExtra("sdUserId", id);
                        intent_ing.putExtra("departId", "");
                        intent_ing.putExtra("yjType", 2);
                    } else {
                        intent_ing.putExtra("sdUserId", "");
                        intent_ing.putExtra("departId", id);
                        intent_ing.putExtra("yjType", 1);
                    }
                    startActivity(intent_ing);
                    break;
                // Opens the customer list with type 3.
                case R.id.rel_newadd_customer:
                    //新增客户
                    Intent intent_newadd_customer = new Intent(mContext, CustomerActivity.class);
                    intent_newadd_customer.putExtra("intentType", 3);
                    intent_newadd_customer.putExtra("type", 3);
                    intent_newadd_customer.putExtra("month", month);
                    if (type == 0) {
                        intent_newadd_customer.putExtra("sdUserId", id);
                        intent_newadd_customer.putExtra("departId", "");
                        intent_newadd_customer.putExtra("yjType", 2);
                    } else {
                        intent_newadd_customer.putExtra("sdUserId", "");
                        intent_newadd_customer.putExtra("departId", id);
                        intent_newadd_customer.putExtra("yjType", 1);
                    }
                    startActivity(intent_newadd_customer);
                    break;
                // Opens the customer list with type 4.
                case R.id.rel_ing_customer:
                    //进行中
                    Intent intent_ing_customer = new Intent(mContext, CustomerActivity.class);
                    intent_ing_customer.putExtra("intentType", 3);
                    intent_ing_customer.putExtra("type", 4);
                    intent_ing_customer.putExtra("month", month);
                    if (type == 0) {
                        intent_ing_customer.putExtra("sdUserId", id);
                        intent_ing_customer.putExtra("departId", "");
                        intent_ing_customer.putExtra("yjType", 2);
                    } else {
                        intent_ing_customer.putExtra("sdUserId", "");
                        intent_ing_customer.putExtra("departId", id);
                        intent_ing_customer.putExtra("yjType", 1);
                    }
                    startActivity(intent_ing_customer);
                    break;
            }
        }
    };

    /**
     * 显示时间选择器
     */
    private void showDatePickDialog() {
        // The range runs from the first day of this month one year ago up to today. For example,
        // if today is in month M of year Y, any month from M of Y-1 through M of Y can be chosen,
        // which is thirteen months.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Date d = new Date();
        startDate.set(d.getYear() - 1 + 1900, d.getMonth(), 1);
        endDate.set(d.getYear() + 1900, d.getMonth(), d.getDate());

        // Starts the wheels on the month currently shown rather than on today.
        selectedDate.set(curDate.getYear() + 1900, curDate.getMonth(), curDate.getDate());
        //时间选择器

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // Stored so the next opening of the picker starts here. Only year and month are
                // shown (see setType), and the label and month string are built the same way as in
                // initView.
                curDate = date;
                String s;
                if (String.valueOf(date.getMonth() + 1).length() < 2) {
                    s = "0" + String.valueOf(date.getMonth() + 1);
                } else {
                    s = String.valueOf(date.getMonth() + 1);
                }
                String year = String.valueOf(date.getYear() + 1900);
                tv_date_ach.setText(s + "/" + year);

                month = year + "-" + s;
                // Changing the month always triggers a fresh request. This bumps requestSeq, so an
                // older reply still in flight is ignored.
                requestData();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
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
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年","月","日","时","分","秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();

        // A new picker is built on each tap of rel_ach_top, replacing the previous pvTime.
        pvTime.show();
    }

    /**
     * 根据当前身份类型去后台获取数据
     */
    private void requestData() {
        // The counter is bumped before dispatch, so the request method captures the new value and
        // every earlier pending reply becomes stale.
        requestSeq++;
        if (type == 0) {
            requestPersonalData();
        } else {
            requestDepartData();
        }
    }

    /**
     * 请求个人简报
     */
    private void requestPersonalData() {
        // Needs a logged-in user for userId and token. Without one, nothing is sent and no dialog
        // appears.
        User curUser = User.getCurUser();
        if (curUser != null) {
            // Cancels any dialog from an earlier request first, so repeated refreshes do not stack
            // dialogs.
            if (loadDialog != null) {
                loadDialog.cancel();
                loadDialog = null;
            }
            loadDialog = DialogUtils.toLoadDialog(mContext, "加载中...");
            Call<BaseEntity<PersonAchievementData>> call = KkdHttpClient.getService().personAchievement(curUser.userId, curUser.token, id, month);
            // Overwrites the previous call reference. The previous call is not cancelled here, and
            // its reply is dropped by the sequence check instead.
            curCall = call;
            // Captured at send time and carried in arg1 so the handler can tell this reply from
            // later ones.
            final int seq = requestSeq;
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // The callbacks only post messages. The UI work happens in mHandler, on the
                    // main thread that created the activity and its handler.
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.arg1 = seq;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = FAIL;
                    msg.arg1 = seq;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 请求部门简报
     */
    private void requestDepartData() {
        // Same flow as requestPersonalData, but with the department briefing endpoint and the
        // *_DEPART message codes.
        User curUser = User.getCurUser();
        if (curUser != null) {
            // Cancels any dialog from an earlier request first, so repeated refreshes do not stack
            // dialogs.
            if (loadDialog != null) {
                loadDialog.cancel();
                loadDialog = null;
            }
            loadDialog = DialogUtils.toLoadDialog(mContext, "加载中...");
            Call<BaseEntity<DepartAchData>> call = KkdHttpClient.getService().departBriefing(curUser.userId, curUser.token, id, month);
            curCall = call;
            // Captured at send time and carried in arg1 so the handler can tell this reply from
            // later ones.
            final int seq = requestSeq;
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = SUCCESS_DEPART;
                    msg.arg1 = seq;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = FAIL_DEPART;
                    msg.arg1 = seq;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * A Handler created without a Looper uses the Looper of the creating thread. Here that is the
     * thread that constructs the activity, so the view updates below run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops stale replies. For example, the month is changed while request 1 is pending,
            // so requestSeq becomes 2, and request 1's reply (arg1 = 1) is ignored. Its dialog was
            // already replaced by request 2's.
            if (msg.arg1 != requestSeq) {
                return;
            }
            switch (msg.what) {
                //个人简报
                case SUCCESS:
                    if (loadDialog != null) {
                        loadDialog.cancel();
                        loadDialog = null;
                    }
                    // Assumes the success callback delivers the PersonAchievementData object
                    // itself as the response body.
                    PersonAchievementData bean = (PersonAchievementData) msg.obj;

                    // Shows no_head_icon when the image URL is missing or fails to load.
                    ImageLoader.getInstance().displayImage(bean.getImageUrl(), ivHead, ImageUtils.options(R.drawable.no_head_icon));
                    tvName.setText(bean.getNickname());
                    // Hides the role label when the role is null or empty, rather than showing a
                    // blank label.
                    if (TextUtils.isEmpty(bean.getRoleName())) {
                        tvPosition.setVisibility(View.GONE);
                    } else {
                        tvPosition.setVisibility(View.VISIBLE);
                        tvPosition.setText(bean.getRoleName());
                    }
                    tvPositionDetail.setText(bean.getDepartName());
                    // The amounts and counts are strings from the server and are shown as they
                    // are. The four tile counts get the "个" suffix appended.
                    tv_num_target.setText(bean.getPlanAmount());
                    tv_numAmount_finish.setText(bean.getCompleteAmount());
                    tv_num_tidan.setText(bean.getSubmitCount());
                    tv_num_fankuan.setText(bean.getLoanCount());
                    tv_num_newadd_order.setText(bean.getNewsOrderCount() + "个");
                    tv_num_ing_order.setText(bean.getProgressOrderCount() + "个");
                    tv_num_newadd_customer.setText(bean.getNewsLenderCount() + "个");
                    tv_num_ing_customer.setText(bean.getVisitCount() + "个");

                    tv_unit.setText(bean.getaUnit());

                    // Finds the largest value across all plan and complete amounts to scale the
                    // chart. Each amount must parse as a double, or parseDouble throws
                    // NumberFormatException.
                    List<AchListBean> list = bean.getDataList();
                    double maxNum = 0d;
                    for (int i = 0; i < list.size(); i++) {
                        AchListBean item = list.get(i);
                        if (maxNum < Double.parseDouble(item.getPlanAmount())) {
                            maxNum = Double.parseDouble(item.getPlanAmount());
                        }
                        if (maxNum < Double.parseDouble(item.getCompleteAmount())) {
                            maxNum = Double.parseDouble(item.getCompleteAmount());
                        }
                    }
                    // The third argument is the max divided by 5, rounded up. For example, a max
                    // of 23.5 gives 4.7, which rounds to 5. An empty list leaves the max at 0, so
                    // 0 is passed.
                    achHisView.setData( list, month, (int) Math.ceil(maxNum / 5), 6);
                    // Ends the pull-to-refresh state whether the reload came from a pull or not.
                    refresh_sl.clearState();
                    break;
                case FAIL:
                    if (loadDialog != null) {
                        loadDialog.cancel();
                        loadDialog = null;
                    }
                    // Shows the failure description from the callback. Fields already on screen
                    // keep their previous values.
                    AppUtil.makeToastForCustomer(mContext, (String) msg.obj);
                    refresh_sl.clearState();
                    break;
                //部门简报
                case SUCCESS_DEPART:
                    if (loadDialog != null) {
                        loadDialog.cancel();
                        loadDialog = null;
                    }
                    // The department reply has no name or avatar, so only the summary numbers,
                    // tile counts, unit and chart are refreshed.
                    DepartAchData bean_depart = (DepartAchData) msg.obj;
                    tv_num_target.setText(bean_depart.getPlanAmount());
                    tv_numAmount_finish.setText(bean_depart.getCompleteAmount());
                    tv_num_tidan.setText(bean_depart.getSubmitCount());
                    tv_num_fankuan.setText(bean_depart.getLoanCount());
                    DepartAchData.TeamBriefingBean teamB = bean_depart.getTeamBriefing();
                    // The tile counts are updated only when a team briefing is present. Otherwise
                    // the previous text stays.
                    if (teamB != null) {
                        tv_num_newadd_order.setText(teamB.getNewsOrderCount() + "个");
                        tv_num_ing_order.setText(teamB.getProgressOrderCount() + "个");
                        tv_num_newadd_customer.setText(teamB.getNewsLenderCount() + "个");
                        tv_num_ing_customer.setText(teamB.getVisitCount() + "个");
                    }
                    
                    // Falls back to the fixed unit label when the server sends none. The personal
                    // branch has no such fallback.
                    if (TextUtils.isEmpty(bean_depart.getaUnit())) {
                        tv_unit.setText("(万元/月)");
                    } else {
                        tv_unit.setText(bean_depart.getaUnit());

                    }

                    // Same max search as the personal branch. Each plan and complete amount must
                    // parse as a double.
                    List<AchListBean> list_depart = bean_depart.getDataList();
                    double maxNum_depart = 0d;
                    for (int i = 0; i < list_depart.size(); i++) {
                        AchListBean item = list_depart.get(i);
                        if (maxNum_depart < Double.parseDouble(item.getPlanAmount())) {
                            maxNum_depart = Double.parseDouble(item.getPlanAmount());
                        }
                        if (maxNum_depart < Double.parseDouble(item.getCompleteAmount())) {
                            maxNum_depart = Double.parseDouble(item.getCompleteAmount());
                        }
                    }
                    // The chart is scaled the same way as the personal branch: the max over 5,
                    // rounded up.
                    achHisView.setData(list_depart, month, (int) Math.ceil(maxNum_depart / 5), 6);
                    refresh_sl.clearState();
                    break;
                case FAIL_DEPART:
                    if (loadDialog != null) {
                        loadDialog.cancel();
                        loadDialog = null;
                    }
                    AppUtil.makeToastForCustomer(mContext, (String) msg.obj);
                    refresh_sl.clearState();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestSeq++;
        mHandler.removeCallbacksAndMessages(null);
        if (curCall != null) {
            curCall.cancel();
            curCall = null;
        }
        if (loadDialog != null) {
            loadDialog.cancel();
            loadDialog = null;
        }
    }
}
