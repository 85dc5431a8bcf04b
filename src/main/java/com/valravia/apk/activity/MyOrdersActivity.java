/*
 * Shows the signed-in user's orders in a pull-to-refresh list that can be filtered by status,
 * narrowed by ownership or customer level, sorted by time and searched by name. A server call
 * (my_list, or jbList when the launching intent's intentType is 3) fills mOrdE on success;
 * mHandler then copies the rows into mTotalOrde and calls updateListData. updateListData runs the
 * status filter, the ownership filter, the sort, a snapshot into mSaveOrde and the search text, in
 * that order, leaving the result in mCurOrde. The adapter holds mCurOrde itself, so every stage
 * edits that list in place and then notifies the adapter. All three dropdowns share one popup, one
 * option list (mSoE) and one option adapter.
 */
package com.valravia.apk.activity;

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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.apk.R;
import com.valravia.apk.adapter.OrdSOutAdapter;
import com.valravia.apk.adapter.OrdersInfoAdapter;
import com.valravia.apk.base.BaseActivity;
import com.valravia.apk.db.model.User;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.DtoListBean;
import com.valravia.apk.http.entity.OrderEntity;
import com.valravia.apk.http.entity.ScreenOutEntity;
import com.valravia.apk.http.manager.HttpCallBack;
import com.valravia.apk.http.manager.KkdHttpClient;
import com.valravia.apk.utils.AppUtil;
import com.valravia.apk.view.KkdXlistView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class MyOrdersActivity extends BaseActivity implements View.OnClickListener, KkdXlistView.KKDScrollListener {

    /**
     * Set to true on refresh and false on load-more; the request calls do not read it.
     */
    private boolean REFRESHFLAG = true;//用于判断是否是刷新
    private final static int SUCCESS = 0;
    private final static int FAIL = 1;
    /**
     * Reset to 1 on refresh; when it is 1 the success handler clears mCurOrde before rebuilding
     * it.
     */
    private int pageNO = 1;
    /**
     * Holds the rows that passed the status filter, as input to the ownership filter.
     */
    private List<DtoListBean> mOrde = new ArrayList<DtoListBean>();
    /**
     * The list on screen. The same instance is handed to OrdersInfoAdapter, so it must be cleared
     * and refilled, never reassigned.
     */
    private List<DtoListBean> mCurOrde = new ArrayList<DtoListBean>();
    /**
     * The full row set from the latest successful response, replaced on every success.
     */
    private List<DtoListBean> mTotalOrde = new ArrayList<DtoListBean>();
    /**
     * Scratch list for search matches, copied into mCurOrde afterwards.
     */
    private List<DtoListBean> mSearchOrde = new ArrayList<DtoListBean>();
    /**
     * mCurOrde after filtering and sorting but before the search text is applied; clearing the
     * search restores from it.
     */
    private List<DtoListBean> mSaveOrde = new ArrayList<DtoListBean>();
    /**
     * Last response body, written by the network callback before it signals mHandler.
     */
    private OrderEntity<DtoListBean> mOrdE;
    private OrdersInfoAdapter infoAdapter;
    private RelativeLayout mBackTitleImg;
    private EditText mSearchContent;
    private ImageView mPoorMark;
    private RelativeLayout mAddRl;
    private RelativeLayout mTypeRl;
    private TextView mTypeTv;
    private ImageView mTypeIcon;
    private View mTypeLine;
    private RelativeLayout mRankRl;
    private TextView mRankTv;
    private ImageView mRankIcon;
    private View mRankLine;
    private RelativeLayout mSortRl;
    private TextView mSortTv;
    private ImageView mSortIcon;
    private View mSortLine;
    private KkdXlistView mOrdersInfoListv;
    private ListView mListView;
    /**
     * Status options. Each label is also the value compared against getFilterDesc() in
     * updateListData, except "默认".
     */
    private String[] types = {"默认", "待成交", "终止中", "已生效", "成交失败"};
    /**
     * Ownership options offered when isLeader is 1. Each label is matched by string in
     * updateListData.
     */
    private String[] screen = {"默认", "我客户的订单", "我一般客户的订单", "我重要客户的订单", "下属客户的订单", "直属下属客户的订单", "下属团队客户的订单"};
    /**
     * Ownership options for users whose isLeader is not 1; these are the first four entries of
     * screen.
     */
    private String[] screenCommon = {"默认", "我客户的订单", "我一般客户的订单", "我重要客户的订单"};
    /**
     * Sort options, matched by label in updateListData; "默认" sorts the same way as last follow-up
     * time descending.
     */
    private String[] time = {"默认", "创建时间正序", "创建时间倒序", "最后跟进时间正序", "最后跟进时间倒序"};
    /**
     * Option rows for whichever dropdown is open. The list is cleared and refilled on each tab
     * click and read by mOsoAdapter.
     */
    private List<ScreenOutEntity> mSoE = new ArrayList<ScreenOutEntity>();//类型集合
    private View commonPup;
    private PopupWindow commonPop;
    private ListView mPopList;
    private Context mContext;
    private OrdSOutAdapter mOsoAdapter;
    private UpdateTimeComparator updateTimeUp;
    private UpdateTimeComparator updateTimeDown;
    private CreateTimeComparator createTimeUp;
    private CreateTimeComparator createTimeDown;
    private Intent intent;
    /**
     * Defaults to 111 when the intent has no "intentType"; only 3 switches loading to jbList with
     * the extras read in initView.
     */
    private int mIntentType;
    private String mSdUserId;
    private String mDepartId;
    private int mType;
    private int mYjType;
    private String mMonth;

    /**
     * Created without a Looper, so it uses the looper of the thread that builds the activity.
     * Network callbacks post here so the list and dialog updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // updateListData clears mCurOrde as well, so the list is rebuilt from
                    // mTotalOrde on every success.
                    if (pageNO == 1) {
                        mCurOrde.clear();
                    }
                    mTotalOrde.clear();
                    // A null or empty dtoList leaves mTotalOrde empty, which updateListData
                    // reports with the "no orders" toast.
                    if (null != mOrdE.getDtoList() && mOrdE.getDtoList().size() > 0) {
                        mTotalOrde.addAll(mOrdE.getDtoList());
                    }
                    mOrdersInfoListv.stopLoadMore(1);
                    mOrdersInfoListv.stopRefresh();
                    updateListData();
                    dismissLoadingDialog();
                    break;
                case FAIL:
                    dismissLoadingDialog();
                    // onFailure stores the server's description string in obj, and it is shown as
                    // the toast text.
                    String s = (String) msg.obj;
                    AppUtil.makeToastForCustomer(MyOrdersActivity.this, s);
                    mOrdersInfoListv.stopLoadMore(1);
                    mOrdersInfoListv.stopRefresh();
                    break;
            }
        }
    };
    /**
     * Set by a dropdown choice: true only when the chosen title differs from the current one,
     * which then triggers a list rebuild.
     */
    private Boolean isCheck = false;
    /**
     * Current label for each dropdown. initView sets all three to "默认", and they are later
     * replaced only by option titles.
     */
    private String curType = "";
    private String curRank = "";
    private String curTime = "";
    /**
     * Read from each response; 1 gives the seven-entry ownership menu and changes what the default
     * ownership filter keeps.
     */
    private int isLeader;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        mContext = this;

        // initView must run first, because setListener attaches handlers to the views and to the
        // popup layout that it creates.
        initView();
        setListener();

    }

    private void setListener() {
        mBackTitleImg.setOnClickListener(this);
        mPoorMark.setOnClickListener(this);
        mAddRl.setOnClickListener(this);
        mTypeRl.setOnClickListener(this);
        mRankRl.setOnClickListener(this);
        mSortRl.setOnClickListener(this);
        commonPup.setOnClickListener(this);
        // Search filters locally over mSaveOrde, without any network request.
        mSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear-text mark is shown only while the trimmed text is not empty.
                String str = s.toString().trim();
                if (TextUtils.isEmpty(str)) {
                    mPoorMark.setVisibility(View.GONE);
                } else {
                    mPoorMark.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so text made only of spaces counts as empty and restores the unsearched
                // list.
                String content = editable.toString().trim();
                if (TextUtils.isEmpty(content)) {
                    mPoorMark.setVisibility(View.GONE);
                    System.out.println("afterTextChanged-------------Empty");
                    mCurOrde.clear();
                    mCurOrde.addAll(mSaveOrde);
                } else {
                    System.out.println("afterTextChanged-------------ok");
                    mSearchOrde.clear();
                    // A row matches if its lender, product or owner name contains the text,
                    // case-sensitively. Contains is called on each getter's result, so the three
                    // names must not be null. For example, "张" keeps any row whose lender or owner
                    // name includes that character.
                    for (int i = 0; i < mSaveOrde.size(); i++) {
                        if (mSaveOrde.get(i).getLenderName().contains(content)
                                || mSaveOrde.get(i).getProductName().contains(content)
                                || mSaveOrde.get(i).getOwnerName().contains(content)) {
                            mSearchOrde.add(mSaveOrde.get(i));
                        }
                    }
                    mCurOrde.clear();
                    mCurOrde.addAll(mSearchOrde);
                }
                // The adapter receives the search text along with the refreshed mCurOrde.
                infoAdapter.notifyData(content);
                // Jumps back to the first row so the new results are visible from the top.
                mListView.setSelection(0);
                mOrdersInfoListv.stopLoadMore(1);
                mOrdersInfoListv.stopRefresh();
                // mCurOrde is never null here, so this toast fires only when no row matched.
                if (null == mCurOrde || mCurOrde.size() == 0) {
                    showToast("未搜索到相关订单信息");
                }

            }
        });
    }

    private void initView() {
        // Looks up every view the listeners and dropdowns use; setListener depends on all of these
        // being set.
        mBackTitleImg = (RelativeLayout) findViewById(R.id.back_title_img);
        mSearchContent = (EditText) findViewById(R.id.search_content);
        mPoorMark = (ImageView) findViewById(R.id.poor_mark);
        mAddRl = (RelativeLayout) findViewById(R.id.add_rl);
        mTypeRl = (RelativeLayout) findViewById(R.id.type_rl);
        mTypeTv = (TextView) findViewById(R.id.type_tv);
        mTypeIcon = (ImageView) findViewById(R.id.type_icon);
        mTypeLine = findViewById(R.id.type_line);
        mRankRl = (RelativeLayout) findViewById(R.id.rank_rl);
        mRankTv = (TextView) findViewById(R.id.rank_tv);
        mRankIcon = (ImageView) findViewById(R.id.rank_icon);
        mRankLine = findViewById(R.id.rank_line);
        mSortRl = (RelativeLayout) findViewById(R.id.sort_rl);
        mSortTv = (TextView) findViewById(R.id.sort_tv);
        mSortIcon = (ImageView) findViewById(R.id.sort_icon);
        mSortLine = findViewById(R.id.sort_line);
        mOrdersInfoListv = (KkdXlistView) findViewById(R.id.orders_info_listv);
        mOrdersInfoListv.setKKDScrollListener(this);
        // The adapter is set on the inner ListView that KkdXlistView exposes, not on the wrapper.
        mListView = mOrdersInfoListv.mListView;
        mListView.setDividerHeight(0);
        // Binds the adapter to mCurOrde by reference, which is why later updates mutate that list
        // instead of replacing it.
        infoAdapter = new OrdersInfoAdapter(mCurOrde, this, 1);
        infoAdapter.setmOrderInfoClick(new OrdersInfoAdapter.OrderInfoClick() {
            @Override
            public void orderInfoClick(int position, String mOrderId) {
                // Opens the detail screen for the tapped order, passing only its id.
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                intent.putExtra("orderId", mOrderId);
                startActivity(intent);
            }
        });
        mListView.setAdapter(infoAdapter);
        mOrdersInfoListv.startRefresh();

        // A single popup layout is inflated once and reused by all three dropdowns.
        commonPup = LayoutInflater.from(this).inflate(R.layout.screen_pop_common, null);
        mPopList = (ListView) commonPup.findViewById(R.id.pop_listview);

        // One comparator instance per field and direction, built once and reused on every sort.
        updateTimeUp = new UpdateTimeComparator(true);
        updateTimeDown = new UpdateTimeComparator(false);
        createTimeUp = new CreateTimeComparator(true);
        createTimeDown = new CreateTimeComparator(false);

        // Starts every dropdown on "默认", so the first rebuild hides "已生效" orders, applies the
        // default ownership rule and sorts by last follow-up time, newest first.
        curType = "默认";
        curRank = "默认";
        curTime = "默认";

        intent = getIntent();
        mIntentType = intent.getIntExtra("intentType", 111);
        // Extras are read only for intentType 3. mType and mYjType default to 111 when missing,
        // and the string extras may be null.
        if (mIntentType == 3) {
            mSdUserId = intent.getStringExtra("sdUserId");
            mDepartId = intent.getStringExtra("departId");
            mType = intent.getIntExtra("type", 111);
            mYjType = intent.getIntExtra("yjType", 111);
            mMonth = intent.getStringExtra("month");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_title_img:
                finish();
                break;
            case R.id.poor_mark:
                // Clearing the text fires afterTextChanged, which restores the unsearched list and
                // hides this mark.
                mSearchContent.setText("");
                break;
            case R.id.add_rl:
                Intent intent = new Intent(this, NewAddOrderActivity.class);
                // Opens the new-order screen with "kh" set to "new".
                intent.putExtra("kh", "new");
                startActivity(intent);
                break;
            case R.id.type_rl:
                // Highlights the tapped tab (dark text, up icon, underline) and greys out the
                // other two; the other tab branches repeat this pattern.
                mTypeTv.setTextColor(Color.parseColor("#FF4A4A4A"));
                mTypeIcon.setImageResource(R.drawable.t3angel_top_icon);
                mTypeLine.setVisibility(View.VISIBLE);

                mRankTv.setTextColor(Color.parseColor("#FF7D7D7D"));
                mRankIcon.setImageResource(R.drawable.t3angel_down_icon);
                mRankLine.setVisibility(View.GONE);

                mSortTv.setTextColor(Color.parseColor("#FF7D7D7D"));
                mSortIcon.setImageResource(R.drawable.t3angel_down_icon);
                mSortLine.setVisibility(View.GONE);
                mSoE.clear();
                for (int i = 0; i < types.length; i++) {
                    // Each option is marked checked when its label equals the current status
                    // choice, so the popup shows the active choice.
                    mSoE.add(new ScreenOutEntity(types[i], types[i].equals(curType)));
                }
                // Fallback that checks the first option if no current value is set.
                if (TextUtils.isEmpty(curType)) {
                    mSoE.get(0).setCheck(true);
                }
                showPopup(0);
                break;
            case R.id.rank_rl:
                mRankTv.setTextColor(Color.parseColor("#FF4A4A4A"));
                mRankIcon.setImageResource(R.drawable.t3angel_top_icon);
                mRankLine.setVisibility(View.VISIBLE);

                mTypeTv.setTextColor(Color.parseColor("#FF7D7D7D"));
                mTypeIcon.setImageResource(R.drawable.t3angel_down_icon);
                mTypeLine.setVisibility(View.GONE);

                mSortTv.setTextColor(Color.parseColor("#FF7D7D7D"));
                mSortIcon.setImageResource(R.drawable.t3angel_down_icon);
                mSortLine.setVisibility(View.GONE);
                mSoE.clear();
                // The option count depends on isLeader from the last response, so before any
                // response arrives the four-entry menu is shown.
                if (isLeader == 1) {
                    for (int i = 0; i < screen.length; i++) {
                        mSoE.add(new ScreenOutEntity(screen[i], screen[i].equals(curRank)));
                    }
                } else {
                    for (int i = 0; i < screenCommon.length; i++) {
                        mSoE.add(new ScreenOutEntity(screenCommon[i], screenCommon[i].equals(curRank)));
                    }
                }
                if (TextUtils.isEmpty(curRank)) {
                    mSoE.get(0).setCheck(true);
                }
                showPopup(1);
                break;
            case R.id.sort_rl:
                mSortTv.setTextColor(Color.parseColor("#FF4A4A4A"));
                mSortIcon.setImageResource(R.drawable.t3angel_top_icon);
                mSortLine.setVisibility(View.VISIBLE);

                mTypeTv.setTextColor(Color.parseColor("#FF7D7D7D"));
                mTypeIcon.setImageResource(R.drawable.t3angel_down_icon);
                mTypeLine.setVisibility(View.GONE);

                mRankTv.setTextColor(Color.parseColor("#FF7D7D7D"));
                mRankIcon.setImageResource(R.drawable.t3angel_down_icon);
                mRankLine.setVisibility(View.GONE);
                mSoE.clear();
                for (int i = 0; i < time.length; i++) {
                    mSoE.add(new ScreenOutEntity(time[i], time[i].equals(curTime)));
                }
                if (TextUtils.isEmpty(curTime)) {
                    mSoE.get(0).setCheck(true);
                }
                showPopup(2);
                break;
            case R.id.commonPup:
                // Tapping the popup's root layout closes it; commonPop is set to null so the next
                // showPopup builds a new window.
                if (commonPop != null) {
                    commonPop.dismiss();
                    commonPop = null;
                }
                break;
        }
    }

    /**
     * Opens the shared option popup. type selects which choice the callback updates: 0 is status,
     * 1 is ownership, 2 is sort.
     */
    private void showPopup(final int type) {
        // Closes any popup already open so only one window exists at a time.
        if (commonPop != null) {
            commonPop.dismiss();
            commonPop = null;
        }
        // The option adapter is created once over mSoE. Because the list is refilled in place,
        // later openings only need a notify.
        if (mOsoAdapter == null) {
            mOsoAdapter = new OrdSOutAdapter(MyOrdersActivity.this, mSoE);
            mPopList.setAdapter(mOsoAdapter);
        } else {
            mOsoAdapter.notifyDataSetChanged();
        }
        // The click listener is replaced on every opening so that it sees this call's type.
        mOsoAdapter.setOnSOAdapterClickListener(new OrdSOutAdapter.OnSOAdapterClickListener() {
            @Override
            public void onSOAdapterClick(int position) {
                switch (type) {
                    case 0:
                        // Picking the already active option does nothing except close the popup.
                        if (mSoE.get(position).getTitle().equals(curType)) {
                            isCheck = false;
                        } else {
                            curType = mSoE.get(position).getTitle();
                            // Labels longer than three characters are cut to three plus "..", so
                            // "成交失败" is shown as "成交失..". "默认" instead restores the tab's own
                            // name.
                            if (curType.length() > 3) {
                                mTypeTv.setText(curType.substring(0, 3) + "..");
                            } else {
                                mTypeTv.setText(curType);
                            }
                            if ("默认".equals(curType)) {
                                mTypeTv.setText("订单状态");
                            }
                            isCheck = true;
                        }
                        if (isCheck) {
                            // Moves the check mark to the chosen row only.
                            for (int i = 0; i < mSoE.size(); i++) {
                                mSoE.get(i).setCheck(i == position);
                            }
                            mOsoAdapter.notifyDataSetChanged();

                            // Rebuilds mCurOrde from the cached mTotalOrde using the new choice,
                            // without fetching again.
                            updateListData();
                        }
                        if (commonPop != null) {
                            commonPop.dismiss();
                            commonPop = null;
                        }
                        break;
                    case 1:
                        if (mSoE.get(position).getTitle().equals(curRank)) {
                            isCheck = false;
                        } else {
                            curRank = mSoE.get(position).getTitle();
                            if (curRank.length() > 3) {
                                mRankTv.setText(curRank.substring(0, 3) + "..");
                            } else {
                                mRankTv.setText(curRank);
                            }
                            if ("默认".equals(curRank)) {
                                mRankTv.setText("订单级别");
                            }
                            isCheck = true;
                        }
                        if (isCheck) {
                            for (int i = 0; i < mSoE.size(); i++) {
                                mSoE.get(i).setCheck(i == position);
                            }
                            mOsoAdapter.notifyDataSetChanged();

                            updateListData();
                        }
                        if (commonPop != null) {
                            commonPop.dismiss();
                            commonPop = null;
                        }
                        break;
                    case 2:
                        if (mSoE.get(position).getTitle().equals(curTime)) {
                            isCheck = false;
                        } else {
                            curTime = mSoE.get(position).getTitle();
                            if (curTime.length() > 3) {
                                // For example, "最后跟进时间正序" (8 characters) is shown as "最后跟..".
                                mSortTv.setText(curTime.substring(0, 3) + "..");
                            } else {
                                mSortTv.setText(curTime);
                            }
                            if ("默认".equals(curTime)) {
                                mSortTv.setText("时间排序");
                            }

                            isCheck = true;
                        }
                        if (isCheck) {
                            for (int i = 0; i < mSoE.size(); i++) {
                                mSoE.get(i).setCheck(i == position);
                            }
                            mOsoAdapter.notifyDataSetChanged();
                            updateListData();
                        }
                        if (commonPop != null) {
                            commonPop.dismiss();
                            commonPop = null;
                        }
                        break;
                }

            }
        });

        // Full-screen and focusable, with outside touches enabled, so taps on the layout's empty
        // area reach the root-click handler.
        commonPop = new PopupWindow(commonPup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        commonPop.setFocusable(true);
        commonPop.setOutsideTouchable(true);
        commonPop.setBackgroundDrawable(new BitmapDrawable());
        commonPop.setAnimationStyle(R.style.condiPopupAlpha);
        commonPop.update();

        // Every dropdown is anchored below the status tab, so the three share the same position.
        commonPop.showAsDropDown(mTypeRl);
    }

    @Override
    public void onRefresh() {
        pageNO = 1;
        REFRESHFLAG = true;
        if (mIntentType == 3) {
            requestOtherData();
        } else {
            requestData();
        }
    }

    @Override
    public void onLoadMore() {
        REFRESHFLAG = false;
        if (mIntentType == 3) {
            requestOtherData();
        } else {
            requestData();
        }
    }

    /**
     * Loads the user's own orders. When no user is signed in, it only closes the dialog and stops
     * the refresh and load-more indicators, so the list keeps its last contents.
     */
    private void requestData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        if (null != user) {
            Call<BaseEntity<OrderEntity<DtoListBean>>> my_list = KkdHttpClient.getService().my_list(user.userId,user.token);
            KkdHttpClient.getInstance().post(my_list, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    // The result is stored and isLeader read before the handler is signalled, so
                    // updateListData sees both.
                    mOrdE = (OrderEntity) responseBody;
                    isLeader = mOrdE.getIsLeader();
                    mHandler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = new Message();
                    msg.what = FAIL;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);

                    System.out.println(desc + "报错");
                }
            });
        } else {
            dismissLoadingDialog();
            mOrdersInfoListv.stopLoadMore(1);
            mOrdersInfoListv.stopRefresh();
        }


    }

    /**
     * Same flow as requestData but through jbList, passing the user id, department id, type,
     * yjType and month taken from the intent.
     */
    private void requestOtherData() {
        showLoadingDialog("加载中...");
        user = User.getCurUser();
        if (null != user) {
            Call<BaseEntity<OrderEntity<DtoListBean>>> jbList = KkdHttpClient.getService().jbList(user.userId,user.token,
                    mSdUserId, mDepartId, mType, mYjType, mMonth);
            KkdHttpClient.getInstance().post(jbList, new HttpCallBack() {
                @Override
                public void onSuccess(int statusCode, Object responseBody) {
                    mOrdE = (OrderEntity) responseBody;
                    isLeader = mOrdE.getIsLeader();
                    mHandler.sendEmptyMessage(SUCCESS);
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    Message msg = new Message();
                    msg.what = FAIL;
                    msg.obj = desc;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            dismissLoadingDialog();
            mOrdersInfoListv.stopLoadMore(1);
            mOrdersInfoListv.stopRefresh();
        }


    }

    /**
     * Rebuilds the visible list from mTotalOrde in five stages: status into mOrde, ownership into
     * mCurOrde, sort, a snapshot into mSaveOrde, then the search text. Any dropdown change or new
     * response repeats all of them.
     */
    private void updateListData() {
        mCurOrde.clear();
        mOrde.clear();
        for (int i = 0; i < mTotalOrde.size(); i++) {
            // "默认" keeps every status except "已生效". Any other choice keeps only rows whose
            // getFilterDesc() equals the chosen label exactly.
            if ("默认".equals(curType)) {
                if (!mTotalOrde.get(i).getFilterDesc().equals("已生效")) {
                    mOrde.add(mTotalOrde.get(i));
                }
            } else if ("待成交".equals(curType)) {
                if (mTotalOrde.get(i).getFilterDesc().equals("待成交")) {
                    mOrde.add(mTotalOrde.get(i));
                }
            } else if ("终止中".equals(curType)) {
                if (mTotalOrde.get(i).getFilterDesc().equals("终止中")) {
                    mOrde.add(mTotalOrde.get(i));
                }
            } else if ("已生效".equals(curType)) {
                if (mTotalOrde.get(i).getFilterDesc().equals("已生效")) {
                    mOrde.add(mTotalOrde.get(i));
                }
            } else if ("成交失败".equals(curType)) {
                if (mTotalOrde.get(i).getFilterDesc().equals("成交失败")) {
                    mOrde.add(mTotalOrde.get(i));
                }
            }
        }
        for (int i = 0; i < mOrde.size(); i++) {
            // Under "默认", a user with isLeader 1 sees only rows with isOwner 0; everyone else sees
            // only rows with isOwner 1.
            if ("默认".equals(curRank)) {
                if (isLeader == 1) {
                    if (mOrde.get(i).getIsOwner() == 0) {
                        mCurOrde.add(mOrde.get(i));
                    }
                } else {
                    if (mOrde.get(i).getIsOwner() == 1) {
                        mCurOrde.add(mOrde.get(i));
                    }
                }

            } else if ("下属客户的订单".equals(curRank)) {
                if (mOrde.get(i).getIsOwner() == 0) {
                    mCurOrde.add(mOrde.get(i));
                }
            } else if ("我客户的订单".equals(curRank)) {
                if (mOrde.get(i).getIsOwner() == 1) {
                    mCurOrde.add(mOrde.get(i));
                }
            } else if ("我一般客户的订单".equals(curRank)) {
                // The level options also check getLenderLevel() against the exact strings "一般客户"
                // and "重要客户".
                if (mOrde.get(i).getIsOwner() == 1 && mOrde.get(i).getLenderLevel().equals("一般客户")) {
                    mCurOrde.add(mOrde.get(i));
                }
            } else if ("我重要客户的订单".equals(curRank)) {
                if (mOrde.get(i).getIsOwner() == 1 && mOrde.get(i).getLenderLevel().equals("重要客户")) {
                    mCurOrde.add(mOrde.get(i));
                }
            } else if ("直属下属客户的订单".equals(curRank)) {
                // The two subordinate options split isOwner 0 rows by getIsDirectFollower(): 1
                // means direct, 0 means team.
                if (mOrde.get(i).getIsOwner() == 0 && mOrde.get(i).getIsDirectFollower() == 1) {
                    mCurOrde.add(mOrde.get(i));
                }
            } else if ("下属团队客户的订单".equals(curRank)) {
                if (mOrde.get(i).getIsOwner() == 0 && mOrde.get(i).getIsDirectFollower() == 0) {
                    mCurOrde.add(mOrde.get(i));
                }
            }
        }
        System.out.println(mCurOrde.size() + "_________mCurOrde!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Collections.sort is stable, so rows with equal times keep the order left by the filters.
        if ("最后跟进时间正序".equals(curTime)) {
            Collections.sort(mCurOrde, updateTimeUp);
        } else if ("最后跟进时间倒序".equals(curTime) || "默认".equals(curTime)) {
            Collections.sort(mCurOrde, updateTimeDown);
        } else if ("创建时间正序".equals(curTime)) {
            Collections.sort(mCurOrde, createTimeUp);
        } else if ("创建时间倒序".equals(curTime)) {
            Collections.sort(mCurOrde, createTimeDown);
        }
        // Saves the filtered and sorted list before searching, so the search box can later restore
        // or re-filter from it.
        mSaveOrde.clear();
        mSaveOrde.addAll(mCurOrde);
        System.out.println("mSaveOrde----------");
        // Re-applies any text already in the search box, so a reload or dropdown change keeps the
        // current search.
        if (mCurOrde.size() > 0 && !TextUtils.isEmpty(mSearchContent.getText().toString().trim())) {
            mSearchOrde.clear();
            for (int i = 0; i < mSaveOrde.size(); i++) {
                if (mSaveOrde.get(i).getLenderName().contains(mSearchContent.getText().toString().trim())
                        || mSaveOrde.get(i).getProductName().contains(mSearchContent.getText().toString().trim())
                        || mSaveOrde.get(i).getOwnerName().contains(mSearchContent.getText().toString().trim())) {
                    mSearchOrde.add(mSaveOrde.get(i));
                }
            }
            mCurOrde.clear();
            mCurOrde.addAll(mSearchOrde);
        }
        // The adapter is notified even when nothing matched, so an empty result clears the old
        // rows.
        infoAdapter.notifyData(mSearchContent.getText().toString().trim());
        mListView.setSelection(0);
        mOrdersInfoListv.stopLoadMore(1);
        mOrdersInfoListv.stopRefresh();
        if (null == mCurOrde || mCurOrde.size() == 0) {
            showToast("未搜索到相关订单信息");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIntentType == 3) {
            requestOtherData();
        } else {
            requestData();
        }
    }

    /**
     * Orders rows by getUpdateTime(). up true gives ascending order; for example, times 5 and 9
     * compare as -1, so 5 comes first. up false reverses this so 9 comes first, and equal times
     * compare as 0.
     */
    class UpdateTimeComparator implements Comparator<DtoListBean> {//时间排序
        boolean up;

        public UpdateTimeComparator(boolean up) {// true正序 false倒序
            this.up = up;
        }

        @Override
        public int compare(DtoListBean o1, DtoListBean o2) {
            // 比较两个objects的属性
            int retval = 0;

            if (up) {
                retval = o2.getUpdateTime() > o1.getUpdateTime() ? -1 : (o2.getUpdateTime() < o1.getUpdateTime() ? 1 : 0);
            } else {
                retval = o2.getUpdateTime() < o1.getUpdateTime() ? -1 : (o2.getUpdateTime() > o1.getUpdateTime() ? 1 : 0);
            }

            return retval;
        }
    }

    /**
     * Same ordering as UpdateTimeComparator, applied to getCreateTime(): ascending when up is
     * true, descending otherwise, and 0 for equal values.
     */
    class CreateTimeComparator implements Comparator<DtoListBean> {//时间排序
        boolean up;

        public CreateTimeComparator(boolean up) {// true正序 false倒序
            this.up = up;
        }

        @Override
        public int compare(DtoListBean o1, DtoListBean o2) {
            // 比较两个objects的属性
            int retval = 0;

            if (up) {
                retval = o2.getCreateTime() > o1.getCreateTime() ? -1 : (o2.getCreateTime() < o1.getCreateTime() ? 1 : 0);
            } else {
                retval = o2.getCreateTime() < o1.getCreateTime() ? -1 : (o2.getCreateTime() > o1.getCreateTime() ? 1 : 0);
            }

            return retval;
        }
    }
}
