/*
 * Shows the order records fetched for the current user, with a sort popup, a filter popup, a
 * search box over owner and product names, and a total of bonus amounts. requestData posts the
 * network result to mHandler, which fills totalList, sums the bonus amounts and calls
 * updateListData. updateListData filters totalList by curSelectScreen into curList, sorts it by
 * curSelectSort, copies that result into saveList and then applies the search text. The search
 * TextWatcher re-filters only saveList, so typing never re-runs the filter or the sort. curList is
 * the list the adapter holds, so every step clears and refills it in place.
 */
package com.valravia.apk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.CondiListAdapter;
import com.valravia.apk.adapter.OrderEffcetAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.CondiEntity;
import com.valravia.apk.http.entity.EffectOrderData;
import com.valravia.apk.http.entity.EffectOrderData.DtoListBean;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdXlistView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

/**
 * Receives the KkdXlistView pull-to-refresh and load-more callbacks through KKDScrollListener;
 * both reload the whole list.
 */
public class OrderEffectActivity extends BaseActivity implements KkdXlistView.KKDScrollListener {

    /**
     * Checked in onActivityResult; together with RESULT_HAVENOT it triggers a reload.
     */
    public static final int REQUEST = 10001;
    public static final int RESULT_HAVENOT = 10002;

    private Context mContext = this;

    private View condiView;
    private PopupWindow condiPopup;
    private LayoutInflater inflater;

    private EditText et_search;
    private View rel_delete_search;
    private View rel_jisuanqi;
    private View ll_time;
    private TextView tv_title_time;
    private ImageView iv_jibie;
    private View line_time;
    private View ll_jibie;
    private TextView tv_title_jibie;
    private ImageView iv_time;
    private View line_jibie;
    private View rel_num_total;
    private TextView tv_num_total;

    private ImageView img_null;
    private TextView tv_null;
    private KkdXlistView mXListView;
    private ListView mListView;

    /**
     * Set to 1 when the last successful response marks the user as a leader. Until then it stays
     * 0, which hides the subordinate filters and makes the default filter show only owned orders.
     */
    private int isLeader = 0;
    /**
     * Every record from the latest response, unfiltered; updateListData always starts from this
     * list.
     */
    private List<DtoListBean> totalList = new ArrayList<>();
    /**
     * The instance handed to the adapter; it is cleared and refilled but never reassigned, so the
     * adapter keeps seeing the current contents.
     */
    private List<DtoListBean> curList = new ArrayList<>();
    /**
     * Scratch buffer for search matches before they are copied into curList.
     */
    private List<DtoListBean> searchList = new ArrayList<>();
    /**
     * Filtered and sorted records before any search. The TextWatcher searches this list, so
     * clearing the text restores the filtered view without sorting again.
     */
    private List<DtoListBean> saveList = new ArrayList<>();
    private OrderEffcetAdapter mAdapter;
    /**
     * Formats with grouping and two decimals, e.g. 1234.5 becomes "1,234.50" and 0 becomes "0.00".
     */
    private DecimalFormat df = new DecimalFormat("###,##0.00");
    /**
     * Sum of getBonusAmount over all of totalList, unaffected by the current filter or search.
     */
    private double totalNum = 0;

    /**
     * Built once in initView and reused by every sort; the "Up" instances sort ascending and the
     * "Down" instances descending.
     */
    private UpdateTimeComparator updateTimeUp, updateTimeDown;
    private CreateTimeComparator createTimeUp, createTimeDown;

    /**
     * updateListData matches these labels by exact text, so renaming an entry here needs the same
     * change there.
     */
    private String[] sorts = {"默认", "创建时间正序", "创建时间倒序", "最后跟进时间正序", "最后跟进时间倒序"};
    /**
     * Matched by exact text in updateListData, in selectFromType and in the leader check of the
     * filter popup.
     */
    private String[] screens = {"默认", "我客户的订单", "我一般客户的订单", "我重要客户的订单", "下属客户的订单", "直属下属客户的订单", "下属团队客户的订单"};
    /**
     * Rows of the popup list, rebuilt from sorts or screens each time a tab is tapped.
     */
    private List<CondiEntity> list_condis = new ArrayList<>();
    private CondiListAdapter mAdapter_condi;
    private ListView condiLv;
    /**
     * Both start at the first label. A selection survives reopening the popup because the rows are
     * rebuilt with focus set on the label equal to it.
     */
    private String curSelectSort = "默认";
    private String curSelectScreen = "默认";

    /**
     * Intent extra: 1 preselects the own-customers filter, 2 the subordinates filter, and any
     * other value keeps the defaults.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_effect);

        type = getIntent().getIntExtra("type", 0);

        initView();
        initListener();

        // Runs after initView because it styles views found there, and before requestData so the
        // first updateListData already applies the preselected filter.
        selectFromType();

        requestData();
    }

    private void initView() {
        inflater = LayoutInflater.from(mContext);
        // Inflated once and reused by every PopupWindow made in showPopup; its click listener
        // closes the popup through the R.id.condiView case.
        condiView = inflater.inflate(R.layout.item_select_condi, null);
        condiView.setOnClickListener(onSingleClickListener);
        condiLv = (ListView) condiView.findViewById(R.id.lv_condi);
        condiLv.setDividerHeight(0);

        et_search = (EditText) findViewById(R.id.et_search);
        rel_delete_search = findViewById(R.id.rel_delete_search);
        rel_jisuanqi = findViewById(R.id.rel_jisuanqi);
        ll_time = findViewById(R.id.ll_time);
        tv_title_time = (TextView) findViewById(R.id.tv_title_time);
        iv_jibie = (ImageView) findViewById(R.id.iv_jibie);
        line_time = findViewById(R.id.line_time);
        ll_jibie = findViewById(R.id.ll_jibie);
        tv_title_jibie = (TextView) findViewById(R.id.tv_title_jibie);
        iv_time = (ImageView) findViewById(R.id.iv_time);
        line_jibie = findViewById(R.id.line_jibie);
        rel_num_total = findViewById(R.id.rel_num_total);
        tv_num_total = (TextView) findViewById(R.id.tv_num_total);

        img_null = (ImageView) findViewById(R.id.img_null);
        tv_null = (TextView) findViewById(R.id.tv_null);
        mXListView = (KkdXlistView) findViewById(R.id.XListView);
        mXListView.setKKDScrollListener(this);
        // The adapter is attached to the inner ListView exposed by the KkdXlistView.
        mListView = mXListView.mListView;
        mListView.setDividerHeight(0);
        mAdapter = new OrderEffcetAdapter(mContext, curList);
        mListView.setAdapter(mAdapter);

        // Shows the refresh indicator at start; updateListData or the FAIL branch of mHandler
        // stops it.
        mXListView.startRefresh();


        updateTimeUp = new UpdateTimeComparator(true);
        updateTimeDown = new UpdateTimeComparator(false);

        createTimeUp = new CreateTimeComparator(true);
        createTimeDown = new CreateTimeComparator(false);
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(onSingleClickListener);

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input of only spaces counts as empty and restores the whole filtered
                // list.
                String result = s.toString().trim();
                if (TextUtils.isEmpty(result)) {
                    rel_delete_search.setVisibility(View.GONE);
                    curList.clear();
                    curList.addAll(saveList);
                } else {
                    rel_delete_search.setVisibility(View.VISIBLE);

                    searchList.clear();
                    for (int i = 0; i < saveList.size(); i++) {
                        // Case-sensitive substring match on owner name or product name, skipping
                        // empty names; e.g. "张" matches an owner "张三" even when the product name
                        // is empty.
                        if ((!TextUtils.isEmpty(saveList.get(i).getOwnerName()) && saveList.get(i).getOwnerName().contains(result)) || (!TextUtils.isEmpty(saveList.get(i).getProductName()) && saveList.get(i).getProductName().contains(result))) {
                            searchList.add(saveList.get(i));
                        }
                    }
                    curList.clear();
                    curList.addAll(searchList);
                }

                // The adapter receives the trimmed text with the refresh, and the list scrolls
                // back to the first row.
                mAdapter.notifyData(result);
                mListView.setSelection(0);

                mXListView.stopLoadMore(1);
                mXListView.stopRefresh();

                // The empty-state text tells "no data" apart from "no search match".
                if (curList == null || curList.size() == 0) {
                    img_null.setImageResource(R.drawable.img_null);
                    tv_null.setText(TextUtils.isEmpty(result) ? "暂无" : "未搜索到相关客户信息");
                    img_null.setVisibility(View.VISIBLE);
                    tv_null.setVisibility(View.VISIBLE);
                } else {
                    img_null.setVisibility(View.GONE);
                    tv_null.setVisibility(View.GONE);
                }

            }
        });

        rel_delete_search.setOnClickListener(onSingleClickListener);
        rel_jisuanqi.setOnClickListener(onSingleClickListener);
        ll_time.setOnClickListener(onSingleClickListener);
        ll_jibie.setOnClickListener(onSingleClickListener);
    }

    /**
     * Applies the filter tab's styling and sets curSelectScreen without opening the popup. Each
     * label is the first four characters plus "...", the same as showPopup would show, e.g.
     * "下属客户的订单" shows "下属客户...".
     */
    private void selectFromType() {
        if (type == 1) {
            line_time.setBackgroundColor(Color.TRANSPARENT);
            line_jibie.setBackgroundColor(0xFF428FEA);
            tv_title_time.setTextColor(Color.parseColor("#FF7D7D7D"));
            tv_title_jibie.setTextColor(Color.parseColor("#FF4A4A4A"));
            iv_time.setImageResource(R.drawable.effect2);
            iv_jibie.setImageResource(R.drawable.effect1);

            curSelectScreen = "我客户的订单";
            tv_title_jibie.setText("我客户的...");
        } else if (type == 2) {
            line_time.setBackgroundColor(Color.TRANSPARENT);
            line_jibie.setBackgroundColor(0xFF428FEA);
            tv_title_time.setTextColor(Color.parseColor("#FF7D7D7D"));
            tv_title_jibie.setTextColor(Color.parseColor("#FF4A4A4A"));
            iv_time.setImageResource(R.drawable.effect2);
            iv_jibie.setImageResource(R.drawable.effect1);

            curSelectScreen = "下属客户的订单";
            tv_title_jibie.setText("下属客户...");
        }
    }

    public void setTotalNum(String totalNum) {
        tv_num_total.setText(totalNum);
    }

    @Override
    public void onRefresh() {
        this.requestData();
    }

    @Override
    public void onLoadMore() {
        this.requestData();
    }

    /**
     * Without a current user no request is sent. The last argument is always 1, so refresh and
     * load-more fetch the same data, and the success branch replaces totalList instead of
     * appending to it.
     */
    private void requestData() {
        User curUser = User.getCurUser();
        if (curUser != null) {
            Call<BaseEntity<EffectOrderData>> call = KkdHttpClient.getService().effectOrder(curUser.userId, curUser.token, 1);
            KkdHttpClient.getInstance().post(call, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // Both callbacks forward their result to mHandler as a Message, so views and
                    // lists change only in handleMessage.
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
     * type 0 builds the sort popup and any other value builds the filter popup; the caller must
     * fill list_condis first.
     */
    private void showPopup(View targetView, final int type) {

        // Any popup still showing is dismissed first, so only one exists at a time.
        if (condiPopup != null) {
            condiPopup.dismiss();
            condiPopup = null;
        }

        if (mAdapter_condi == null) {
            mAdapter_condi = new CondiListAdapter(mContext, list_condis);
            condiLv.setAdapter(mAdapter_condi);
        } else {
            mAdapter_condi.notifyDataSetChanged();
        }

        // The listener is replaced on every call so that it captures this call's type.
        mAdapter_condi.setOnAdapterClickListener(new CondiListAdapter.OnAdapterClickListener() {
            @Override
            public void onAdapterClick(final int position) {
                boolean need;

                if (type == 0) {
                    // Tapping the current selection sets need to false: the tab label is refreshed
                    // but the list is not rebuilt.
                    if (curSelectSort.equals(list_condis.get(position).getTitle())) {
                        need = false;
                    } else {
                        curSelectSort = list_condis.get(position).getTitle();
                        need = true;
                    }

                    if ("默认".equals(curSelectSort)) {
                        tv_title_time.setText("时间排序");
                    } else {
                        // Labels longer than four characters are cut, e.g. "创建时间正序" shows as
                        // "创建时间...".
                        if (curSelectSort.length() <= 4) {
                            tv_title_time.setText(curSelectSort);
                        } else {
                            tv_title_time.setText(curSelectSort.substring(0, 4) + "...");
                        }
                    }
                } else {
                    if (curSelectScreen.equals(list_condis.get(position).getTitle())) {
                        need = false;
                    } else {
                        curSelectScreen = list_condis.get(position).getTitle();
                        need = true;
                    }

                    if ("默认".equals(curSelectScreen)) {
                        tv_title_jibie.setText("订单级别");
                    } else {
                        if (curSelectScreen.length() <= 4) {
                            tv_title_jibie.setText(curSelectScreen);
                        } else {
                            tv_title_jibie.setText(curSelectScreen.substring(0, 4) + "...");
                        }
                    }
                }

                if (need) {
                    // Only the tapped row keeps its focus flag, so the popup marks exactly one
                    // choice.
                    for (int i = 0; i < list_condis.size(); i++) {
                        list_condis.get(i).setFocusable(i == position);
                    }
                    mAdapter_condi.notifyDataSetChanged();

                    updateListData();
                }

                // The popup closes 300 ms after every tap, whether or not the selection changed.
                // The null check covers a popup that was already dismissed in the meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (condiPopup != null) {
                            condiPopup.dismiss();
                            condiPopup = null;
                        }
                    }
                }, 300);
            }
        });

        condiPopup = new PopupWindow(condiView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        condiPopup.setFocusable(true);
        condiPopup.setOutsideTouchable(true);
        // On older platform versions a PopupWindow dismisses on outside touches only if it has a
        // background drawable.
        condiPopup.setBackgroundDrawable(new BitmapDrawable());
        condiPopup.setAnimationStyle(R.style.condiPopupAlpha);
        // Anchored below the underline of the tapped tab.
        condiPopup.showAsDropDown(targetView);

    }

    /**
     * Rebuilds the shown list from totalList after each successful load and after each changed
     * selection. The order is filter, sort, copy into saveList, then search, so search results
     * keep the sort order.
     */
    private void updateListData() {
        curList.clear();
        for (int i = 0; i < totalList.size(); i++) {
            // The default filter depends on isLeader: a leader sees records whose isOwner is not
            // 1, anyone else only records with isOwner 1. A label matching no branch adds every
            // record.
            if ("默认".equals(curSelectScreen)) {
                if (isLeader == 1) {
                    if (totalList.get(i).getIsOwner() != 1) {
                        curList.add(totalList.get(i));
                    }
                } else {
                    if (totalList.get(i).getIsOwner() == 1) {
                        curList.add(totalList.get(i));
                    }
                }
            } else if ("我客户的订单".equals(curSelectScreen)) {
                if (totalList.get(i).getIsOwner() == 1) {
                    curList.add(totalList.get(i));
                }
            } else if ("我一般客户的订单".equals(curSelectScreen)) {
                if (totalList.get(i).getIsOwner() == 1 && "一般客户".equals(totalList.get(i).getLenderLevel())) {
                    curList.add(totalList.get(i));
                }
            } else if ("我重要客户的订单".equals(curSelectScreen)) {
                if (totalList.get(i).getIsOwner() == 1 && "重要客户".equals(totalList.get(i).getLenderLevel())) {
                    curList.add(totalList.get(i));
                }
            } else if ("下属客户的订单".equals(curSelectScreen)) {
                if (totalList.get(i).getIsOwner() != 1) {
                    curList.add(totalList.get(i));
                }
            } else if ("直属下属客户的订单".equals(curSelectScreen)) {
                if (totalList.get(i).getIsOwner() != 1 && totalList.get(i).getIsDirectFollower() == 1) {
                    curList.add(totalList.get(i));
                }
            } else if ("下属团队客户的订单".equals(curSelectScreen)) {
                // The direct filter needs isDirectFollower 1 and the team filter needs exactly 0.
                // Records with any other value appear in neither of these, but they still appear
                // under the general subordinates filter.
                if (totalList.get(i).getIsOwner() != 1 && totalList.get(i).getIsDirectFollower() == 0) {
                    curList.add(totalList.get(i));
                }
            } else {
                curList.add(totalList.get(i));
            }
        }

        // The default sort is the same as last-update-time descending; a label matching no branch
        // keeps the filter order.
        if ("默认".equals(curSelectSort)) {
            Collections.sort(curList, updateTimeDown);
        } else if ("最后跟进时间正序".equals(curSelectSort)) {
            Collections.sort(curList, updateTimeUp);
        } else if ("最后跟进时间倒序".equals(curSelectSort)) {
            Collections.sort(curList, updateTimeDown);
        } else if ("创建时间正序".equals(curSelectSort)) {
            Collections.sort(curList, createTimeUp);
        } else if ("创建时间倒序".equals(curSelectSort)) {
            Collections.sort(curList, createTimeDown);
        }

        saveList.clear();
        saveList.addAll(curList);

        // Applies the search again with the same rule as the TextWatcher, so a new filter or sort
        // keeps the current search.
        if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
            searchList.clear();
            for (int i = 0; i < saveList.size(); i++) {
                if ((!TextUtils.isEmpty(saveList.get(i).getOwnerName()) && saveList.get(i).getOwnerName().contains(et_search.getText().toString().trim())) || (!TextUtils.isEmpty(saveList.get(i).getProductName()) && saveList.get(i).getProductName().contains(et_search.getText().toString().trim()))) {
                    searchList.add(saveList.get(i));
                }
            }
            curList.clear();
            curList.addAll(searchList);
        }

        mAdapter.notifyData(et_search.getText().toString().trim());
        mListView.setSelection(0);

        mXListView.stopLoadMore(1);
        mXListView.stopRefresh();

        // Same empty-state rule as the TextWatcher.
        if (curList == null || curList.size() == 0) {
            img_null.setImageResource(R.drawable.img_null);
            tv_null.setText(TextUtils.isEmpty(et_search.getText().toString().trim()) ? "暂无" : "未搜索到相关客户信息");
            img_null.setVisibility(View.VISIBLE);
            tv_null.setVisibility(View.VISIBLE);
        } else {
            img_null.setVisibility(View.GONE);
            tv_null.setVisibility(View.GONE);
        }
    }

    /**
     * Routes clicks by view id for every view registered in initView and initListener.
     */
    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:// 返回
                    finish();
                    break;
                case R.id.rel_delete_search:// 删除搜索
                    et_search.setText("");
                    break;
                case R.id.rel_jisuanqi:// 显示合计金额隐藏合计金额
                    // Only toggles the total row; the amount itself is set on each successful
                    // load.
                    if (rel_num_total.getVisibility() == View.VISIBLE) {
                        rel_num_total.setVisibility(View.GONE);
                    } else {
                        rel_num_total.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.ll_time:
                    line_time.setBackgroundColor(0xFF428FEA);
                    line_jibie.setBackgroundColor(Color.TRANSPARENT);
                    tv_title_time.setTextColor(Color.parseColor("#FF4A4A4A"));
                    tv_title_jibie.setTextColor(Color.parseColor("#FF7D7D7D"));
                    iv_time.setImageResource(R.drawable.effect1);
                    iv_jibie.setImageResource(R.drawable.effect2);

                    // Rows are rebuilt so that the one equal to curSelectSort is marked.
                    list_condis.clear();
                    for (int i = 0; i < sorts.length; i++) {
                        list_condis.add(new CondiEntity(sorts[i], sorts[i].equals(curSelectSort)));
                    }
                    showPopup(line_time, 0);
                    break;
                case R.id.ll_jibie:
                    line_time.setBackgroundColor(Color.TRANSPARENT);
                    line_jibie.setBackgroundColor(0xFF428FEA);
                    tv_title_time.setTextColor(Color.parseColor("#FF7D7D7D"));
                    tv_title_jibie.setTextColor(Color.parseColor("#FF4A4A4A"));
                    iv_time.setImageResource(R.drawable.effect2);
                    iv_jibie.setImageResource(R.drawable.effect1);

                    list_condis.clear();
                    for (int i = 0; i < screens.length; i++) {
                        // subordinate filters are only offered to leaders
                        if (isLeader == 0 && ("下属客户的订单".equals(screens[i]) || "直属下属客户的订单".equals(screens[i]) || "下属团队客户的订单".equals(screens[i]))) {
                            continue;
                        }
                        // A row is marked when its label equals curSelectScreen.
                        list_condis.add(new CondiEntity(screens[i], screens[i].equals(curSelectScreen)));
                    }
                    showPopup(line_jibie, 1);
                    break;
                // Reached when the shared popup view itself is clicked, because initView registers
                // this listener on it.
                case R.id.condiView:
                    if (condiPopup != null) {
                        condiPopup.dismiss();
                        condiPopup = null;
                    }
                    break;
            }
        }

    };

    /**
     * Message codes shared by the callbacks in requestData and by mHandler.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the main thread, so handleMessage can update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SUCCESS:
                    dismissLoadingDialog();
                    EffectOrderData data = (EffectOrderData) msg.obj;
                    // isLeader is updated before updateListData, so the default filter uses the
                    // new value.
                    isLeader = data.getIsLeader();

                    totalList.clear();
                    // Replaces the previous records instead of appending to them.
                    totalList.addAll(data.getDtoList());

                    // Reset before summing, so repeated loads do not add up; e.g. bonuses of 100
                    // and 250.5 show "350.50".
                    totalNum = 0;
                    for (int i = 0; i < totalList.size(); i++) {
                        totalNum += totalList.get(i).getBonusAmount();
                    }
                    setTotalNum(df.format(totalNum));

                    updateListData();

                    break;
                case FAIL:
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;

                    AppUtil.makeToastForCustomer(mContext, desc);

                    mXListView.stopLoadMore(1);
                    mXListView.stopRefresh();

                    // On failure the current list stays. The error image shows only when nothing
                    // is displayed, with the message chosen by whether the status code is NO_NET.
                    if (curList == null || curList.size() == 0) {
                        img_null.setImageResource(R.drawable.img_null_net);
                        if (msg.arg1 == KkdHttpClient.NO_NET) {//无网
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

    /**
     * Compares by getUpdateTime and maps the sign of the difference to -1, 0 or 1. With up false
     * the operands are swapped, giving descending order. E.g. for times 5 and 9, the ascending
     * comparator returns -1 for (5, 9), while the descending one returns 1, so 9 comes first.
     */
    class UpdateTimeComparator implements Comparator<DtoListBean> {

        boolean up;

        public UpdateTimeComparator(boolean up) {
            this.up = up;
        }

        @Override
        public int compare(DtoListBean o1, DtoListBean o2) {
            if (up) {
                return (o1.getUpdateTime() - o2.getUpdateTime() <= 0 ? (o1.getUpdateTime() - o2.getUpdateTime() < 0 ? -1 : 0) : 1);
            } else {
                return (o2.getUpdateTime() - o1.getUpdateTime() <= 0 ? (o2.getUpdateTime() - o1.getUpdateTime() < 0 ? -1 : 0) : 1);
            }
        }

    }

    /**
     * Same scheme as UpdateTimeComparator, applied to getCreateTime.
     */
    class CreateTimeComparator implements Comparator<DtoListBean> {

        boolean up;

        public CreateTimeComparator(boolean up) {
            this.up = up;
        }

        @Override
        public int compare(DtoListBean o1, DtoListBean o2) {
            if (up) {
                return (o1.getCreateTime() - o2.getCreateTime() <= 0 ? (o1.getCreateTime() - o2.getCreateTime() < 0 ? -1 : 0) : 1);
            } else {
                return (o2.getCreateTime() - o1.getCreateTime() <= 0 ? (o2.getCreateTime() - o1.getCreateTime() < 0 ? -1 : 0) : 1);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads with a loading dialog only when REQUEST returns RESULT_HAVENOT; both branches of
        // mHandler dismiss the dialog.
        if (requestCode == REQUEST && resultCode == RESULT_HAVENOT) {
            showLoadingDialog("加载中");
            requestData();
        }
    }

}
