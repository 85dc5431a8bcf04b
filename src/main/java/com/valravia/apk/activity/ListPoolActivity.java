/*
 * Shows the lend list of one lender pool for the current user, with local sorting, filtering and
 * text search over the loaded items. requestData fetches the list for poolId and posts the result
 * to mHandler. The handler stores the pool choices (only while poolId is empty) and the items in
 * totalList, then calls updateListData. updateListData builds curList from totalList using the
 * chosen screen option and sort order, keeps that result in saveList, and then narrows curList by
 * the search box text; the search watcher later re-filters from saveList alone. Sort and screen
 * choices are applied locally with no new request, while choosing a pool sets poolId and requests
 * again.
 */
package com.valravia.apk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.CondiListAdapter;
import com.valravia.apk.adapter.ListPoolAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.CondiEntity;
import com.valravia.apk.http.entity.ListPoolData;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.listener.OnSingleClickListener;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.utils.SystemUtils;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class ListPoolActivity extends BaseActivity implements KkdXlistView.KKDScrollListener {
    private Context mContext = this;
    private View line_sort;
    private View line_screen;
    private View addPopupView;
    private ListView condiLv;
    private View condiView;
    private CondiListAdapter mAdapter_condi;
    /**
     * Rows of whichever condition popup is open; the sort and screen popups share it, and it is
     * rebuilt from sorts or screens before each showPopup call.
     */
    private List<CondiEntity> list_condis = new ArrayList<>();
    private PopupWindow condiPopup;
    private PopupWindow addPopup;
    private KkdXlistView mXListView;
    private ListView mListView;
    private ListPoolAdapter mAdapter;
    /**
     * Sort labels; updateListData compares curSelectSort against these exact strings, so renaming
     * one also needs the matching branch there changed.
     */
    private String[] sorts = {"最后变化时间正序", "最后变化时间倒序", "创建时间正序", "创建时间倒序"};
    /**
     * Screen labels, also matched by exact string in updateListData; index 0 and any unmatched
     * value keep every item.
     */
    private String[] screens = {"全部名单", "超时名单", "未超时名单", "已分配名单", "未分配名单"};
    /**
     * Every item of the last successful response, unfiltered and in server order.
     */
    private List<ListPoolData.LendListBean> totalList = new ArrayList<>();
    /**
     * The rows shown; handed to ListPoolAdapter in initView and only ever changed in place with
     * clear and addAll.
     */
    private List<ListPoolData.LendListBean> curList = new ArrayList<>();
    private List<ListPoolData.LendListBean> searchList = new ArrayList<>();
    /**
     * curList after screen filtering and sorting but before the search text is applied, so
     * clearing the search restores the sorted view without sorting again.
     */
    private List<ListPoolData.LendListBean> saveList = new ArrayList<>();
    private UpdateTimeComparator updateTimeUp;
    private UpdateTimeComparator updateTimeDown;
    private CreateTimeComparator createTimeUp;
    private CreateTimeComparator createTimeDown;
    private TextView tv_category;
    private TextView tv_select;
    private View rel_add;
    private View rel_delete_search;
    private TextView tv_title_sort;
    private TextView tv_title_screen;
    private View ll_sort;
    private View ll_screen;
    private View rel_select;
    private LayoutInflater inflater;
    private OptionPicker picker;
    /**
     * Pool names in the same order as lenderPoolsBeans, fed to the picker.
     */
    private List<String> list_pools = new ArrayList<>();
    private List<ListPoolData.LenderPoolsBean> lenderPoolsBeans = new ArrayList<>();
    /**
     * Pool sent with each request; while it is empty, each successful response also replaces the
     * pool list.
     */
    private String poolId = "";
    private EditText et_search;
    private ImageView img_null;
    private TextView tv_null;
    private View iv_add;
    /**
     * Both start empty, which matches no branch in updateListData.
     */
    private String curSelectSort = "";
    private String curSelectScreen = "";
    /**
     * Set when a pool is chosen so requestData shows a loading dialog; both handler branches clear
     * it.
     */
    private boolean SELECEPOOLFLAG = false;
    /**
     * Set in onResume so the next updateListData keeps the scroll position instead of jumping to
     * the top.
     */
    private boolean isOnResume = false;

    private static final int SUCCESS = 0;
    private static final int FAIL = 1;

    /**
     * Created on the activity's thread, so network results posted here are handled there. SUCCESS
     * carries the ListPoolData in obj; FAIL carries the message text in obj and the status code in
     * arg1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    if (SELECEPOOLFLAG) {
                        SELECEPOOLFLAG = false;
                    }
                    dismissLoadingDialog();
                    ListPoolData data = (ListPoolData) msg.obj;
                    // The pool list is refreshed only while no pool id is set; the first pool's
                    // name and desc become the shown selection.
                    if (TextUtils.isEmpty(poolId)) {
                        List<ListPoolData.LenderPoolsBean> lenderPools = data.getLenderPools();
                        if (lenderPools != null && lenderPools.size() > 0) {
                            lenderPoolsBeans.clear();
                            lenderPoolsBeans.addAll(lenderPools);
                            list_pools.clear();
                            for (int i = 0; i < lenderPoolsBeans.size(); i++) {
                                list_pools.add(lenderPoolsBeans.get(i).getName());
                            }
                            tv_select.setText(lenderPoolsBeans.get(0).getName());
                            tv_category.setText(lenderPoolsBeans.get(0).getDesc());
                        }
                    }
                    // A null or empty lend list leaves totalList empty, and updateListData then
                    // shows the empty placeholder.
                    totalList.clear();
                    if (data.getLendList() != null && data.getLendList().size() > 0) {
                        totalList.addAll(data.getLendList());
                    }
                    updateListData();
                    break;
                case FAIL:
                    if (SELECEPOOLFLAG) {
                        SELECEPOOLFLAG = false;
                    }
                    dismissLoadingDialog();
                    String desc = (String) msg.obj;
                    AppUtil.makeToastForCustomer(mContext, desc);

                    mXListView.stopLoadMore(1);
                    mXListView.stopRefresh();

                    // Earlier rows stay visible on failure; the error placeholder appears only
                    // when nothing is listed.
                    if (null == curList || 0 == curList.size()) {
                        img_null.setImageResource(R.drawable.img_null_net);
                        // Status NO_NET selects the network-error text; every other failure code
                        // shows the service-error text.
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

    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    ListPoolActivity.this.finish();
                    break;
                case R.id.rel_delete_search:
                    et_search.setText("");
                    break;
                case R.id.rel_add://新增
                    showAddPopup();
                    break;
                case R.id.ll_sort:
                    // Highlights the sort tab's underline and clears the screen tab's. list_condis
                    // is rebuilt with the current sort marked, and then the popup opens as type 0.
                    line_sort.setBackgroundColor(0xFF428FEA);
                    line_screen.setBackgroundColor(0);
                    list_condis.clear();
                    for (int i = 0; i < sorts.length; i++) {
                        list_condis.add(new CondiEntity(sorts[i], sorts[i].equals(curSelectSort)));
                    }
                    showPopup(line_sort, 0);
                    break;
                case R.id.ll_screen:
                    line_sort.setBackgroundColor(0);
                    line_screen.setBackgroundColor(0xFF428FEA);
                    list_condis.clear();
                    for (int i = 0; i < screens.length; i++) {
                        list_condis.add(new CondiEntity(screens[i], screens[i].equals(curSelectScreen)));
                    }
                    showPopup(line_screen, 1);
                    break;
                case R.id.rel_select://选择队列
                    selectPool();
                    break;
                // condiView fills the whole popup, so a tap on it outside the list closes the
                // popup.
                case R.id.condiView://条件
                    if (condiPopup != null) {
                        condiPopup.dismiss();
                        condiPopup = null;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pool);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen fetches the list again; the flag keeps the current scroll
        // position for that refresh.
        isOnResume = true;
        requestData();
    }

    private void initView() {
        inflater = LayoutInflater.from(mContext);
        // Inflated once and reused by every condition popup.
        condiView = inflater.inflate(R.layout.item_select_condi, null);
        condiView.setOnClickListener(onSingleClickListener);
        condiLv = (ListView) condiView.findViewById(R.id.lv_condi);
        //去掉listview分割线
        condiLv.setDividerHeight(0);
        addPopupView = inflater.inflate(R.layout.customer_add_pop, null);
        et_search = (EditText) findViewById(R.id.et_search);
        rel_delete_search = findViewById(R.id.rel_delete_search);
        rel_add = findViewById(R.id.rel_add);
        iv_add = findViewById(R.id.iv_add);
        ll_sort = findViewById(R.id.ll_sort);
        tv_title_sort = (TextView) findViewById(R.id.tv_title_sort);
        line_sort = findViewById(R.id.line_sort);
        ll_screen = findViewById(R.id.ll_screen);
        tv_title_screen = (TextView) findViewById(R.id.tv_title_screen);
        line_screen = findViewById(R.id.line_screen);
        tv_category = (TextView) findViewById(R.id.tv_category);
        rel_select = findViewById(R.id.rel_select);
        tv_select = (TextView) findViewById(R.id.tv_select);
        img_null = (ImageView) findViewById(R.id.img_null);
        tv_null = (TextView) findViewById(R.id.tv_null);
        mXListView = (KkdXlistView) findViewById(R.id.XListView);
        mXListView.setKKDScrollListener(this);
        // Rows are shown in the inner list view that KkdXlistView exposes.
        mListView = mXListView.mListView;
        mListView.setDividerHeight(0);
        mAdapter = new ListPoolAdapter(mContext, curList);
        mListView.setAdapter(mAdapter);
        mXListView.startRefresh();
        updateTimeUp = new UpdateTimeComparator(true);
        updateTimeDown = new UpdateTimeComparator(false);
        createTimeUp = new CreateTimeComparator(true);
        createTimeDown = new CreateTimeComparator(false);
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(onSingleClickListener);

        // Search runs locally over saveList on every text change, with no request.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString().trim();
                if (TextUtils.isEmpty(result)) {
                    rel_delete_search.setVisibility(View.GONE);
                    curList.clear();
                    curList.addAll(saveList);
                } else {
                    rel_delete_search.setVisibility(View.VISIBLE);
                    searchList.clear();
                    for (int i = 0; i < saveList.size(); i++) {
                        // An item matches when its non-empty name or phone contains the trimmed
                        // query, case-sensitively as String.contains does; for query "an", the
                        // name "Zhang" matches.
                        if (!TextUtils.isEmpty(saveList.get(i).getName()) && saveList.get(i).getName().contains(result)
                                || !TextUtils.isEmpty(saveList.get(i).getPhone()) && saveList.get(i).getPhone().contains(result)) {
                            searchList.add(saveList.get(i));
                        }
                    }
                    curList.clear();
                    curList.addAll(searchList);
                }

                // Passes the trimmed query to the adapter, returns to the top and ends any refresh
                // or load-more in progress before the placeholder is updated.
                mAdapter.notifyData(result);
                mListView.setSelection(0);
                mXListView.stopLoadMore(1);
                mXListView.stopRefresh();
                if (null == curList || 0 == curList.size()) {
                    img_null.setImageResource(R.drawable.img_null);
                    // Empty search text shows the no-data message; otherwise the no-match message
                    // appears.
                    tv_null.setText(TextUtils.isEmpty(result) ? "暂无" : "未搜索到相关客户信息");
                    img_null.setVisibility(View.VISIBLE);
                    tv_null.setVisibility(View.VISIBLE);
                } else {
                    img_null.setVisibility(View.GONE);
                    tv_null.setVisibility(View.GONE);
                }
            }
        });
        //删除search内容
        rel_delete_search.setOnClickListener(onSingleClickListener);
        rel_add.setOnClickListener(onSingleClickListener);
        ll_sort.setOnClickListener(onSingleClickListener);
        ll_screen.setOnClickListener(onSingleClickListener);
        rel_select.setOnClickListener(onSingleClickListener);
    }

    /**
     * Pull-to-refresh and load-more both fetch the whole list again for the current pool; no
     * paging state is kept.
     */
    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onLoadMore() {
        requestData();
    }

    private void selectPool() {
        if (null == list_pools || 0 == list_pools.size()) {
            return;
        }

        // Preselects the wheel at the pool whose name equals the shown selection, falling back to
        // index 0.
        int position = 0;
        for (int i = 0; i < list_pools.size(); i++) {
            if (tv_select.getText().toString().trim().equals(list_pools.get(i))) {
                position = i;
                break;
            }
        }
        // Any earlier picker is dismissed so that only one is on screen.
        if (picker != null) {
            picker.dismiss();
            picker = null;
        }
        picker = new OptionPicker(this, list_pools);
        final View head = inflater.inflate(R.layout.head_selsctteam, null);
        final View tv_cancel = head.findViewById(R.id.tv_cancel);
        final View tv_sure = head.findViewById(R.id.tv_sure);
        picker.setHeaderView(head);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setTopLineVisible(false);
        picker.setBackgroundColor(0xffffffff);
        picker.setCycleDisable(true);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xff979797);
        config.setAlpha(140);
        config.setRatio(1.0f);
        picker.setDividerConfig(config);
        picker.setTextColor(0xff4a4a4a);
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
                // Looks up the chosen name in lenderPoolsBeans to get its id and desc. If no name
                // matches, poolId stays empty, so the next response reloads the pool list.
                tv_select.setText((CharSequence) picker.getSelectedItem());
                poolId = "";
                for (int i = 0; i < lenderPoolsBeans.size(); i++) {
                    if (lenderPoolsBeans.get(i).getName().equals(picker.getSelectedItem())) {
                        poolId = lenderPoolsBeans.get(i).getId();
                        tv_category.setText(lenderPoolsBeans.get(i).getDesc());
                        break;
                    }
                }
                // Makes requestData show the loading dialog for this request only.
                SELECEPOOLFLAG = true;
                requestData();
            }
        });
        picker.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the picker and both popups if they are still showing.
        if (picker != null) {
            picker.dismiss();
            picker = null;
        }
        if (condiPopup != null) {
            condiPopup.dismiss();
            condiPopup = null;
        }
        if (addPopup != null) {
            addPopup.dismiss();
            addPopup = null;
        }
    }

    /**
     * Opens the condition popup below targetView; type 0 means sort and any other value means
     * screen. list_condis must already hold the rows for that type. The click listener is replaced
     * on each call so that it captures the current type. Choosing the row that is already selected
     * changes nothing, but the popup still closes.
     */
    private void showPopup(View targetView, final int type) {
        if (condiPopup != null) {
            condiPopup.dismiss();
            condiPopup = null;
        }
        // The adapter is bound to list_condis once; later calls only notify it, because the list
        // is changed in place.
        if (mAdapter_condi == null) {
            mAdapter_condi = new CondiListAdapter(mContext, list_condis);
            condiLv.setAdapter(mAdapter_condi);
        } else {
            mAdapter_condi.notifyDataSetChanged();
        }
        mAdapter_condi.setOnAdapterClickListener(new CondiListAdapter.OnAdapterClickListener() {
            @Override
            public void onAdapterClick(int position) {
                boolean need;
                if (type == 0) {
                    if (curSelectSort.equals(list_condis.get(position).getTitle())) {
                        need = false;
                    } else {
                        curSelectSort = list_condis.get(position).getTitle();
                        need = true;
                    }
                    tv_title_sort.setText(curSelectSort);
                } else {
                    if (curSelectScreen.equals(list_condis.get(position).getTitle())) {
                        need = false;
                    } else {
                        curSelectScreen = list_condis.get(position).getTitle();
                        need = true;
                    }
                    tv_title_screen.setText(curSelectScreen);
                }

                if (need) {
                    for (int i = 0; i < list_condis.size(); i++) {
                        // Marks only the tapped row as chosen, then applies the filter and sort
                        // again to the loaded data.
                        list_condis.get(i).setFocusable(i == position);
                    }
                    mAdapter_condi.notifyDataSetChanged();
                    updateListData();
                }
                // The popup closes 300 ms after the tap; this Runnable runs through mHandler
                // without going through handleMessage.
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
        // A full-screen, focusable popup; the background drawable together with outside-touchable
        // lets taps outside and the back key close it.
        condiPopup = new PopupWindow(condiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        condiPopup.setFocusable(true);
        condiPopup.setOutsideTouchable(true);
        condiPopup.setBackgroundDrawable(new BitmapDrawable());
        condiPopup.setAnimationStyle(R.style.condiPopupAlpha);
        condiPopup.showAsDropDown(targetView);
    }

    /**
     * Opens the add menu, 81 by 103 dp, as a drop-down under iv_add shifted by -18 and 6 px. Each
     * of its two options closes the menu before starting its activity.
     */
    private void showAddPopup() {
        if (addPopup != null) {
            addPopup.dismiss();
            addPopup = null;
        }
        addPopup = new PopupWindow(addPopupView, SystemUtils.dip2px(mContext, 81), SystemUtils.dip2px(mContext, 103));
        addPopup.setFocusable(true);
        addPopup.setOutsideTouchable(true);
        addPopup.setBackgroundDrawable(new BitmapDrawable());
        addPopup.setAnimationStyle(R.style.condiPopupAlpha);
        addPopup.showAsDropDown(iv_add, -18, 6);
        addPopupView.findViewById(R.id.add_customer).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (addPopup != null) {
                    addPopup.dismiss();
                    addPopup = null;
                }
                startActivity(new Intent(mContext, NewAddCusInfoActivity.class));
            }
        });
        addPopupView.findViewById(R.id.scanning_lcard).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (addPopup != null) {
                    addPopup.dismiss();
                    addPopup = null;
                }
                // Request code 11 is the one onActivityResult checks.
                startActivityForResult(new Intent(mContext, CameraActivity.class), 11);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result passes its infoMap extra on to NewAddCusInfoActivity; a
        // cancelled result does nothing.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            startActivity(new Intent(mContext, NewAddCusInfoActivity.class).putExtra("infoMap", data.getSerializableExtra("infoMap")));
        }
    }

    /**
     * Nothing is requested when there is no current user. The result reaches handleMessage as a
     * message instead of being handled inside the callback.
     */
    private void requestData() {
        User curUser = User.getCurUser();
        if (curUser != null) {
            if (SELECEPOOLFLAG) {
                showLoadingDialog("加载中...");
            }
            // The request carries the user's id and token and the current poolId.
            Call<BaseEntity<ListPoolData>> call = KkdHttpClient.getService().getListPool(curUser.userId, curUser.token, poolId);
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
     * Rebuilds curList from totalList in three steps: screen filter, then sort, then search
     * filter. The middle result is kept in saveList for the search watcher. Called after each
     * successful response and after each changed sort or screen choice.
     */
    private void updateListData() {
        curList.clear();
        for (int i = 0; i < totalList.size(); i++) {
            // screens[1] keeps exceed 1, screens[2] keeps exceed 0, screens[3] keeps status 1 and
            // screens[4] keeps status 0; screens[0] and any other value, including the initial
            // empty one, keep everything.
            if ("全部名单".equals(curSelectScreen)) {
                curList.add(totalList.get(i));
            } else if ("超时名单".equals(curSelectScreen)) {
                if (totalList.get(i).getExceed() == 1) {
                    curList.add(totalList.get(i));
                }
            } else if ("未超时名单".equals(curSelectScreen)) {
                if (totalList.get(i).getExceed() == 0) {
                    curList.add(totalList.get(i));
                }
            } else if ("已分配名单".equals(curSelectScreen)) {
                if (totalList.get(i).getStatus() == 1) {
                    curList.add(totalList.get(i));
                }
            } else if ("未分配名单".equals(curSelectScreen)) {
                if (totalList.get(i).getStatus() == 0) {
                    curList.add(totalList.get(i));
                }
            } else {
                curList.add(totalList.get(i));
            }
        }

        // A sort label that matches no branch, including the initial empty one, leaves curList in
        // server order.
        if ("最后变化时间正序".equals(curSelectSort)) {
            Collections.sort(curList, updateTimeUp);
        } else if ("最后变化时间倒序".equals(curSelectSort)) {
            Collections.sort(curList, updateTimeDown);
        } else if ("创建时间正序".equals(curSelectSort)) {
            Collections.sort(curList, createTimeUp);
        } else if ("创建时间倒序".equals(curSelectSort)) {
            Collections.sort(curList, createTimeDown);
        }
        // This copy is taken before the search step, and the search watcher filters from it.
        saveList.clear();
        saveList.addAll(curList);

        // Uses the same matching as the search watcher, so a fresh fetch or a new sort keeps the
        // typed filter applied.
        if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
            searchList.clear();
            for (int i = 0; i < saveList.size(); i++) {
                if (!TextUtils.isEmpty(saveList.get(i).getName()) && saveList.get(i).getName().contains(et_search.getText().toString().trim())
                        || !TextUtils.isEmpty(saveList.get(i).getPhone()) && saveList.get(i).getPhone().contains(et_search.getText().toString().trim())) {
                    searchList.add(saveList.get(i));
                }
            }
            curList.clear();
            curList.addAll(searchList);
        }

        mAdapter.notifyData(et_search.getText().toString().trim());
        // Only the update that follows onResume keeps its scroll position; it clears the flag so
        // later updates go back to the top.
        if (!isOnResume) {
            mListView.setSelection(0);
        } else {
            isOnResume = false;
        }
        mXListView.stopLoadMore(1);
        mXListView.stopRefresh();
        if (null == curList || 0 == curList.size()) {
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
     * Orders by getUpdateTime, ascending when up is true; the descending form swaps the operands.
     * The difference is reduced to 1, -1 or 0: update times 100 and 200 give -1 ascending and 1
     * descending.
     */
    class UpdateTimeComparator implements Comparator<ListPoolData.LendListBean> {
        boolean up;

        public UpdateTimeComparator(boolean up) {
            this.up = up;
        }

        @Override
        public int compare(ListPoolData.LendListBean o1, ListPoolData.LendListBean o2) {
            return up ? o1.getUpdateTime() - o2.getUpdateTime() > 0 ? 1 : o1.getUpdateTime() - o2.getUpdateTime() < 0 ? -1 : 0
                    : o2.getUpdateTime() - o1.getUpdateTime() > 0 ? 1 : o2.getUpdateTime() - o1.getUpdateTime() < 0 ? -1 : 0;
        }
    }


    /**
     * Follows the same scheme as UpdateTimeComparator, keyed on getCreateTime.
     */
    class CreateTimeComparator implements Comparator<ListPoolData.LendListBean> {
        boolean up;

        public CreateTimeComparator(boolean up) {
            this.up = up;
        }

        @Override
        public int compare(ListPoolData.LendListBean o1, ListPoolData.LendListBean o2) {
            return up ? o1.getCreateTime() - o2.getCreateTime() > 0 ? 1 : o1.getCreateTime() - o2.getCreateTime() < 0 ? -1 : 0
                    : o2.getCreateTime() - o1.getCreateTime() > 0 ? 1 : o2.getCreateTime() - o1.getCreateTime() < 0 ? -1 : 0;
        }
    }
}
