/*
 * Shows customer statistics on three swipeable pages, by area, age and sex, and fetches fresh
 * numbers from the server each time the screen resumes. requestData posts the call through the
 * HTTP client, and its callbacks hand the result to mHandler as a SUCCESS or FAIL message. The
 * handler then pushes each list, with the shared total, into the matching fragment by index, or
 * shows a toast with the error text. Tapping a tab row moves the pager, and each page change
 * recolours the tab texts and underline views. onDestroy sets mDestroyed, clears queued messages
 * and cancels the call, so results that arrive late are dropped.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.CrmFragmentPagerAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.fragment.CustomerStatFragment;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.CustomerDataEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 客户数据
 */
public class CustomerDataActivity extends BaseActivity {
    private Context mContext = this;
    // UI
    private View back;
    private TextView tv_area;
    private View ll_area;
    private View line_area;

    private TextView tv_age;
    private View ll_age;
    private View line_age;

    private TextView tv_sex;
    private View ll_sex;
    private View line_sex;
    private ViewPager viewpager;
    private CrmFragmentPagerAdapter mAdapter;
    private List<Fragment> list_fragment = new ArrayList<>();


    /**
     * 请求的消息
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    /**
     * Holds the most recent request so onDestroy can cancel it; each requestData call overwrites
     * it, so only the latest call is cancelled.
     */
    private Call<BaseEntity<CustomerDataEntity>> mCall;
    /**
     * Set only in onDestroy; the handler checks it first so a response arriving after the screen
     * is gone does not touch the dialog or the fragments.
     */
    private boolean mDestroyed;
    // handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) {
                return;
            }
            switch (msg.what) {
                // Indices 0, 1 and 2 follow the order the fragments were added in initView (area,
                // age, sex), which is what maps each list to its page; all three receive the same
                // total.
                case SUCCESS: {
                    //网络成功
                    dismissLoadingDialog();
                    // 设置
                    CustomerDataEntity data = (CustomerDataEntity) msg.obj;
                    ((CustomerStatFragment) list_fragment.get(0)).updateData(data.getAreaList(), data.getTotal());
                    ((CustomerStatFragment) list_fragment.get(1)).updateData(data.getAgeList(), data.getTotal());
                    ((CustomerStatFragment) list_fragment.get(2)).updateData(data.getSexList(), data.getTotal());
                }
                break;
                case FAIL: {
                    // 网络失败
                    dismissLoadingDialog();
                    // 错误提示
                    String desc = (String) msg.obj;
                    AppUtil.makeToastForCustomer(mContext, desc);
                }
                break;
            }
        }
    };

    /**
     * 快速点击监听
     */
    private OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The page numbers given to setCurrentItem follow the fragment order in initView; when
            // the page actually changes, onPageSelected restyles the tabs.
            switch (v.getId()) {
                case R.id.back: {
                    finish();
                }
                break;
                case R.id.ll_area: {
                    viewpager.setCurrentItem(0);
                }
                break;
                case R.id.ll_age: {
                    viewpager.setCurrentItem(1);
                }
                break;
                case R.id.ll_sex: {
                    viewpager.setCurrentItem(2);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_data);
        // initView must run before initListener, because initListener attaches listeners to the
        // views that initView looks up.
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate reloads the statistics on the first show and
        // again every time the screen returns to the foreground.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Removing queued messages after setting the flag means a result already posted but not
        // yet handled is discarded.
        mHandler.removeCallbacksAndMessages(null);
        if (mCall != null) {
            mCall.cancel();
        }
        // 隐藏dialog
        dismissLoadingDialog();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 返回按钮
        back = findViewById(R.id.back);
        // 地区按钮
        tv_area = (TextView) findViewById(R.id.tv_area);
        ll_area = findViewById(R.id.ll_area);
        line_area = findViewById(R.id.line_area);
        // 年龄按钮
        tv_age = (TextView) findViewById(R.id.tv_age);
        ll_age = findViewById(R.id.ll_age);
        line_age = findViewById(R.id.line_age);
        // 性别按钮
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        ll_sex = findViewById(R.id.ll_sex);
        line_sex = findViewById(R.id.line_sex);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 3 covers more than the two neighbours of any page, so the
        // views of all pages stay alive; this matters because the handler updates all three
        // fragments at once.
        viewpager.setOffscreenPageLimit(3);
        // 设置fragment：地区、年龄、性别
        list_fragment.add(CustomerStatFragment.newInstance(0));
        list_fragment.add(CustomerStatFragment.newInstance(1));
        list_fragment.add(CustomerStatFragment.newInstance(2));
        // adapter
        mAdapter = new CrmFragmentPagerAdapter(getSupportFragmentManager(), list_fragment);
        viewpager.setAdapter(mAdapter);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        back.setOnClickListener(mClickListener);
        ll_area.setOnClickListener(mClickListener);
        ll_age.setOnClickListener(mClickListener);
        ll_sex.setOnClickListener(mClickListener);
        // Only onPageSelected does work: the selected tab gets dark text and a blue underline, and
        // the other two get grey text and a transparent underline.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tv_area.setTextColor(Color.parseColor("#FF4A4A4A"));
                    line_area.setBackgroundColor(Color.parseColor("#428FEA"));
                    tv_age.setTextColor(Color.parseColor("#FF7D7D7D"));
                    line_age.setBackgroundColor(Color.TRANSPARENT);
                    tv_sex.setTextColor(Color.parseColor("#FF7D7D7D"));
                    line_sex.setBackgroundColor(Color.TRANSPARENT);
                } else if (position == 1) {
                    tv_area.setTextColor(Color.parseColor("#FF7D7D7D"));
                    line_area.setBackgroundColor(Color.TRANSPARENT);
                    tv_age.setTextColor(Color.parseColor("#FF4A4A4A"));
                    line_age.setBackgroundColor(Color.parseColor("#428FEA"));
                    tv_sex.setTextColor(Color.parseColor("#FF7D7D7D"));
                    line_sex.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    tv_area.setTextColor(Color.parseColor("#FF7D7D7D"));
                    line_area.setBackgroundColor(Color.TRANSPARENT);
                    tv_age.setTextColor(Color.parseColor("#FF7D7D7D"));
                    line_age.setBackgroundColor(Color.TRANSPARENT);
                    tv_sex.setTextColor(Color.parseColor("#FF4A4A4A"));
                    line_sex.setBackgroundColor(Color.parseColor("#428FEA"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 向网络拉取
     */
    private void requestData() {
        // 用户信息
        User user = User.getCurUser();
        // With no current user, nothing is requested and no loading dialog is shown.
        if (user != null) {
            showLoadingDialog("加载中...");
            // The request is built from the user's id and token and stored in mCall before it is
            // posted, so it can be cancelled even while in flight.
            Call<BaseEntity<CustomerDataEntity>> call = KkdHttpClient.getService().customerStat(user.userId, user.token);
            mCall = call;
            // 请求
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // 返回
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.obj = responseBody;
                    // Results go through mHandler instead of updating views here, so the fragment
                    // updates and the dialog dismissal run in the handler, where the mDestroyed
                    // check applies.
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    // 返回
                    Message msg = Message.obtain();
                    msg.what = FAIL;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }
}
