/*
 * Drives a home dashboard screen built from one "home" server response. Each onResume and each
 * completed pull-down refresh posts that request; the HTTP callback saves the company, leader and
 * tips flags to PreferenceUtils, may open a tips dialog, and then hands the result to mHandler. On
 * success the handler writes the response into preferences as JSON, and parseHomeData reads it
 * back to fill the views, so the screen is drawn from that stored copy even before the first
 * reply. achIndex and inPersonalBri are shared by parseHomeData and the click listener to pick
 * team or personal figures. Most clicks first pass a company-membership check read from
 * preferences, and update prompts travel through a separate HAVE_NEW_APP message.
 */
package com.valravia.apk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;
import com.valravia.apk.R;
import com.valravia.apk.activity.AchRankingActivity;
import com.valravia.apk.activity.CameraActivity;
import com.valravia.apk.activity.CustomerActivity;
import com.valravia.apk.activity.DataTableActivity;
import com.valravia.apk.activity.HelpCenterActivity;
import com.valravia.apk.activity.ListPoolActivity;
import com.valravia.apk.activity.MessageCenterActivity;
import com.valravia.apk.activity.MyOrdersActivity;
import com.valravia.apk.activity.NewAddCusInfoActivity;
import com.valravia.apk.activity.OrderEffectActivity;
import com.valravia.apk.activity.PersonalAchActivity;
import com.valravia.apk.activity.TeamAchActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.HomeData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.DialogUtils;
import com.valravia.apk.utils.PreferenceUtils;
import com.valravia.apk.utils.UpdateApkManager;
import com.valravia.apk.view.AchPercentVeiw;
import com.valravia.apk.view.KkdListHeader;
import com.valravia.apk.view.ScrollerLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Fragment that owns every view reference, the message handler and the cached HomeData copy
 * described above; all Android callbacks and network results meet on the handler's thread.
 */
public class HomeFragment extends Fragment {
    /**
     * Message codes for mHandler. FAIL comes from a failed home request and redraws from the cache
     * and ends the pull; FAILED comes from a failed company creation and only shows a toast.
     */
    private static final int FAIL = 1;
    private static final int SUCCESS = 0;
    private static final int FAILED = 2;
    /**
     * Kept apart from the 0 to 2 codes so the update prompt can share the same handler switch
     * without clashing.
     */
    private static final int HAVE_NEW_APP = 1001;
    /**
     * View references are looked up once in initView and stay null until onCreateView has run, so
     * no method that touches them may be called earlier.
     */
    private View rel_msg, ll_names, ll_customer, ll_ordering, ll_ordered, ll_tabel, ll_num_sale, ll_num_manage, line_commission, ll_subord;
    private View rel_add, rel_scan, rel_newadd_order, rel_newadd_customer, rel_ing_order, line_ach_title_team,rel_ing_customer, rel_gold, rel_silver, rel_copper, rel_toAll_subord, iv_sum_toall, rel_ach;
    private View line_toAll_subord, title1_sale, title2_sale, line_briefing_title_team, line_silver, line_copper;
    private TextView tv_msg, tv_num_sale, tv_num_manage, tv_ach_title_team, tv_ach_title_personal, tv_title_home;
    private TextView tv_name_gold, tv_name_silver, tv_name_copper, tv_position_gold, tv_position_silver, tv_position_copper;
    private TextView tv_gold_detail, tv_silver_detail, tv_copper_detail, tv_sum_toall;
    private TextView tv_num_finish, tv_num_expect, tv_num_target, tv_num_gold, tv_num_silver, tv_num_copper, tv_notice, tv_briefing_title_team, tv_briefing_title_personal;
    private TextView tv_num_newadd_order, tv_num_ing_order, tv_num_newadd_customer, tv_num_ing_customer, tv_calendar;
    /**
     * Besides the tab taps, parseHomeData forces this to 1 for non-leaders. The rel_ach click
     * reads it to choose between TeamAchActivity and PersonalAchActivity.
     */
    private int achIndex = 0;//0-查看团队 1-查看个人
    /**
     * Receives the complete, forecast and plan rates of whichever achievement block is currently
     * shown.
     */
    private AchPercentVeiw percentView;
    private Activity mCurActivity;
    private View mContentView;
    /**
     * Container of the notice banner; it is shown only when the response carries unread notice
     * text, and tapping it opens the message centre.
     */
    private RelativeLayout mVFT_RL;
    /**
     * firstIndexTips keeps the tip text from the latest successful reply, so the click gate can
     * reuse it when it reopens the no-company dialog.
     */
    private String deviceTokens, firstIndexTips, month;
    /**
     * versionId is refreshed from getVersionCode before each request; if that lookup throws, the
     * value from the previous request (0 at first) is sent again.
     */
    private int isHaveCompany, versionId;
    /**
     * At most one tips dialog is held; showNoCompanyDialog cancels the old one before it builds a
     * new one.
     */
    private Dialog mNoCompanyDialog;
    /**
     * mHomeData is the raw object from the latest successful reply. homeData is rebuilt from the
     * JSON in preferences by parseHomeData, and it is the one that every view and click handler
     * reads.
     */
    private HomeData mHomeData, homeData;
    /**
     * One Gson instance does both directions of the cache round trip: toJson when storing in the
     * handler and fromJson in parseHomeData.
     */
    private Gson mGson = new Gson();
    /**
     * true selects the personal briefing numbers. It is also turned into the yjType extra (2 for
     * personal, 1 for team) for the order and customer lists, and it is forced to true for
     * non-leaders.
     */
    private boolean inPersonalBri = false;
    /**
     * Filled only by createCompanyAuto, from User.getCurUser().
     */
    private User user;
    private ScrollerLayout home_sl;
    private KkdListHeader mHeaderView;
    private ScrollView mScrollView;
    /**
     * Created lazily at the first update prompt and reused for later prompts; onDestroy calls its
     * cancle method.
     */
    UpdateApkManager mUpdateManager;
    /**
     * Request code for the scan screen; onActivityResult only acts on results that carry this
     * code.
     */
    public static final int REQUESTCODE_HOMETOSCAN = 11;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment. The HTTP
     * callbacks post messages here instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SUCCESS:
                    // The response is cached before parseHomeData runs because parseHomeData reads
                    // preferences, not msg.obj; in the other order the screen would show the
                    // previous reply.
                    PreferenceUtils.getInstance().setHomeData(mCurActivity, mGson.toJson(msg.obj));
                    parseHomeData();
                    // Ends the pull-to-refresh state started by state 4 in initRefreshView.
                    home_sl.clearState();
                    HomeData data = (HomeData) msg.obj;
                    // Status 0 resets the stored update counter to 0. Any other status is
                    // re-posted as HAVE_NEW_APP to this same handler, so the prompt runs after the
                    // current message finishes.
                    if (data.getUpdateStatus() == 0) {
                        PreferenceUtils.getInstance().setNumForUpdateFalse(mCurActivity, 0L);
                    } else {
                        Message msg_update = Message.obtain();
                        msg_update.what = HAVE_NEW_APP;
                        msg_update.obj = data;
                        mHandler.sendMessage(msg_update);
                    }
                    break;

                case FAIL:
                    // On failure the screen is redrawn from the last successfully cached reply, so
                    // earlier data stays visible.
                    parseHomeData();
                    String desc = (String) msg.obj;
                    // Only toast while the host activity is attached and not finishing, because a
                    // toast needs a live context.
                    if (mCurActivity != null && !mCurActivity.isFinishing()) {
                        AppUtil.makeToastForCustomer(mCurActivity, desc);
                    }
                    home_sl.clearState();
                    break;

                // Comes from createCompanyAuto and not from a pull, so there is no refresh state
                // to clear and nothing to redraw.
                case FAILED:
                    String strD = (String) msg.obj;
                    if (mCurActivity != null && !mCurActivity.isFinishing()) {
                        AppUtil.makeToastForCustomer(mCurActivity, strD);
                    }
                    break;

                case HAVE_NEW_APP: {
                    HomeData update = (HomeData) msg.obj;
                    int updateStatus = update.getUpdateStatus();
                    String updateDesc = update.getUpdateDesc();
                    String url = update.getUrl();
                    String versionId_new = update.getVersionId();
                    // Without a download URL no prompt is shown, whatever the update status.
                    if (!TextUtils.isEmpty(url)) {
                        // Status 1 depends on the stored counter. When it equals 1, the counter is
                        // set to -2 and the prompt opens with mode 0. When it is above 1, it is
                        // reset to 0 with no prompt. Values of 0 or below are left alone. For
                        // example, stored 1 shows the prompt and leaves -2; stored 3 leaves 0 and
                        // shows nothing.
                        if (updateStatus == 1) {
                            if (PreferenceUtils.getInstance().getNumForUpdateFalse(mCurActivity) == 1L) {
                                PreferenceUtils.getInstance().setNumForUpdateFalse(mCurActivity, -2L);
                                if (mUpdateManager == null) {
                                    mUpdateManager = new UpdateApkManager(mCurActivity);
                                }
                                mUpdateManager.checkUpdateInfo("", "", updateDesc, url, versionId_new, 0);
                            } else if (PreferenceUtils.getInstance().getNumForUpdateFalse(mCurActivity) > 1L) {
                                PreferenceUtils.getInstance().setNumForUpdateFalse(mCurActivity, 0L);
                            }

                        } else if (updateStatus == 2) {
                            if (mUpdateManager == null) {
                                mUpdateManager = new UpdateApkManager(mCurActivity);
                            }
                            mUpdateManager.checkUpdateInfo("", "", updateDesc, url, versionId_new, 1);
                            PreferenceUtils.getInstance().setNumForUpdateFalse(mCurActivity, 0L);
                        }


                    }
                    break;
                }

                default:
                    break;
            }

        }

    };

    /**
     * mCurActivity is the Context for every view, intent, preference and dialog call here. It is
     * set before onCreateView, so initRefreshView can already build the header with it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCurActivity = activity;
    }

    /**
     * Order matters: initView fills the fields that initListener and parseHomeData dereference,
     * and parseHomeData draws any cached reply at once, before the network answers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        initListener();
        parseHomeData();
        return mContentView;
    }

    /**
     * A fresh request is made every time the fragment resumes, so returning from any opened screen
     * reloads the dashboard and the month title.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Finds every view once; it must finish before initListener and parseHomeData run. It ends by
     * wiring the pull-to-refresh container.
     */
    private void initView() {
        rel_msg = mContentView.findViewById(R.id.rel_msg);
        tv_msg = (TextView) mContentView.findViewById(R.id.tv_msg);
        tv_title_home = (TextView) mContentView.findViewById(R.id.tv_title_home);
        rel_scan = mContentView.findViewById(R.id.rel_scan);
        rel_add = mContentView.findViewById(R.id.rel_add);
        ll_names = mContentView.findViewById(R.id.ll_names);
        ll_customer = mContentView.findViewById(R.id.ll_customer);
        ll_ordering = mContentView.findViewById(R.id.ll_ordering);
        ll_ordered = mContentView.findViewById(R.id.ll_ordered);
        ll_tabel = mContentView.findViewById(R.id.ll_tabel);
        mVFT_RL = (RelativeLayout) mContentView.findViewById(R.id.index_notice_flip_rl);
        tv_notice = (TextView) mContentView.findViewById(R.id.tv_notice);
        tv_calendar = (TextView) mContentView.findViewById(R.id.tv_calendar);
        ll_num_sale = mContentView.findViewById(R.id.ll_num_sale);
        title1_sale = mContentView.findViewById(R.id.title1_sale);
        title2_sale = mContentView.findViewById(R.id.title2_sale);
        tv_num_sale = (TextView) mContentView.findViewById(R.id.tv_num_sale);
        line_commission = mContentView.findViewById(R.id.line_commission);
        ll_num_manage = mContentView.findViewById(R.id.ll_num_manage);
        tv_num_manage = (TextView) mContentView.findViewById(R.id.tv_num_manage);
        tv_ach_title_team = (TextView) mContentView.findViewById(R.id.tv_ach_title_team);
        line_ach_title_team = mContentView.findViewById(R.id.line_ach_title_team);
        tv_ach_title_personal = (TextView) mContentView.findViewById(R.id.tv_ach_title_personal);
        rel_ach = mContentView.findViewById(R.id.rel_ach);
        percentView = (AchPercentVeiw) mContentView.findViewById(R.id.percentView);
        tv_num_finish = (TextView) mContentView.findViewById(R.id.tv_num_finish);
        tv_num_expect = (TextView) mContentView.findViewById(R.id.tv_num_expect);
        tv_num_target = (TextView) mContentView.findViewById(R.id.tv_num_target);
        ll_subord = mContentView.findViewById(R.id.ll_subord);
        rel_gold = mContentView.findViewById(R.id.rel_gold);
        tv_name_gold = (TextView) mContentView.findViewById(R.id.tv_name_gold);
        tv_position_gold = (TextView) mContentView.findViewById(R.id.tv_position_gold);
        tv_gold_detail = (TextView) mContentView.findViewById(R.id.tv_gold_detail);
        tv_num_gold = (TextView) mContentView.findViewById(R.id.tv_num_gold);
        rel_silver = mContentView.findViewById(R.id.rel_silver);
        line_silver = mContentView.findViewById(R.id.line_silver);
        tv_name_silver = (TextView) mContentView.findViewById(R.id.tv_name_silver);
        tv_position_silver = (TextView) mContentView.findViewById(R.id.tv_position_silver);
        tv_silver_detail = (TextView) mContentView.findViewById(R.id.tv_silver_detail);
        tv_num_silver = (TextView) mContentView.findViewById(R.id.tv_num_silver);
        rel_copper = mContentView.findViewById(R.id.rel_copper);
        line_copper = mContentView.findViewById(R.id.line_copper);
        tv_name_copper = (TextView) mContentView.findViewById(R.id.tv_name_copper);
        tv_position_copper = (TextView) mContentView.findViewById(R.id.tv_position_copper);
        tv_copper_detail = (TextView) mContentView.findViewById(R.id.tv_copper_detail);
        tv_num_copper = (TextView) mContentView.findViewById(R.id.tv_num_copper);
        rel_toAll_subord = mContentView.findViewById(R.id.rel_toAll_subord);
        tv_sum_toall = (TextView) mContentView.findViewById(R.id.tv_sum_toall);
        iv_sum_toall = mContentView.findViewById(R.id.iv_sum_toall);
        line_toAll_subord = mContentView.findViewById(R.id.line_toAll_subord);
        tv_briefing_title_team = (TextView) mContentView.findViewById(R.id.tv_briefing_title_team);
        line_briefing_title_team = mContentView.findViewById(R.id.line_briefing_title_team);
        tv_briefing_title_personal = (TextView) mContentView.findViewById(R.id.tv_briefing_title_personal);
        rel_newadd_order = mContentView.findViewById(R.id.rel_newadd_order);
        tv_num_newadd_order = (TextView) mContentView.findViewById(R.id.tv_num_newadd_order);
        rel_ing_order = mContentView.findViewById(R.id.rel_ing_order);
        tv_num_ing_order = (TextView) mContentView.findViewById(R.id.tv_num_ing_order);
        rel_newadd_customer = mContentView.findViewById(R.id.rel_newadd_customer);
        tv_num_newadd_customer = (TextView) mContentView.findViewById(R.id.tv_num_newadd_customer);
        rel_ing_customer = mContentView.findViewById(R.id.rel_ing_customer);
        tv_num_ing_customer = (TextView) mContentView.findViewById(R.id.tv_num_ing_customer);
        initRefreshView();
    }

    /**
     * The header is created here and added to the ScrollerLayout, so the layout and mScrollView
     * must already be in the inflated tree.
     */
    private void initRefreshView() {
        home_sl = (ScrollerLayout) mContentView.findViewById(R.id.home_sl);
        mScrollView = (ScrollView) mContentView.findViewById(R.id.scroll_vertical);

        mHeaderView = new KkdListHeader(mCurActivity);
        home_sl.addTopView(mHeaderView);
        // Pull-up is turned off. Pull-down is allowed only while the inner ScrollView sits at
        // scrollY 0, so a normal scroll back to the top is not taken for a refresh.
        home_sl.setScrollStateProvider(new ScrollerLayout.ScrollStateProvider() {

            @Override
            public boolean canPullUp() {
                return false;
            }

            @Override
            public boolean canPullDown() {
                int y = mScrollView.getScrollY();
                if (y == 0) {
                    return true;
                }
                return false;
            }
        });

        home_sl.setOnPullListener(new ScrollerLayout.OnPullListener() {

            @Override
            public void onPullUp(float pull) {
            }

            @Override
            public void onPullStateChange(byte state) {
                // The header's visibility and state follow the layout's pull state codes. Code 4
                // also starts requestData, and the refresh ends when the handler calls clearState.
                // Codes not listed leave the header unchanged.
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
                        requestData();
                        break;
                    case 6:
                        mHeaderView.setState(1);
                        break;
                }
            }

            @Override
            public void onPullDown(float pull) {
            }
        });
    }

    /**
     * Only the message entry opens its screen directly. Every other tappable view shares
     * onSingleClickListener, which first checks company membership.
     */
    private void initListener() {
        rel_msg.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(mCurActivity, MessageCenterActivity.class));
            }
        });
        rel_scan.setOnClickListener(onSingleClickListener);
        rel_add.setOnClickListener(onSingleClickListener);
        ll_names.setOnClickListener(onSingleClickListener);
        ll_customer.setOnClickListener(onSingleClickListener);
        ll_ordering.setOnClickListener(onSingleClickListener);
        ll_ordered.setOnClickListener(onSingleClickListener);
        ll_tabel.setOnClickListener(onSingleClickListener);
        mVFT_RL.setOnClickListener(onSingleClickListener);
        ll_num_sale.setOnClickListener(onSingleClickListener);
        ll_num_manage.setOnClickListener(onSingleClickListener);
        tv_ach_title_team.setOnClickListener(onSingleClickListener);
        tv_ach_title_personal.setOnClickListener(onSingleClickListener);
        rel_ach.setOnClickListener(onSingleClickListener);
        tv_briefing_title_team.setOnClickListener(onSingleClickListener);
        tv_briefing_title_personal.setOnClickListener(onSingleClickListener);
        rel_newadd_order.setOnClickListener(onSingleClickListener);
        rel_ing_order.setOnClickListener(onSingleClickListener);
        rel_newadd_customer.setOnClickListener(onSingleClickListener);
        rel_ing_customer.setOnClickListener(onSingleClickListener);
        rel_gold.setOnClickListener(onSingleClickListener);
        rel_silver.setOnClickListener(onSingleClickListener);
        rel_copper.setOnClickListener(onSingleClickListener);
        rel_toAll_subord.setOnClickListener(onSingleClickListener);
    }

    /**
     * Updates the title and, only when a user is logged in, posts the home request with that
     * user's id and token. The reply always comes back through mHandler.
     */
    private void requestData() {
        setDate();
        User curUser = User.getCurUser();
        if (curUser != null) {
            try {
                // Version lookup failures are only logged, so the request still goes out with the
                // previous versionId.
                versionId = getVersionCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<BaseEntity<HomeData>> call = KkdHttpClient.getService().home(curUser.userId, curUser.token, month, deviceTokens, versionId, "Android");
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {

                // Kept on the callback object, so each request has its own copy; its only use is
                // to be written to preferences.
                private int isLeader;

                // The flags are stored in preferences before the SUCCESS message is posted, so the
                // click gate already sees the new isHaveCompany value. A dialog opens only when
                // tip text is present: type 1 if isHaveCompany is 1, type 0 if it is 0, and none
                // for any other value.
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    mHomeData = (HomeData) responseBody;
                    // 首页新手提示
                    firstIndexTips = mHomeData.getFirstIndexTips();
                    isHaveCompany = mHomeData.getIsHaveCompany();
                    isLeader = mHomeData.getIsLeader();

                    PreferenceUtils.getInstance().setIsLeader(mCurActivity, isLeader);
                    PreferenceUtils.getInstance().setIsHaveCompany(mCurActivity, isHaveCompany);
                    PreferenceUtils.getInstance().setFirstIndexTips(mCurActivity, firstIndexTips);
                    /*
                     * 1、当isHaveCompany为0时，说明是未加入公司
                     * 2、如果不为空，展示文本内容
                     */
                    if (!TextUtils.isEmpty(firstIndexTips) && isHaveCompany == 1) {
                        showNoCompanyDialog(1, firstIndexTips);
                    } else if (!TextUtils.isEmpty(firstIndexTips) && isHaveCompany == 0) {
                        showNoCompanyDialog(0, firstIndexTips);
                    }

                    // Message.obtain takes a message from the shared pool; the handler copies what
                    // it needs before the message is recycled.
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.obj = responseBody;
                    mHandler.sendMessage(msg);
                }

                // The server description goes to the handler, which shows it as a toast and
                // redraws from the cache.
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

    /**
     * The gate reads the stored flags. If isHaveCompany is not 1 and the NoPro flag is not 1, it
     * reopens the type 0 dialog with the latest tips. If isHaveCompany is not 1 but NoPro is 1, it
     * shows a toast. Only when isHaveCompany is 1 is the click dispatched by view id. For example,
     * company 0 with NoPro 0 gives the dialog.
     */
    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (PreferenceUtils.getInstance().getIsHaveCompany(mCurActivity) != 1 && PreferenceUtils.getInstance().getNoPro(mCurActivity) != 1) {
                showNoCompanyDialog(0, firstIndexTips);
            } else if (PreferenceUtils.getInstance().getIsHaveCompany(mCurActivity) != 1 && PreferenceUtils.getInstance().getNoPro(mCurActivity) == 1) {
                AppUtil.makeToastForCustomer(mCurActivity, "\u5c1a\u672a\u52a0\u5165\u516c\u53f8\uff0c\u65e0\u6cd5\u8fdb\u884c\u8be5\u64cd\u4f5c");
            } else {
                switch (v.getId()) {
                    case R.id.rel_add:
                        startActivity(new Intent(mCurActivity, NewAddCusInfoActivity.class));
                        break;
                    case R.id.rel_ach:
                        // A visible team tab means a leader. Then achIndex picks the team screen
                        // (0) or the personal one (1). Non-leaders always reach the personal
                        // screen with type 0.
                        if (tv_ach_title_team.getVisibility() != View.GONE) {
                            if (achIndex == 0) {
                                startActivity(new Intent(mCurActivity, TeamAchActivity.class));
                            } else {
                                Intent intent_toPersonal = new Intent(mCurActivity, PersonalAchActivity.class);
                                intent_toPersonal.putExtra("type", 0);
                                startActivity(intent_toPersonal);
                            }
                        } else {
                            Intent intent_toPersonal = new Intent(mCurActivity, PersonalAchActivity.class);
                            intent_toPersonal.putExtra("type", 0);
                            startActivity(intent_toPersonal);
                        }
                        break;
                    // The four briefing tiles open list screens with intentType 3 and blank id and
                    // month extras. Orders use type 1 and 2, customers use type 3 and 4, and
                    // yjType follows the briefing tab currently selected.
                    case R.id.rel_newadd_order:
                        Intent intent_newadd = new Intent(mCurActivity, MyOrdersActivity.class);
                        intent_newadd.putExtra("intentType", 3);
                        intent_newadd.putExtra("sdUserId", "");
                        intent_newadd.putExtra("departId", "");
                        intent_newadd.putExtra("type", 1);// 新增type为1，进行中type为2
                        intent_newadd.putExtra("yjType", inPersonalBri ? 2 : 1);// 团队为1，个人为2
                        intent_newadd.putExtra("month", "");
                        startActivity(intent_newadd);
                        break;
                    case R.id.rel_ing_order:
                        Intent intent_ing = new Intent(mCurActivity, MyOrdersActivity.class);
                        intent_ing.putExtra("intentType", 3);
                        intent_ing.putExtra("sdUserId", "");
                        intent_ing.putExtra("departId", "");
                        intent_ing.putExtra("type", 2);// 新增type为1，进行中type为2
                        intent_ing.putExtra("yjType", inPersonalBri ? 2 : 1);// 团队为1，个人为2
                        intent_ing.putExtra("month", "");
                        startActivity(intent_ing);
                        break;
                    case R.id.rel_newadd_customer:
                        Intent intent_newadd_customer = new Intent(mCurActivity, CustomerActivity.class);
                        intent_newadd_customer.putExtra("intentType", 3);
                        intent_newadd_customer.putExtra("sdUserId", "");
                        intent_newadd_customer.putExtra("departId", "");
                        intent_newadd_customer.putExtra("type", 3);// 新增type为3，拜访中type为4
                        intent_newadd_customer.putExtra("yjType", inPersonalBri ? 2 : 1);// 团队为1，个人为2
                        intent_newadd_customer.putExtra("month", "");
                        startActivity(intent_newadd_customer);
                        break;
                    case R.id.rel_ing_customer:
                        Intent intent_ing_customer = new Intent(mCurActivity, CustomerActivity.class);
                        intent_ing_customer.putExtra("intentType", 3);
                        intent_ing_customer.putExtra("sdUserId", "");
                        intent_ing_customer.putExtra("departId", "");
                        intent_ing_customer.putExtra("type", 4);// 新增type为3，拜访中type为4
                        intent_ing_customer.putExtra("yjType", inPersonalBri ? 2 : 1);// 团队为1，个人为2
                        intent_ing_customer.putExtra("month", "");
                        startActivity(intent_ing_customer);
                        break;
                    // Opened for a result; the returned info map is handled in onActivityResult.
                    case R.id.rel_scan:    // 扫一扫
                        startActivityForResult(new Intent(mCurActivity, CameraActivity.class), REQUESTCODE_HOMETOSCAN);
                        break;
                    case R.id.ll_names:
                        startActivity(new Intent(mCurActivity, ListPoolActivity.class));
                        break;
                    case R.id.ll_customer:
                        startActivity(new Intent(mCurActivity, CustomerActivity.class));
                        break;
                    case R.id.ll_ordering:
                        startActivity(new Intent(mCurActivity, MyOrdersActivity.class));
                        break;
                    case R.id.ll_ordered:
                        startActivity(new Intent(mCurActivity, OrderEffectActivity.class));
                        break;
                    case R.id.ll_tabel:
                        startActivity(new Intent(mCurActivity, DataTableActivity.class));
                        break;
                    case R.id.index_notice_flip_rl:
                        startActivity(new Intent(mCurActivity, MessageCenterActivity.class));
                        break;
                    // The two commission rows open the same OrderEffectActivity, told apart only
                    // by type 1 or 2.
                    case R.id.ll_num_sale:
                        Intent intent_sale_toOrder = new Intent(mCurActivity, OrderEffectActivity.class);
                        intent_sale_toOrder.putExtra("type", 1);
                        startActivity(intent_sale_toOrder);
                        break;
                    case R.id.ll_num_manage:
                        Intent intent_manage_toOrder = new Intent(mCurActivity, OrderEffectActivity.class);
                        intent_manage_toOrder.putExtra("type", 2);
                        startActivity(intent_manage_toOrder);
                        break;
                    // Switching tabs recolours the titles and refills the numbers from the cached
                    // homeData. With no cache or no block, only the colours change and the old
                    // numbers stay.
                    case R.id.tv_ach_title_team:
                        achIndex = 0;
                        tv_ach_title_team.setTextColor(Color.parseColor("#FF4A4A4A"));
                        tv_ach_title_personal.setTextColor(Color.parseColor("#B6B6B6"));
                        if (homeData != null) {
                            HomeData.AchievementBean teamAchievement = homeData.getTeamAchievement();
                            if (teamAchievement != null) {
                                tv_num_finish.setText(teamAchievement.getCompleteAmount());
                                tv_num_expect.setText(teamAchievement.getForecastAmount());
                                tv_num_target.setText(teamAchievement.getPlanAmount());
                                percentView.setProgress(teamAchievement.getCompleteRate(), teamAchievement.getForecastRate(), teamAchievement.getPlanRate());
                            }
                        }
                        break;
                    case R.id.tv_ach_title_personal:
                        achIndex = 1;
                        tv_ach_title_team.setTextColor(Color.parseColor("#B6B6B6"));
                        tv_ach_title_personal.setTextColor(Color.parseColor("#FF4A4A4A"));
                        if (homeData != null) {
                            HomeData.AchievementBean personAchievement = homeData.getPersonAchievement();
                            if (personAchievement != null) {
                                tv_num_finish.setText(personAchievement.getCompleteAmount());
                                tv_num_expect.setText(personAchievement.getForecastAmount());
                                tv_num_target.setText(personAchievement.getPlanAmount());
                                percentView.setProgress(personAchievement.getCompleteRate(), personAchievement.getForecastRate(), personAchievement.getPlanRate());
                            }
                        }
                        break;
                    // Ranking rows map to list positions 0, 1 and 2. Each needs at least that many
                    // entries (1, 2 or 3), otherwise the tap does nothing. The entry's userId is
                    // passed as the "id" extra.
                    case R.id.rel_gold:
                        if (homeData != null && homeData.getSdAchievementList() != null && homeData.getSdAchievementList().size() >= 1) {
                            Intent intent_gold = new Intent(mCurActivity, PersonalAchActivity.class);
                            intent_gold.putExtra("type", 0);
                            intent_gold.putExtra("id", homeData.getSdAchievementList().get(0).getUserId());
                            startActivity(intent_gold);
                        }
                        break;
                    case R.id.rel_silver:
                        if (homeData != null && homeData.getSdAchievementList() != null && homeData.getSdAchievementList().size() >= 2) {
                            Intent intent_silver = new Intent(mCurActivity, PersonalAchActivity.class);
                            intent_silver.putExtra("type", 0);
                            intent_silver.putExtra("id", homeData.getSdAchievementList().get(1).getUserId());
                            startActivity(intent_silver);
                        }
                        break;
                    case R.id.rel_copper:
                        if (homeData != null && homeData.getSdAchievementList() != null && homeData.getSdAchievementList().size() >= 3) {
                            Intent intent_copper = new Intent(mCurActivity, PersonalAchActivity.class);
                            intent_copper.putExtra("type", 0);
                            intent_copper.putExtra("id", homeData.getSdAchievementList().get(2).getUserId());
                            startActivity(intent_copper);
                        }
                        break;
                    case R.id.rel_toAll_subord:
                        // The arrow is shown by parseHomeData only when there is at least one
                        // subordinate entry, so a tap on the empty-state text opens nothing.
                        if (iv_sum_toall.getVisibility() != View.GONE) {
                            startActivity(new Intent(mCurActivity, AchRankingActivity.class));
                        }
                        break;
                    // Selecting the team briefing also changes the yjType that later order and
                    // customer taps send (1 instead of 2).
                    case R.id.tv_briefing_title_team:
                        inPersonalBri = false;
                        tv_briefing_title_team.setTextColor(Color.parseColor("#FF4A4A4A"));
                        tv_briefing_title_personal.setTextColor(Color.parseColor("#B6B6B6"));
                        if (homeData != null) {
                            //进来默认是团队界面
                            HomeData.BriefingBean teamBriefing = homeData.getTeamBriefing();
                            if (teamBriefing != null) {
                                // Each count is written as a number followed by a fixed suffix
                                // string, for example 5 followed by the suffix.
                                tv_num_newadd_order.setText(teamBriefing.getNewsOrderCount() + "\u4e2a");
                                tv_num_ing_order.setText(teamBriefing.getProgressOrderCount() + "\u4e2a");
                                tv_num_newadd_customer.setText(teamBriefing.getNewsLenderCount() + "\u4e2a");
                                tv_num_ing_customer.setText(teamBriefing.getVisitCount() + "\u4e2a");

                            }
                        }
                        break;
                    case R.id.tv_briefing_title_personal:
                        inPersonalBri = true;
                        tv_briefing_title_team.setTextColor(Color.parseColor("#B6B6B6"));
                        tv_briefing_title_personal.setTextColor(Color.parseColor("#FF4A4A4A"));
                        if (homeData != null) {
                            HomeData.BriefingBean personBriefing = homeData.getPersonBriefing();
                            if (personBriefing != null) {
                                tv_num_newadd_order.setText(personBriefing.getNewsOrderCount() + "\u4e2a");
                                tv_num_ing_order.setText(personBriefing.getProgressOrderCount() + "\u4e2a");
                                tv_num_newadd_customer.setText(personBriefing.getNewsLenderCount() + "\u4e2a");
                                tv_num_ing_customer.setText(personBriefing.getVisitCount() + "\u4e2a");
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Rebuilds homeData from the JSON stored in preferences and redraws from it. With no stored
     * string, homeData and every view keep their previous contents.
     */
    private void parseHomeData() {
        String homeDataString = PreferenceUtils.getInstance().getHomeData(mCurActivity);
        if (!TextUtils.isEmpty(homeDataString)) {
            homeData = mGson.fromJson(homeDataString, HomeData.class);
            int newMsgCount = homeData.getNewMsgCount();
            if (newMsgCount > 0) {
                tv_msg.setVisibility(View.VISIBLE);
                // The badge shows the exact count below 100 and caps it at "99+" above that: 7
                // shows "7", 99 shows "99", and 100 or 250 show "99+". A count of 0 or less hides
                // it.
                tv_msg.setText(newMsgCount < 100 ? newMsgCount + "" : "99+");
            } else {
                tv_msg.setVisibility(View.GONE);
            }
            String noReadSHDesc = homeData.getNoReadSHDesc();
            // The notice banner, and with it the tap to the message centre, is visible only while
            // the reply carries unread notice text.
            if (!TextUtils.isEmpty(noReadSHDesc)) {
                mVFT_RL.setVisibility(View.VISIBLE);
                tv_notice.setText(noReadSHDesc);
            } else {
                mVFT_RL.setVisibility(View.GONE);
            }

            // Non-leaders lose both team tabs and the subordinate ranking. achIndex and
            // inPersonalBri are forced to personal, so tab taps and list extras match what is on
            // screen.
            if (homeData.getIsLeader() == 0) {//是普通职员
                tv_ach_title_team.setVisibility(View.GONE);
                line_ach_title_team.setVisibility(View.GONE);
                achIndex = 1;
                tv_ach_title_team.setTextColor(Color.parseColor("#B6B6B6"));
                tv_ach_title_personal.setTextColor(Color.parseColor("#FF4A4A4A"));
                HomeData.AchievementBean personAchievement = homeData.getPersonAchievement();
                if (personAchievement != null) {
                    tv_num_finish.setText(personAchievement.getCompleteAmount());
                    tv_num_expect.setText(personAchievement.getForecastAmount());
                    tv_num_target.setText(personAchievement.getPlanAmount());
                    percentView.setProgress(personAchievement.getCompleteRate(), personAchievement.getForecastRate(), personAchievement.getPlanRate());
                }
                ll_subord.setVisibility(View.GONE);

                tv_briefing_title_team.setVisibility(View.GONE);
                line_briefing_title_team.setVisibility(View.GONE);
                inPersonalBri = true;
                tv_briefing_title_team.setTextColor(Color.parseColor("#B6B6B6"));
                tv_briefing_title_personal.setTextColor(Color.parseColor("#FF4A4A4A"));
                HomeData.BriefingBean personBriefing = homeData.getPersonBriefing();
                if (personBriefing != null) {
                    tv_num_newadd_order.setText(personBriefing.getNewsOrderCount() + "\u4e2a");
                    tv_num_ing_order.setText(personBriefing.getProgressOrderCount() + "\u4e2a");
                    tv_num_newadd_customer.setText(personBriefing.getNewsLenderCount() + "\u4e2a");
                    tv_num_ing_customer.setText(personBriefing.getVisitCount() + "\u4e2a");
                }
            } else {
                // Any non-zero isLeader shows the team tabs and keeps the tab the user last
                // picked, because achIndex survives refreshes.
                tv_ach_title_team.setVisibility(View.VISIBLE);
                line_ach_title_team.setVisibility(View.VISIBLE);
                if (achIndex == 0) {
                    tv_ach_title_team.setTextColor(Color.parseColor("#FF4A4A4A"));
                    tv_ach_title_personal.setTextColor(Color.parseColor("#B6B6B6"));
                    //默认进来是团队界面
                    HomeData.AchievementBean teamAchievement = homeData.getTeamAchievement();
                    if (teamAchievement != null) {
                        tv_num_finish.setText(teamAchievement.getCompleteAmount());
                        tv_num_expect.setText(teamAchievement.getForecastAmount());
                        tv_num_target.setText(teamAchievement.getPlanAmount());
                        percentView.setProgress(teamAchievement.getCompleteRate(), teamAchievement.getForecastRate(), teamAchievement.getPlanRate());
                    }
                } else {
                    tv_ach_title_team.setTextColor(Color.parseColor("#B6B6B6"));
                    tv_ach_title_personal.setTextColor(Color.parseColor("#FF4A4A4A"));
                    HomeData.AchievementBean personAchievement = homeData.getPersonAchievement();
                    if (personAchievement != null) {
                        tv_num_finish.setText(personAchievement.getCompleteAmount());
                        tv_num_expect.setText(personAchievement.getForecastAmount());
                        tv_num_target.setText(personAchievement.getPlanAmount());
                        percentView.setProgress(personAchievement.getCompleteRate(), personAchievement.getForecastRate(), personAchievement.getPlanRate());
                    }
                }
                ll_subord.setVisibility(View.VISIBLE);
                List<HomeData.SdAchievementBean> sdAchievementList = homeData.getSdAchievementList();
                // Up to three ranking rows are filled from list positions 0 to 2. A size of 1
                // shows gold only, 2 shows gold and silver, and 3 or more show all three; entries
                // past the third are not drawn here.
                if (sdAchievementList != null && sdAchievementList.size() > 0) {
                    line_toAll_subord.setVisibility(View.VISIBLE);
                    iv_sum_toall.setVisibility(View.VISIBLE);
                    tv_sum_toall.setText("\u67e5\u770b\u5168\u90e8");
                    tv_sum_toall.setTextColor(Color.parseColor("#FF4A4A4A"));
                    if (sdAchievementList.size() == 1) {
                        rel_gold.setVisibility(View.VISIBLE);
                        String nickname1 = sdAchievementList.get(0).getNickname();
                        // Names and role names longer than 4 characters are cut to 4 plus "...":
                        // "Alexander" becomes "Alex...", while "Anna" and empty or null values
                        // stay as they are.
                        if (!TextUtils.isEmpty(nickname1) && nickname1.length() > 4) {
                            nickname1 = nickname1.substring(0, 4) + "...";
                        }
                        tv_name_gold.setText(nickname1);
                        String roleName1 = sdAchievementList.get(0).getRoleName();
                        if (!TextUtils.isEmpty(roleName1) && roleName1.length() > 4) {
                            roleName1 = roleName1.substring(0, 4) + "...";
                        }
                        tv_position_gold.setText(roleName1);
                        tv_gold_detail.setText(sdAchievementList.get(0).getDepartName());
                        tv_num_gold.setText(sdAchievementList.get(0).getAmount());
                        rel_silver.setVisibility(View.GONE);
                        line_silver.setVisibility(View.GONE);
                        rel_copper.setVisibility(View.GONE);
                        line_copper.setVisibility(View.GONE);
                    } else if (sdAchievementList.size() == 2) {
                        rel_gold.setVisibility(View.VISIBLE);
                        String nickname1 = sdAchievementList.get(0).getNickname();
                        if (!TextUtils.isEmpty(nickname1) && nickname1.length() > 4) {
                            nickname1 = nickname1.substring(0, 4) + "...";
                        }
                        tv_name_gold.setText(nickname1);
                        String roleName1 = sdAchievementList.get(0).getRoleName();
                        if (!TextUtils.isEmpty(roleName1) && roleName1.length() > 4) {
                            roleName1 = roleName1.substring(0, 4) + "...";
                        }
                        tv_position_gold.setText(roleName1);
                        tv_gold_detail.setText(sdAchievementList.get(0).getDepartName());
                        tv_num_gold.setText(sdAchievementList.get(0).getAmount());
                        rel_silver.setVisibility(View.VISIBLE);
                        line_silver.setVisibility(View.VISIBLE);
                        String nickname2 = sdAchievementList.get(1).getNickname();
                        if (!TextUtils.isEmpty(nickname2) && nickname2.length() > 4) {
                            nickname2 = nickname2.substring(0, 4) + "...";
                        }
                        tv_name_silver.setText(nickname2);
                        String roleName2 = sdAchievementList.get(1).getRoleName();
                        if (!TextUtils.isEmpty(roleName2) && roleName2.length() > 4) {
                            roleName2 = roleName2.substring(0, 4) + "...";
                        }
                        tv_position_silver.setText(roleName2);
                        tv_silver_detail.setText(sdAchievementList.get(1).getDepartName());
                        tv_num_silver.setText(sdAchievementList.get(1).getAmount());
                        rel_copper.setVisibility(View.GONE);
                        line_copper.setVisibility(View.GONE);
                    } else {
                        rel_gold.setVisibility(View.VISIBLE);
                        String nickname1 = sdAchievementList.get(0).getNickname();
                        if (!TextUtils.isEmpty(nickname1) && nickname1.length() > 4) {
                            nickname1 = nickname1.substring(0, 4) + "...";
                        }
                        tv_name_gold.setText(nickname1);
                        String roleName1 = sdAchievementList.get(0).getRoleName();
                        if (!TextUtils.isEmpty(roleName1) && roleName1.length() > 4) {
                            roleName1 = roleName1.substring(0, 4) + "...";
                        }
                        tv_position_gold.setText(roleName1);
                        tv_gold_detail.setText(sdAchievementList.get(0).getDepartName());
                        tv_num_gold.setText(sdAchievementList.get(0).getAmount());
                        rel_silver.setVisibility(View.VISIBLE);
                        line_silver.setVisibility(View.VISIBLE);
                        String nickname2 = sdAchievementList.get(1).getNickname();
                        if (!TextUtils.isEmpty(nickname2) && nickname2.length() > 4) {
                            nickname2 = nickname2.substring(0, 4) + "...";
                        }
                        tv_name_silver.setText(nickname2);
                        String roleName2 = sdAchievementList.get(1).getRoleName();
                        if (!TextUtils.isEmpty(roleName2) && roleName2.length() > 4) {
                            roleName2 = roleName2.substring(0, 4) + "...";
                        }
                        tv_position_silver.setText(roleName2);
                        tv_silver_detail.setText(sdAchievementList.get(1).getDepartName());
                        tv_num_silver.setText(sdAchievementList.get(1).getAmount());
                        rel_copper.setVisibility(View.VISIBLE);
                        line_copper.setVisibility(View.VISIBLE);
                        String nickname3 = sdAchievementList.get(2).getNickname();
                        if (!TextUtils.isEmpty(nickname3) && nickname3.length() > 4) {
                            nickname3 = nickname3.substring(0, 4) + "...";
                        }
                        tv_name_copper.setText(nickname3);
                        String roleName3 = sdAchievementList.get(2).getRoleName();
                        if (!TextUtils.isEmpty(roleName3) && roleName3.length() > 4) {
                            roleName3 = roleName3.substring(0, 4) + "...";
                        }
                        tv_position_copper.setText(roleName3);
                        tv_copper_detail.setText(sdAchievementList.get(2).getDepartName());
                        tv_num_copper.setText(sdAchievementList.get(2).getAmount());
                    }
                } else {
                    // With no entries, the rows and arrow are hidden and grey placeholder text is
                    // shown. The hidden arrow also makes the rel_toAll_subord tap do nothing.
                    line_toAll_subord.setVisibility(View.GONE);
                    iv_sum_toall.setVisibility(View.GONE);
                    tv_sum_toall.setText("\u672c\u6708\u60a8\u7684\u4e0b\u5c5e\u6ca1\u6709\u6210\u4ea4\u8ba2\u5355");
                    tv_sum_toall.setTextColor(Color.parseColor("#B6B6B6"));
                    rel_gold.setVisibility(View.GONE);
                    rel_silver.setVisibility(View.GONE);
                    line_silver.setVisibility(View.GONE);
                    rel_copper.setVisibility(View.GONE);
                    line_copper.setVisibility(View.GONE);
                }
                tv_briefing_title_team.setVisibility(View.VISIBLE);
                line_briefing_title_team.setVisibility(View.VISIBLE);

                // Leaders keep whichever briefing tab they last chose. homeData was already
                // checked above, so the inner null check always passes here.
                if (inPersonalBri) {
                    tv_briefing_title_team.setTextColor(Color.parseColor("#B6B6B6"));
                    tv_briefing_title_personal.setTextColor(Color.parseColor("#FF4A4A4A"));
                    if (homeData != null) {
                        HomeData.BriefingBean personBriefing = homeData.getPersonBriefing();
                        if (personBriefing != null) {
                            tv_num_newadd_order.setText(personBriefing.getNewsOrderCount() + "\u4e2a");
                            tv_num_ing_order.setText(personBriefing.getProgressOrderCount() + "\u4e2a");
                            tv_num_newadd_customer.setText(personBriefing.getNewsLenderCount() + "\u4e2a");
                            tv_num_ing_customer.setText(personBriefing.getVisitCount() + "\u4e2a");
                        }
                    }
                } else {
                    tv_briefing_title_team.setTextColor(Color.parseColor("#FF4A4A4A"));
                    tv_briefing_title_personal.setTextColor(Color.parseColor("#B6B6B6"));
                    if (homeData != null) {
                        HomeData.BriefingBean teamBriefing = homeData.getTeamBriefing();
                        if (teamBriefing != null) {
                            tv_num_newadd_order.setText(teamBriefing.getNewsOrderCount() + "\u4e2a");
                            tv_num_ing_order.setText(teamBriefing.getProgressOrderCount() + "\u4e2a");
                            tv_num_newadd_customer.setText(teamBriefing.getNewsLenderCount() + "\u4e2a");
                            tv_num_ing_customer.setText(teamBriefing.getVisitCount() + "\u4e2a");
                        }
                    }
                }
            }

        }

    }

    /**
     * Date.getMonth is zero-based, so 1 is added: in March it returns 2 and the title becomes
     * "CRM-3" followed by the suffix. The value is kept in a local variable, so only the title
     * changes.
     */
    private void setDate() {
        // 设置当前日期
        Date date = new Date();
        String month = (date.getMonth() + 1) + "\u6708";
        tv_title_home.setText("CRM-" + month);
    }

    /**
     * Only a successful result from the scan screen is used. Its serialized "infoMap" is forwarded
     * unchanged to the new-customer form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_HOMETOSCAN && resultCode == Activity.RESULT_OK) {
            HashMap<String, String> infoMap = (HashMap<String, String>) data.getSerializableExtra("infoMap");
            Intent intent = new Intent(mCurActivity, NewAddCusInfoActivity.class);
            intent.putExtra("infoMap", infoMap);
            startActivity(intent);
        }
    }

    /**
     * 未加入公司或首页提示弹框
     */
    private void showNoCompanyDialog(int type, String tips) {
        // Any open dialog is cancelled and dropped first, so only one dialog is ever shown and
        // referenced.
        if (mNoCompanyDialog != null) {
            mNoCompanyDialog.cancel();
            mNoCompanyDialog = null;
        }
        mNoCompanyDialog = DialogUtils.warningDialog(mCurActivity, type, tips, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With type 1, no_prompt_bt just closes the dialog and check_course_bt opens the
                // help centre. With type 0, no_prompt_bt opens the help centre and check_course_bt
                // starts company creation. Every branch then cancels and clears the dialog.
                switch (v.getId()) {
                    case R.id.no_prompt_bt:
                        if (type == 1) {
                            mNoCompanyDialog.cancel();
                        } else {
                            Intent intent = new Intent(mCurActivity, HelpCenterActivity.class);
                            startActivity(intent);
                        }
                        if (mNoCompanyDialog != null) {
                            mNoCompanyDialog.cancel();
                            mNoCompanyDialog = null;
                        }
                        break;
                    case R.id.check_course_bt:
                        if (type == 1) {
                            Intent intent = new Intent(mCurActivity, HelpCenterActivity.class);
                            startActivity(intent);
                        } else {
                            createCompanyAuto();
                        }

                        if (mNoCompanyDialog != null) {
                            mNoCompanyDialog.cancel();
                            mNoCompanyDialog = null;
                        }
                        break;
                }
            }
        });
        mNoCompanyDialog.show();
    }

    /**
     * Posts a company-creation request for the current user. On success it calls requestData
     * again, so the new company flag and tips are fetched and drawn. On failure the server
     * description reaches the handler as FAILED and is shown as a toast.
     */
    private void createCompanyAuto() {
        user = User.getCurUser();
        Call<BaseEntity<String>> createCompany = KkdHttpClient.getService().createCompany(user.userId, user.token);
        KkdHttpClient.getInstance().post(createCompany, new HttpCallBack() {
            @Override
            public void onSuccess(int statusCode, Object responseBody) {
                // 创建公司成功 -> 刷新首页数据
                requestData();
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
     * Closes the tips dialog and tells the update manager to cancel, so neither is left running
     * against a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNoCompanyDialog != null) {
            mNoCompanyDialog.cancel();
            mNoCompanyDialog = null;
        }
        if (mUpdateManager != null) {
            mUpdateManager.cancle();
        }
    }

    /**
     * 获取应用版本号
     */
    public int getVersionCode() throws Exception {
        // Looks up this app's package info through PackageManager by the package name that
        // MMApplicationContext returns. If the lookup fails, the exception goes to requestData,
        // which logs it.
        PackageManager packageManager = mCurActivity.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(MMApplicationContext.getPackageName(), 0);
        return packInfo.versionCode;
    }
}
