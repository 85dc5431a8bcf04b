/*
 * Shows one list-pool lender, identified by the "id" intent extra, and lets the user assign it
 * (tv_fenpei) or claim it (tv_lingqu). The detail is fetched on every onResume and on pull-down
 * refresh. Both network calls send what-coded Messages to mHandler, which runs them on the UI
 * thread. For the detail request, the handler fills the header views, chooses which bottom buttons
 * show from isFenPei/isLingQu, and gives the lender to two tab fragments. For the claim request,
 * it opens a result screen. isFenPei and isLingQu stay -1 until the first successful load, and the
 * click handler ignores the buttons until then.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.fragment.CustomerDetailAboutFragment;
import com.valravia.apk.fragment.PoolOrderDetailFragment;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.ListPoolDetailData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdListHeader;
import com.valravia.apk.view.ScrollerLayout;

import retrofit2.Call;

/**
 * 列表池Detail页面
 */

public class ListPoolDetailActivity extends BaseActivity {
    /**
     * Message.what codes for mHandler: SUCCESS/FAIL report the detail request, and the two _MODI
     * codes report the claim request.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private static final int SUCCESS_MODI = 2;
    private static final int FAIL_MODI = 3;
    private Context mContext = this;
    private TextView tv_name, tv_status, tv_phone, tv_fuzheren, tv_yuqijiekuan, tv_lishijiekuan, tv_lasttime;
    private View ll_detail, ll_about, line_detail, line_about;
    private TextView tv_detail, tv_about;

    private PoolOrderDetailFragment detailFragment;
    private FrameLayout frame_detail, frame_about;

    private CustomerDetailAboutFragment aboutFragment;

    private View bottom, line_ver_bottom;
    private TextView tv_fenpei, tv_lingqu;

    private KkdListHeader mHeaderView;
    private ScrollView mScrollView;
    private ScrollerLayout refresh_sl;

    /**
     * Set to true only by the pull-down refresh path, so requestData skips the loading dialog
     * while the pull header is already showing progress; onResume sets it back to false.
     */
    private boolean REFRESHFLAG = false;

    /**
     * Replaced in onCreate by the "id" extra, which is null if the caller did not supply it; sent
     * as the record id in both server calls and forwarded to MemberListActivity.
     */
    private String lenderId = "";

    /**
     * Assigned the most recently created instance in onCreate.
     */
    public static ListPoolDetailActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pool_detail);
        mActivity = this;
        lenderId = getIntent().getStringExtra("id");
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads each time the screen returns to the foreground, for example after
        // MemberListActivity closes, so an assignment made there shows up. The flag is reset so
        // this load shows the loading dialog.
        REFRESHFLAG = false;
        requestData();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_fuzheren = (TextView) findViewById(R.id.tv_fuzheren);
        tv_yuqijiekuan = (TextView) findViewById(R.id.tv_yuqijiekuan);
        tv_lishijiekuan = (TextView) findViewById(R.id.tv_lishijiekuan);
        tv_lasttime = (TextView) findViewById(R.id.tv_lasttime);
        ll_detail = findViewById(R.id.ll_detail);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        line_detail = findViewById(R.id.line_detail);
        ll_about = findViewById(R.id.ll_about);
        tv_about = (TextView) findViewById(R.id.tv_about);
        line_about = findViewById(R.id.line_about);

        bottom = findViewById(R.id.bottom);
        tv_fenpei = (TextView) findViewById(R.id.tv_fenpei);
        line_ver_bottom = findViewById(R.id.line_ver_bottom);
        tv_lingqu = (TextView) findViewById(R.id.tv_lingqu);

        frame_detail = (FrameLayout) findViewById(R.id.frame_detail);
        frame_about = (FrameLayout) findViewById(R.id.frame_about);

        // Both fragments are created here, before any request is sent, because the SUCCESS branch
        // calls detailFragment.updateUI and aboutFragment.setData without null checks.
        addFragment();

        initRefreshView();
    }

    /**
     * Each fragment goes into its own container within a single transaction. Tabs later only
     * toggle container visibility, so both fragments stay attached and keep the data they were
     * given.
     */
    private void addFragment() {
        detailFragment = new PoolOrderDetailFragment();
        aboutFragment = new CustomerDetailAboutFragment();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frame_detail, detailFragment);
        trans.replace(R.id.frame_about, aboutFragment);
        trans.commit();
    }


    /**
     * Wraps the scroll view in a ScrollerLayout with a KkdListHeader as its top view. Only
     * pull-down is enabled, and reaching state 4 starts a silent reload.
     */
    private void initRefreshView() {
        refresh_sl = (ScrollerLayout) findViewById(R.id.refresh_sl);
        mScrollView = (ScrollView) findViewById(R.id.scroll_vertical);
        mHeaderView = new KkdListHeader(mContext);
        refresh_sl.addTopView(mHeaderView);
        refresh_sl.setScrollStateProvider(new ScrollerLayout.ScrollStateProvider() {
            // Pull-up is always refused, so there is no load-more gesture.
            @Override
            public boolean canPullUp() {
                return false;
            }

            // A pull-down is allowed only while the content is at the top. With getScrollY() at 0
            // the drag becomes a refresh pull; at 120 it scrolls the content instead.
            @Override
            public boolean canPullDown() {
                int y = mScrollView.getScrollY();
                return (y == 0) ? true : false;
            }
        });

        refresh_sl.setOnPullListener(new ScrollerLayout.OnPullListener() {
            @Override
            public void onPullUp(float pull) {

            }

            @Override
            public void onPullDown(float pull) {

            }

            // Maps layout states to header display: 0 hides the header, 1 shows it with header
            // state 0, 6 sets header state 1, and 4 sets header state 2 and starts a reload. Any
            // other state is ignored. The pull stays active until mHandler calls
            // refresh_sl.clearState().
            @Override
            public void onPullStateChange(byte state) {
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
                        // The flag is set before requestData so that method does not open a
                        // loading dialog during the pull.
                        REFRESHFLAG = true;
                        requestData();//刷新
                        break;
                    case 6:
                        mHeaderView.setState(1);
                        break;
                }
            }
        });
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(mClickListener);
        ll_detail.setOnClickListener(mClickListener);
        ll_about.setOnClickListener(mClickListener);
        tv_fenpei.setOnClickListener(mClickListener);
        tv_lingqu.setOnClickListener(mClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that an unfinished request may have left open when the activity
        // is destroyed.
        dismissLoadingDialog();
    }

    /**
     * Fetches the detail for lenderId. If User.getCurUser() returns null, nothing is sent and no
     * message ever reaches mHandler.
     */
    private void requestData() {
        final User curUser = User.getCurUser();
        if (curUser != null) {
            if (!REFRESHFLAG) {
                showLoadingDialog("加载中...");
            }
            Call<BaseEntity<ListPoolDetailData>> call = KkdHttpClient.getService().getListPoolDetail(curUser.userId, curUser.token, lenderId);
            // The callback touches no views. It only posts a Message, and mHandler processes it on
            // the thread where the Handler was created.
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
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    //领取
    private void modifyListPoolOwner() {
        // Claims the record. It uses the same current-user guard as requestData but always shows
        // the loading dialog. The current user's id is passed twice, as the first argument and as
        // the last.
        final User curUser = User.getCurUser();
        if (curUser != null) {
            showLoadingDialog("加载中...");
            Call<BaseEntity<Object>> call = KkdHttpClient.getService().modifyListPoolOwner(curUser.userId, curUser.token, lenderId, curUser.userId);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    Message msg = Message.obtain();
                    msg.what = SUCCESS_MODI;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = Message.obtain();
                    msg.what = FAIL_MODI;
                    // The status code is kept in arg1 so the handler can treat NO_NET differently
                    // from other failures.
                    msg.arg1 = statusCode;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }


    /**
     * -1 means no detail has loaded yet. After a SUCCESS message both fields hold the server's
     * values, and the click handler reads them to decide whether a button does anything.
     */
    private int isFenPei = -1;
    private int isLingQu = -1;

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler is
     * bound to the main Looper and all view updates below run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS://请求成功
                    dismissLoadingDialog();
                    // The cast relies on the detail call's callback delivering a
                    // ListPoolDetailData as responseBody.
                    ListPoolDetailData data = (ListPoolDetailData) msg.obj;

                    // Button layout by (isFenPei, isLingQu): (0,0) shows only a grey "已分配" label;
                    // (0,1) shows only the claim button; (1,0) shows only a dark "分配" button;
                    // (1,1) shows both, with the divider between them. Any other pair leaves the
                    // previous layout unchanged.
                    isFenPei = data.getIsFenPei();
                    isLingQu = data.getIsLingQu();
                    if (isFenPei == 0 && isLingQu == 0) {//已分配
                        tv_fenpei.setVisibility(View.VISIBLE);
                        tv_fenpei.setTextColor(Color.parseColor("#FF9B9B9B"));
                        tv_fenpei.setText("已分配");
                        line_ver_bottom.setVisibility(View.GONE);
                        tv_lingqu.setVisibility(View.GONE);
                    } else if (isFenPei == 0 && isLingQu == 1) {
                        tv_fenpei.setVisibility(View.GONE);
                        line_ver_bottom.setVisibility(View.GONE);
                        tv_lingqu.setVisibility(View.VISIBLE);
                    } else if (isFenPei == 1 && isLingQu == 0) {
                        tv_fenpei.setVisibility(View.VISIBLE);
                        tv_fenpei.setTextColor(Color.parseColor("#FF4A4A4A"));
                        tv_fenpei.setText("分配");
                        line_ver_bottom.setVisibility(View.GONE);
                        tv_lingqu.setVisibility(View.GONE);
                    } else if (isFenPei == 1 && isLingQu == 1) {
                        tv_fenpei.setVisibility(View.VISIBLE);
                        tv_fenpei.setTextColor(Color.parseColor("#FF4A4A4A"));
                        tv_fenpei.setText("分配");
                        line_ver_bottom.setVisibility(View.VISIBLE);
                        tv_lingqu.setVisibility(View.VISIBLE);
                    }

                    // A null lender leaves the header texts and both fragments as they were. The
                    // refresh state is still cleared below.
                    ListPoolDetailData.LenderBean lender = data.getLender();
                    if (lender != null) {
                        String name = lender.getLenderName();
                        if (!TextUtils.isEmpty(name)) {
                            tv_name.setText(name);
                            tv_name.setTextColor(Color.parseColor("#FF4A4A4A"));
                        } else {
                            tv_name.setText("未填写");
                            tv_name.setTextColor(Color.parseColor("#FF9B9B9B"));
                        }

                        // A null status becomes "" so the equals checks cannot throw. A status
                        // matching none of the branches still sets the text but keeps the previous
                        // color and background tint. "待分配" and "已分配" use the same color.
                        String status = lender.getStatusDesc() == null ? "" : lender.getStatusDesc();
                        tv_status.setText(status);
                        if (status.equals("跟进中")) {
                            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_49A2FF));
                            // SRC_ATOP tints the view's existing background drawable with the
                            // status color, so the badge outline and text match.
                            tv_status.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_49A2FF), PorterDuff.Mode.SRC_ATOP);
                        } else if (status.equals("待成交")) {
                            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_fbaf33));
                            tv_status.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_fbaf33), PorterDuff.Mode.SRC_ATOP);
                        } else if (status.equals("未处理")) {
                            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_ff607f));
                            tv_status.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_ff607f), PorterDuff.Mode.SRC_ATOP);
                        } else if (status.equals("历史客户")) {
                            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_878dd1));
                            tv_status.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_878dd1), PorterDuff.Mode.SRC_ATOP);
                        } else if (status.equals("作废中")) {
                            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_a0a0a0));
                            tv_status.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_a0a0a0), PorterDuff.Mode.SRC_ATOP);
                        } else if (status.equals("待分配")) {//待分配列表池 橙色
                            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_faaf32));
                            tv_status.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_faaf32), PorterDuff.Mode.SRC_ATOP);
                        } else if (status.equals("已分配")) {//已分配列表池
                            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_faaf32));
                            tv_status.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_faaf32), PorterDuff.Mode.SRC_ATOP);
                        } else if (status.equals("已作废")) {//作废列表池
                            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_a0a0a0));
                            tv_status.getBackground().setColorFilter(mContext.getResources().getColor(R.color.color_a0a0a0), PorterDuff.Mode.SRC_ATOP);
                        }

                        // The phone and both amount fields follow the same rule as the name: a
                        // null or empty value shows "未填写" in grey, and anything else is shown in
                        // the dark text color.
                        String phone = lender.getLenderPhone();
                        if (!TextUtils.isEmpty(phone)) {
                            tv_phone.setText(phone);
                            tv_phone.setTextColor(Color.parseColor("#FF4A4A4A"));
                        } else {
                            tv_phone.setText("未填写");
                            tv_phone.setTextColor(Color.parseColor("#FF9B9B9B"));
                        }

                        String exceptTime = lender.getExpectAmount();
                        if (!TextUtils.isEmpty(exceptTime)) {
                            tv_yuqijiekuan.setText(exceptTime);
                            tv_yuqijiekuan.setTextColor(Color.parseColor("#FF4A4A4A"));
                        } else {
                            tv_yuqijiekuan.setText("未填写");
                            tv_yuqijiekuan.setTextColor(Color.parseColor("#FF9B9B9B"));
                        }

                        String history = lender.getHistoryAmount();
                        if (!TextUtils.isEmpty(history)) {
                            tv_lishijiekuan.setText(history);
                            tv_lishijiekuan.setTextColor(Color.parseColor("#FF4A4A4A"));
                        } else {
                            tv_lishijiekuan.setText("未填写");
                            tv_lishijiekuan.setTextColor(Color.parseColor("#FF9B9B9B"));
                        }

                        // The detail tab gets the whole lender. The about tab gets its addresses,
                        // orders, memos, ids and owner, taken from the same object.
                        detailFragment.updateUI(lender);

                        aboutFragment.setData(lender.getAddresses(), lender.getOrders(), lender.getMemos(),
                                lender.getLendeId(), lender.getLenderName(), lender.getOwnerId(), lender.getOwnerName());
                    }

                    // Ends any pull-down refresh. It runs on both success and failure, so the
                    // header never stays in its loading state after a reply.
                    refresh_sl.clearState();
                    break;

                case FAIL://请求失败
                    dismissLoadingDialog();

                    String des = (String) msg.obj;
                    // Shows the failure description from the callback as a toast; the screen keeps
                    // its current contents.
                    AppUtil.makeToastForCustomer(mContext, des);
                    refresh_sl.clearState();
                    break;

                case SUCCESS_MODI://领取成功
                    dismissLoadingDialog();
                    // After a successful claim, the detail screen is replaced by a result screen.
                    // finish() means Back does not return to a record whose owner has just
                    // changed.
                    Intent intent_suc = new Intent(mContext, ModiSuccessActivity.class);
                    intent_suc.putExtra("needUpdateUI", true);
                    intent_suc.putExtra("title", "领取结果");
                    intent_suc.putExtra("icon", R.drawable.success_icon);
                    intent_suc.putExtra("summary", "领取成功");
                    startActivity(intent_suc);
                    finish();

                    break;

                case FAIL_MODI://领取失败
                    dismissLoadingDialog();
                    // With no network, only a toast is shown. The early return keeps this activity
                    // open so the user can try again. Any other status code opens the same result
                    // screen as success, but with the fail icon and text.
                    if (msg.arg1 == KkdHttpClient.NO_NET) {//NO_NET只弹出提示，不跳转结果页
                        String description = (String) msg.obj;
                        AppUtil.makeToastForCustomer(mContext, description);
                        return;
                    }
                    Intent intent_fail = new Intent(mContext, ModiSuccessActivity.class);
                    intent_fail.putExtra("needUpdateUI", true);
                    intent_fail.putExtra("title", "领取结果");
                    intent_fail.putExtra("icon", R.drawable.fail_icon);
                    intent_fail.putExtra("summary", "领取失败");
                    startActivity(intent_fail);
                    finish();
                    break;

                default:
                    break;
            }

        }

    };


    private OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;

                case R.id.tv_fenpei:
                    // Ignored before the first load and in the (0,0) case, where the control is
                    // only a grey label. Otherwise member selection opens with type 1 for this
                    // lender, and this screen stays underneath so onResume reloads it afterwards.
                    if (isFenPei == -1) return;
                    if (isFenPei == 0 && isLingQu == 0) return;//已分配

                    Intent intent_sub = new Intent(mContext, MemberListActivity.class);
                    intent_sub.putExtra("type", 1);
                    intent_sub.putExtra("lenderId", lenderId);
                    startActivity(intent_sub);

                    break;

                case R.id.tv_lingqu://领取
                    // The only guard is the -1 check; the button is visible only when isLingQu is
                    // 1. Each tap sends a new claim request.
                    if (isLingQu == -1) return;

                    modifyListPoolOwner();
                    break;

                // Tab switching only restyles the two headers and swaps which container is
                // visible. No data is reloaded, because both fragments already hold the last
                // response.
                case R.id.ll_detail:
                    tv_detail.setTextColor(Color.parseColor("#FF4A4A4A"));
                    line_detail.setBackgroundColor(Color.parseColor("#428FEA"));
                    tv_about.setTextColor(Color.parseColor("#FF7D7D7D"));
                    line_about.setBackgroundColor(Color.TRANSPARENT);
                    frame_detail.setVisibility(View.VISIBLE);
                    frame_about.setVisibility(View.GONE);
                    break;
                case R.id.ll_about:
                    tv_detail.setTextColor(Color.parseColor("#FF7D7D7D"));
                    line_detail.setBackgroundColor(Color.TRANSPARENT);
                    tv_about.setTextColor(Color.parseColor("#FF4A4A4A"));
                    line_about.setBackgroundColor(Color.parseColor("#428FEA"));
                    frame_detail.setVisibility(View.GONE);
                    frame_about.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


}
